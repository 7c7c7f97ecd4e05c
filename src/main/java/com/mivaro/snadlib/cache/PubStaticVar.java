package com.mivaro.snadlib.cache;

import android.app.Application;
import android.content.Context;

import com.mivaro.snadlib.utils.VersionUtil;

/**
 * Process-wide state of the ad SDK: the application context, the network flag, the screen
 * orientation flag and the play clock.
 */
public class PubStaticVar {

    private static Context sAppContext;
    /**
     * Starts as available, so nothing is paused before NetworkManager reports the real state.
     */
    private static volatile boolean sNetAvailable = true;
    private static volatile boolean sLandscapeFlag = true;

    private PubStaticVar() {
    }

    /**
     * Keeps the application context; everything that reads getAppContext needs this first.
     */
    public static void init(Application application) {
        sAppContext = application.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * 播放时钟
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean issNetAvailable() {
        return sNetAvailable;
    }

    public static void setsNetAvailable(boolean netAvailable) {
        sNetAvailable = netAvailable;
    }

    public static boolean issLandscapeFlag() {
        return sLandscapeFlag;
    }

    public static void setsLandscapeFlag(boolean landscapeFlag) {
        sLandscapeFlag = landscapeFlag;
    }

    /**
     * 应用版本号，作为公共参数 version 上报
     */
    public static String getVersion() {
        return sAppContext == null ? "" : VersionUtil.getVersion(sAppContext);
    }

    /**
     * 应用类型，作为公共参数 appType 上报：应用的包名
     */
    public static String getAppType() {
        return sAppContext == null ? "" : sAppContext.getPackageName();
    }
}
