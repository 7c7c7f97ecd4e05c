/*
 * Receives calls from page script through its JavascriptInterface methods and turns show and hide
 * requests into empty messages 10001 and 10002 on the given Handler. The page can also read back
 * mCurrentTime.
 */
package com.ixraren.ottplayer.standardui.utils;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.ixraren.ottplayer.ad.utils.LogUtils;

/**
 * 页面广告控制器。
 *
 */
public class NatantAdController {

    public static final String LOG_TAG = "JavaScriptCallAndroid";

    public int mCurrentTime = 0;

    private Handler mHandler;

    public NatantAdController(Handler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void ShowAd(int adId, boolean isShow) {
        LogUtils.v(LOG_TAG, "ShowAd isShow is " + isShow);
        // 10001: 显示浮层广告
        mHandler.sendEmptyMessage(10001);
    }

    @JavascriptInterface
    public void ShowAdEx(int adId, boolean isShow, int continued) {
        LogUtils.v(LOG_TAG, "ShowAdEx continued is " + continued);
    }

    @JavascriptInterface
    public void FinishAd(int adId, int reason) {
        LogUtils.v(LOG_TAG, "Hint Natant Ad.");
        // 10002: 隐藏浮层广告
        mHandler.sendEmptyMessage(10002);
    }

    @JavascriptInterface
    public void AdHeartBeat(int adType, int adState) {
    }

    /**
     * "get_time" returns the current mCurrentTime. Every other event returns 0, and unknown events
     * send nothing.
     */
    @JavascriptInterface
    public int NotifyOverlapControl(String event) {
        if ("get_time".equals(event)) {
            return mCurrentTime;
        } else if ("hide_view".equals(event)) {
            mHandler.sendEmptyMessage(10002);
        } else if ("show_view".equals(event)) {
            mHandler.sendEmptyMessage(10001);
        }
        return 0;
    }
}
