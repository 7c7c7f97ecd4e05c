/*
 * Holds one published ad entry on top of BaseMaterialItem: device, ad code, publish date, play
 * duration, play count, resolution and approval status. Every value is a String, so readers must
 * parse the numeric ones themselves.
 */
package com.mivaro.snadlib.net.http.responses.programdetail;

import com.mivaro.snadlib.net.http.responses.programdetailV1.BaseMaterialItem;

public class AdDataPubRespItem extends BaseMaterialItem {
    private String deviceId;
    private String adCode;                     //广告编码
    private String adDate;                     //发布日期
    /**
     * No unit is fixed by this class; it is stored exactly as received.
     */
    private String playDuration;               //广告素材播放时长
    /**
     * A String, not a number, so parse it before any arithmetic; it is null if never set.
     */
    private String playCount;
    private String adResolution;               //广告素材分辨率
    /**
     * Kept as a free String; this class puts no limit on its values.
     */
    private String approveStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdDate() {
        return adDate;
    }

    public void setAdDate(String adDate) {
        this.adDate = adDate;
    }

    public String getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
    }

    public String getAdResolution() {
        return adResolution;
    }

    public void setAdResolution(String adResolution) {
        this.adResolution = adResolution;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }


    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }
}
