/*
 * Carries the description of one material item as a mutable bean: type, id, name, link, sequence
 * number, stay time, ad type, local media path, download state and priority, order fields, source
 * and download start time. Fields are read and written through getters and setters with no checks.
 * Two fields differ: validFlag starts at 1, and the tag declared in BaseEntity is held only
 * weakly, so it can vanish while the item is still in use.
 */
package com.mivaro.snadlib.entity;

import java.lang.ref.WeakReference;

public class MaterialItemInfo extends BaseEntity {

    private int     materialType;
    private int     materialId;
    private String  materialName;
    private String  linkUrl;
    private int     seqNum;
    private long    stayTime;
    private int     adType;
    private boolean isDownloadedFlag;
    private String  mLocalMediaPath;
    /**
     * Starts at 1 on every new instance, while the other int fields start at 0, so a newly built
     * item reports 1 from getValidFlag until setValidFlag is called.
     */
    private int     validFlag = 1;
    private boolean isRetryPlay;
    /**
     * A weak reference holds the tag, so storing an object here does not by itself keep that
     * object from garbage collection. The field stays null until setmTag is first called.
     */
    private WeakReference<Object>       mTagWR;
    private int     downloadPriority;
    private String  orderId;            //订单号
    private int     isOrder;            //订单状态
    private String  mipContentId;       //MIP内容
    private String  source;             //素材来源
    /**
     * Nothing in this class fills this in, so it stays 0 until a caller uses setDownloadStartTime.
     */
    private long downloadStartTime; //素材开始下载时间

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public long getStayTime() {
        return stayTime;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public String getmLocalMediaPath() {
        return mLocalMediaPath;
    }

    public void setmLocalMediaPath(String localMediaPath) {
        this.mLocalMediaPath = localMediaPath;
    }

    public boolean isDownloadedFlag() {
        return isDownloadedFlag;
    }

    public void setDownloadedFlag(boolean downloadedFlag) {
        this.isDownloadedFlag = downloadedFlag;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public boolean isRetryPlay() {
        return isRetryPlay;
    }

    public void setRetryPlay(boolean retryPlay) {
        this.isRetryPlay = retryPlay;
    }

    /**
     * Returns null in two cases: setmTag was never called, or the tagged object has since been
     * collected. Callers cannot tell these cases apart.
     */
    @Override
    public Object getmTag() {
        return mTagWR != null ? mTagWR.get() : null;
    }

    /**
     * Wraps each new tag in a fresh weak reference that replaces the previous one. Passing null
     * makes getmTag return null afterwards.
     */
    @Override
    public void setmTag(Object tag) {
        mTagWR = new WeakReference<>(tag);
    }

    public int getDownloadPriority() {
        return downloadPriority;
    }

    public void setDownloadPriority(int downloadPriority) {
        this.downloadPriority = downloadPriority;
    }

    public String getMipContentId() {
        return mipContentId;
    }

    public void setMipContentId(String mipContentId) {
        this.mipContentId = mipContentId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    /**
     * Prints the weak reference object for mTagWR, not the tag it points to, so the output never
     * shows the tag's own toString. It prints null if no tag was ever set.
     */
    @Override
    public String toString() {
        return "MaterialItemInfo{" +
            "materialType=" + materialType +
            ", materialId=" + materialId +
            ", materialName='" + materialName + '\'' +
            ", linkUrl='" + linkUrl + '\'' +
            ", seqNum=" + seqNum +
            ", stayTime=" + stayTime +
            ", adType=" + adType +
            ", isDownloadedFlag=" + isDownloadedFlag +
            ", mLocalMediaPath='" + mLocalMediaPath + '\'' +
            ", validFlag=" + validFlag +
            ", isRetryPlay=" + isRetryPlay +
            ", mTagWR=" + mTagWR +
            ", downloadPriority=" + downloadPriority +
            ", orderId='" + orderId + '\'' +
            ", isOrder=" + isOrder +
            ", mipContentId='" + mipContentId + '\'' +
            ", source='" + source + '\'' +
            ", downloadStartTime=" + downloadStartTime +
            '}';
    }
}
