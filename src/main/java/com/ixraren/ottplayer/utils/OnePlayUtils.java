/*
 * Fetches a play URL through the streaming SDK by waiting on a latch. It also provides thin
 * wrappers over StreamSDKUtil that return only the SDK's int status.
 */
package com.ixraren.ottplayer.utils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.streamsdk.StreamSDKUtil;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

public class OnePlayUtils {

    private static String playUrl;
    private static void setPlayUrl(String playUrl) {
        OnePlayUtils.playUrl = playUrl;
    }

    /**
     * When the SDK call returns non-zero, the latch is counted down at once, so a failing call
     * returns that code immediately. With 0 the method waits on the latch with no time limit. An
     * interrupt restores the interrupt flag and the code is returned.
     */
    public static long getStream(PlayURL playUrl) {
        LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--url:" + playUrl.toString());
        final CountDownLatch doneSignal = new CountDownLatch(1);
        LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][doneSignal:" + doneSignal.hashCode());
        new OnePlayUtilsCallback(playUrl, doneSignal);
        int result = OnePlayUtils.getPlayUrl(playUrl.url, "", null);
        LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][getPlayUrlByFt result " + result);
        if (0 != result) {
            doneSignal.countDown();
        }
        try {
            LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--wait--");
            doneSignal.await();
            LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--wait--finish");
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result;
    }

    /**
     * A fresh UrlInfo is handed to the SDK and is not returned, so callers get only the status
     * code.
     */
    public static int getPlayUrl(String cmsUrl, String boxIp, PlayURL playUrl) {
        PPStreamingSDK.UrlInfo mUrlInfo = new PPStreamingSDK.UrlInfo();
        int result = StreamSDKUtil.getPlayUrl(cmsUrl, boxIp, mUrlInfo);
        return result;
    }

    public static int getPlayUrlByMt(int handle, String type, String boxIp, PlayURL playUrl) {
        PPStreamingSDK.UrlInfo mUrlInfo = new PPStreamingSDK.UrlInfo();
        int result = StreamSDKUtil.getNextPlayUrlByMt(handle, type, boxIp, mUrlInfo);
        return result;
    }

    private static String getDefaultValue(){
        String result = "";
        return result;
    }
}
