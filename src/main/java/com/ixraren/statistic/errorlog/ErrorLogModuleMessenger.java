/*
 * Turns observed player and ad messages into error reports. `update` dispatches on the message
 * code. Code 2 reports a playback failure to `StatisticsManager` and CloudyTrace. Codes 3000 and
 * 3004 forward the current ft. Code 2002 stores the channel id. Code 4001 records ad context that
 * later 4009 and 4002 reports reuse. The fields carry state between messages, so reports sent
 * before the relevant 2002 or 4001 message carry empty strings.
 */
package com.ixraren.statistic.errorlog;

import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Msg;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.statistic.VideoProps;
import com.ixraren.statistic.bip.StatisticsManager;
import com.ixraren.statistic.cloudytrace.CloudyTraceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误日志上报实现类
 */
public class ErrorLogModuleMessenger implements IObserver<Msg>{

    public static final String TAG = "ErrorLogModuleMessenger";
    /**
     * Filled by message 4001 and read by the 4009 and 4002 reports; they stay as they are until
     * the next 4001 succeeds.
     */
    private String playType = "";
    private String appId = "";
    private String adPosition = "";
    /**
     * Reset at the start of every `playError` call, so a failure never reports the previous
     * failure's values.
     */
    private String errorCode = "";
    private String url = "";
    private String channelId = "";

    @Override
    public void update(Observable observable, Msg msg) {
        // Null messages are ignored without logging.
        if (null == msg) {
            return;
        }
        LogUtils.i(TAG, "[update] msgCode: " + msg.msgCode);
        switch (msg.msgCode) {
        case 3000:
        case 3004:
            setCurrentFt(msg);
            break;
        // Concatenating with an empty string turns a null obj1 or obj2 into the text "null" rather
        // than failing.
        case 2:
            // 播放失败
            playError(msg, "", "" + msg.obj1, "" + msg.obj2, channelId);
            break;
        case 2002:
            if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
                // Kept for every later report until another 2002 message replaces it.
                channelId = "" + ((VideoProps) msg.obj4).videoId;
            }
            break;
        case 4001:
            // 广告开始加载: 记录播放类型、appid 和广告位
            try {
                // If obj is not a HashMap, the cast throws and the catch logs it, leaving
                // playType, appId and adPosition unchanged; missing keys yield null.
                HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                if (params != null) {
                    playType = params.get("PLAY_TYPE");
                    appId = params.get("appid");
                }
                adPosition = (String) msg.obj1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 4009:
            // A 4009 report sends code "200" with flag 0, while 4002 sends flag 1 with obj1 as the
            // ad position.
            StatisticsManager.getInstance().onErrorAdOrPlay("", "200", 
                    adPosition, 0, "", "", playType, appId, channelId);
            break;
        case 4002:
            StatisticsManager.getInstance().onErrorAdOrPlay("广告信息不存在", "", 
                    "" + msg.obj1, 1, "", "", playType, appId, channelId);
            break;
        default:
            break;
        }
    }

    private void setCurrentFt(Msg msg) {
        String ft = "";
        // If obj4 is absent or not a `VideoProps`, `onErrorPre` is still called, with an empty ft.
        if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
            VideoProps videoData = (VideoProps)msg.obj4;
            if (videoData != null) {
                ft = "" + videoData.currentFt;
            }
        }
        StatisticsManager.getInstance().onErrorPre(ft);
    }

    private void playError(Msg msg, String newFt, String errorSource,
                           String errorParam1, String channelId) {
        LogUtils.d(TAG, "playError");
        try {
            errorCode = "";
            url = "";
            // errorCode and url are cleared first, so when obj is not a MediaPlayInfo empty
            // values are reported.
            if (msg.obj != null && msg.obj instanceof MediaPlayInfo) {
                MediaPlayInfo mediaPlayInfo = (MediaPlayInfo) msg.obj;
                if (mediaPlayInfo != null) {
                    errorCode = mediaPlayInfo.errorCode;
                    url = mediaPlayInfo.url;
                }
                // Strips the play_xml parameter and everything after it, e.g.
                // "a?x=1&program.play_xml=p&y=2" becomes "a?x=1".
                if (url != null && url.contains("&program.play_xml=")) {
                    url = url.substring(0, url.indexOf("&program.play_xml"));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The only caller passes an empty `newFt`; errorSource fills the play-type slot here.
        StatisticsManager.getInstance().onErrorAdOrPlay("播放错误", errorCode, 
                newFt, 1, url, "", errorSource, errorParam1, channelId); 
        
        // report to cloudytrace
        Map<String, Object> map = new HashMap<>();
        map.put("errorCode", errorCode);
        map.put("url", url);
        map.put("playType", errorSource);
        reportPlayError2CloudyTrace(CloudyTraceUtils.ErrorType.PLAY_ERROR.getValue(), 
                errorCode, map);
    }
    
    /**
     * 播放错误上报到cloudytrace
     * @param key 错误类型
     * @param value 错误码
     * @param map 参数
     */
    private void reportPlayError2CloudyTrace(String key, String value, Map<String, Object> map) {
        CloudyTraceUtils.sendCustomInfo(key, value, map);
    }
}
