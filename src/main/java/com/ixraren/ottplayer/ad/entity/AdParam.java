/*
 * Mutable bag of ad request inputs: ids, program details, screen-mode flags, media type, and HTTP
 * fields set on the same object later. The constructors fill more fields as they grow longer.
 * Fields they skip stay null, or 0 for the longs. getVideoTitle and getMediaType return an empty
 * string instead of null.
 */
package com.ixraren.ottplayer.ad.entity;

import com.ixraren.protocols.iplayer.MediaType;

public class AdParam {

    /**
     * Same value, 0, as FULL_SCREEN_MODE.
     */
    public static final int FULL = 0;

    /**
     * HALF_SCREEN_MODE and OTHER_SCREEN_MODE are both 1, so a controlMode of 1 matches either
     * constant.
     */
    public static final int HALF_SCREEN_MODE = 1;
    public static final int FULL_SCREEN_MODE = 0;
    public static final int OTHER_SCREEN_MODE = 1;
    /**
     * -1 is the only mode value outside 0 and 1.
     */
    public static final int UNKNOWN_SCREEN_MODE = -1;

    private String cSid;
    private String cSid2;
    private String adId;

    private String videoTitle;
    private String vvid;
    private String chid;
    private String clid;
    /** 视频时长 */
    private long videoLength;
    /** 上一个广告到当前广告之间的时间 */
    private long durationSinceLastAd;

    private String skeyword;

    private String title;
    private String index;
    /**
     * Public fields with no accessors, read and written directly by other classes.
     */
    public String msg;
    public boolean localPlay;
    private String clientId;


    public String sectionId;
    public String setId;

    public String maxl;

    /* 半屏,全屏模式 control mode FULL_SCREEN_MODE:0 OTHER_SCREEN_MODE:1*/
    public int controlMode = FULL_SCREEN_MODE;
    /**
     * Starts true.
     */
    public boolean canChangeScreenType = true; //是否支持切换

    public String vid;
    public String appid;
    public String mediaType = "0"; //VOD:0,LIVE:1
    public String viewfrom;

    /**
     * These three stay null until their setters are called; no constructor sets them.
     */
    private String httpErrorCode;
    private String httpStatusCode;
    private String requestUrl;

    /**
     * Only adId is set; every other String stays null and both longs stay 0.
     */
    public AdParam(String adId) {
        this.adId = adId;
    }

    public AdParam(String adId, String skeyword) {
        this.adId = adId;
        this.skeyword = skeyword;
    }

    /**
     * durationSinceLastAd is left at 0 here.
     */
    public AdParam(String adId, String vvid, String chid, String clid,
            long videoLength) {
        this.adId = adId;
        this.vvid = vvid;
        this.chid = chid;
        this.clid = clid;
        this.videoLength = videoLength;
    }

    public AdParam(String adId, String vvid, String chid, String clid,
            long videoLength, long durationSinceLastAd) {
        this.adId = adId;
        this.vvid = vvid;
        this.chid = chid;
        this.clid = clid;
        this.videoLength = videoLength;
        this.durationSinceLastAd = durationSinceLastAd;
    }

    public String getVvid() {
        return vvid;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public String getClid() {
        return clid;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public long getProgramVideoLength() {
        return videoLength;
    }

    /**
     * Writes the same videoLength field that the four-argument and six-argument constructors set.
     */
    public void setProgramVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public long getWatchTimeSinceLastAd() {
        return durationSinceLastAd;
    }

    public void setWatchTimeSinceLastAd(long durationSinceLastAd) {
        this.durationSinceLastAd = durationSinceLastAd;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Never returns null, so callers can build strings from it without a check.
     */
    public String getVideoTitle() {
        if (videoTitle != null) {
            return videoTitle;
        }
        return "";
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * mediaType is public and can be set to null directly; this getter then returns an empty
     * string.
     */
    public String getMediaType() {
        if (mediaType == null) {
            return "";
        }
        return mediaType;
    }

    /**
     * Only VOD gives "0". Every other value, null included, gives "1", since MediaType.VOD == null
     * is false.
     */
    public void setMediaType(MediaType type) {
        if (MediaType.VOD == type){
            mediaType = "0";
        }else {
            mediaType = "1";
        }
    }

    public String getSkeyword() {
        return skeyword;
    }

    public void setSkeyword(String skeyword) {
        this.skeyword = skeyword;
    }

    public String getcSid() {
        return cSid;
    }

    public void setcSid(String cSid) {
        this.cSid = cSid;
    }

    public String getcSid2() {
        return cSid2;
    }

    public void setcSid2(String cSid2) {
        this.cSid2 = cSid2;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setHttpErrorCode(String httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(String httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

}
