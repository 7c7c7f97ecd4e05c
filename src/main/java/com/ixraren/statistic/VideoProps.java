/*
 * Holds the statistics fields for one playback, filled by chaining applyParams, fromPlayInfo and
 * setSectionInfo, each of which returns the same instance. fromPlayInfo copies ids, the stop type
 * and the media type from a MediaPlayInfo. It keeps only weak references to that info and its
 * source bean, and derives bitrate, bandwidth type, host, ft and drm from the bean's URL entry for
 * the current ft. BipModuleMessenger reads these fields, and needSend, when it reports events.
 */
package com.ixraren.statistic;

import android.net.Uri;
import android.text.TextUtils;

import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.PlayURL;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoProps {

    /**
     * Stays -1 until fromPlayInfo stores the ordinal of playInfo.mediaType.
     */
    public int mediaType = -1;
    public int sourceType;

    public String platform;
    public String channel;
    public String apkName;
    public String appId;
    public String sdkName;
    public String sdkVersion;
    public String videoId;
    public String vvid;
    public String errorCode;
    public String extra;
    public String channelId;

    public String type;
    public String typeName;
    public String userType;
    public String title;

    public String sectionId;
    public String sectionTitle;
    public String collectionId;
    public String collectionTitle;

    // 视频播放信息
    public boolean drm;
    public int currentFt;
    public int bitrate;
    public int bwType;
    public String cdnIP;
    public int videoStopCode;
    public String sessionId;
    public String sessionCode;
    public String videoType;

    /**
     * Weak references do not keep the play info or bean alive, so get() may later return null.
     */
    public WeakReference<MediaPlayInfo> playInfoRef;
    public WeakReference<PPMediaSourceBean> sourceBeanRef;

    public String protationVideo;
    public IPlayer.StopType stopType;

    public String playXml;

    /**
     * Starts true and is only ever cleared here, so an instance that was once marked not to send
     * stays that way.
     */
    public boolean needSend = true;
    public boolean isCollection = false;
    public int retryCount = 0;
    public int lastState = -1;

    // 播放类型
    public int playType;

    private static String epgTag = "VideoEpgProps";

    /**
     * Missing keys leave the matching fields null, except media_type, which gives playType -1. A
     * non-numeric media_type throws NumberFormatException. Note that media_type feeds playType,
     * not mediaType.
     */
    public VideoProps applyParams(HashMap<String, String> paramsMap) {
        this.apkName = paramsMap.get("appname");
        this.appId = paramsMap.get("appid");
        this.platform = paramsMap.get("appplt");
        this.channel = paramsMap.get("app_channel_id");
        this.playType = paramsMap.get("media_type") == null ? -1 : Integer.parseInt(paramsMap.get("media_type"));
        this.userType = paramsMap.get("userType");
        this.sdkName = paramsMap.get("sdknm");
        return this;
    }


    /**
     * The collectionId argument is stored in extra, so the collectionId field is left unchanged.
     */
    public VideoProps setSectionInfo(String channelId, String sectionId, String collectionId, String sectionTitle) {
        this.channelId = channelId;
        this.sectionId = sectionId;
        this.extra = collectionId;
        this.sectionTitle = sectionTitle;
        return this;
    }

    public VideoProps fromPlayInfo(MediaPlayInfo playInfo) {
        if (playInfo == null) {
            return this;
        }


        // program is dereferenced here, so playInfo.program must be non-null.
        this.vvid = playInfo.program.vvid;
        this.videoId = playInfo.program.url;
        PPMediaSourceBean bean = (PPMediaSourceBean) playInfo.ppMediaSourceBean;
        if (playInfo != null) {
            playInfoRef = new WeakReference<>(playInfo);
        }
        if (bean != null) {
            sourceBeanRef = new WeakReference<>(bean);
        }

        if (vvid == null || playInfo.program == null && playInfo.program.url != null) {
            needSend = false;
        }

        this.stopType = playInfo.stopType;
        this.mediaType = playInfo.mediaType.ordinal();
        // For example, a url ending in "?program.play_xml=abc" gives playXml "abc", and a url
        // without that key gives "".
        if (playInfo.url != null && playInfo.url.contains("program.play_xml")) {
            Uri uri = Uri.parse(playInfo.url);
            playXml = uri.getQueryParameter("program.play_xml");
        } else {
            playXml = "";
        }

        // With no bean, protationVideo keeps its previous value, which is null on a fresh
        // instance.
        if (bean != null) {
            if (bean.isProtationVideo()) {
                protationVideo = "1";
            } else {
                protationVideo = "0";
            }
        }

        // The URL entry is looked up by playInfo.currentFt. If currentFt, the bean, its urls or
        // the entry is null, bitrate, bwType, cdnIP, currentFt and drm keep their previous values.
        if (playInfo.currentFt != null && bean != null && bean.urls != null) {
            PlayURL playURL = bean.urls.get(playInfo.currentFt);
            if (playURL != null) {
                // An empty bitrate or bwt becomes -1, and "2500" becomes 2500. A non-numeric
                // string throws NumberFormatException.
                if (TextUtils.isEmpty(playURL.bitrate)) {
                    this.bitrate = -1;
                } else {
                    this.bitrate = Integer.valueOf(playURL.bitrate);
                }
                if (TextUtils.isEmpty(playURL.bwt)) {
                    this.bwType = -1;
                } else {
                    this.bwType = Integer.valueOf(playURL.bwt);
                }
                this.cdnIP = playURL.sh;
                this.currentFt = playURL.ft;

                if (bean.urls.get(playInfo.currentFt) != null) {
                    // drm is true only when the entry's drm string equals "1". A null drm gives
                    // false.
                    this.drm = "1".equals(bean.urls.get(playInfo.currentFt).drm);
                } else {
                    this.drm = false;
                }
            }
        }
        if (bean != null) {
            // Section data comes from the bean: clid becomes channelId, and extra becomes "".
            setSectionInfo(bean.clid, bean.sectionId, "", bean.sectionTitle);
        }
        return this;
    }

    /**
     * Used for logging. drm, playXml, stopType, extra and sectionTitle are not included.
     */
    @Override
    public String toString() {
        return "playType:" + playType
                + ",errorCode:" + errorCode
                + ",needSend:" + needSend
                + ",isCollection:" + isCollection
                + ",platform:" + platform
                + ",channel:" + channel
                + ",apkName:" + apkName
                + ",appId:" + appId
                + ",vvid:" + vvid
                + ",videoId:" + videoId
                + ",sectionId:" + sectionId
                + ",collectionId:" + collectionId
                + ",collectionTitle:" + collectionTitle
                + ",type:" + type
                + ",typeName:" + typeName
                + ",userType:" + userType
                + ",currentFt:" + currentFt
                + ",bitrate:" + bitrate
                + ",bwType:" + bwType
                + ",cdnIP:" + cdnIP
                + ",vt:" + videoType;
    }
}
