/*
 * Reads and writes the player's saved settings (app type, store and position, device id, Wi-Fi,
 * screen layout, logo flag, crash count) through static accessors over the application's mHelper
 * store. It also deletes the app's cache directories on request. When a key is absent, string
 * getters return "", int getters 0, the logo flag false and the screen split "1,1". Every accessor
 * goes through SnAdApplication.getInstance(), so they work only once that instance exists.
 */
package com.mivaro.snadplay.cache;

import android.content.Context;
import android.os.Environment;

import com.mivaro.snadplay.base.SnAdApplication;

import java.io.File;

public class CacheData {

    /**
     * Process-wide copy of the app type for isLandscape; 0 means it has not been loaded yet.
     */
    private static int appType;

    public static void setAppType(int appType) {
        SnAdApplication.getInstance().mHelper.setInt("appType", appType);
    }

    public static int getAppType() {
        return SnAdApplication.getInstance().mHelper.getInt("appType", 0);
    }

    public static String getStoreCode() {
        return SnAdApplication.getInstance().mHelper.getString("store_code", "");
    }

    public static void setStoreCode(String storeCode) {
        SnAdApplication.getInstance().mHelper.setString("store_code", storeCode);
    }

    public static String getStoreName() {
        return SnAdApplication.getInstance().mHelper.getString("store_name", "");
    }

    public static void setStoreName(String storeName) {
        SnAdApplication.getInstance().mHelper.setString("store_name", storeName);
    }

    public static void setPositionId(String positionId) {
        SnAdApplication.getInstance().mHelper.setString("position_id", positionId);
    }

    public static String getPositionId() {
        return SnAdApplication.getInstance().mHelper.getString("position_id", "");
    }

    public static void setPositionName(String positionName) {
        SnAdApplication.getInstance().mHelper.setString("position_name", positionName);
    }

    public static String getPositionName() {
        return SnAdApplication.getInstance().mHelper.getString("position_name", "");
    }


    public static void setDeviceId(String deviceId) {
        SnAdApplication.getInstance().mHelper.setString("deviceId", deviceId);
    }

    public static String getDeviceId() {
        return SnAdApplication.getInstance().mHelper.getString("deviceId", "");
    }

    public static String getWifiSSID() {
        return SnAdApplication.getInstance().mHelper.getString("wifi_ssid", "");
    }

    public static void setWifiSSID(String wifiSSID) {
        SnAdApplication.getInstance().mHelper.setString("wifi_ssid", wifiSSID);
    }

    public static String getWifiPass() {
        return SnAdApplication.getInstance().mHelper.getString("wifi_pass", "");
    }

    public static void setWifiPass(String wifiPass) {
        SnAdApplication.getInstance().mHelper.setString("wifi_pass", wifiPass);
    }

    public static int getWifiType() {
        return SnAdApplication.getInstance().mHelper.getInt("wifi_type", 0);
    }

    public static void setWifiType(int wifiType) {
        SnAdApplication.getInstance().mHelper.setInt("wifi_type", wifiType);
    }

    public static String getResolution() {
        return SnAdApplication.getInstance().mHelper.getString("resolution", "");
    }

    public static void setResolution(String resolution) {
        SnAdApplication.getInstance().mHelper.setString("resolution", resolution);
    }

    public static String getScreenType() {
        return SnAdApplication.getInstance().mHelper.getString("screen_type", "");
    }

    public static void setScreenType(String screenType) {
        SnAdApplication.getInstance().mHelper.setString("screen_type", screenType);
    }

    public static boolean getLogoShow() {
        return SnAdApplication.getInstance().mHelper.getBoolean("logo_show", false);
    }

    public static void setLogoShow(boolean logoShow) {
        SnAdApplication.getInstance().mHelper.setBoolean("logo_show", logoShow);
    }

    /**
     * Unlike the other string keys, an unset split falls back to "1,1" rather than an empty
     * string.
     */
    public static String getScreenSplit() {
        return SnAdApplication.getInstance().mHelper.getString("screen_split", "1,1");
    }

    public static void setScreenSplit(String screenSplit) {
        SnAdApplication.getInstance().mHelper.setString("screen_split", screenSplit);
    }


    /**
     * Crash counter that IMExceptionHandler reads and advances to decide whether to schedule an
     * automatic restart.
     */
    public static int getCrashTimes() {
        return SnAdApplication.getInstance().mHelper.getInt("crash_times", 0);
    }

    public static void setCrashTimes(int crashTimes) {
        SnAdApplication.getInstance().mHelper.setInt("crash_times", crashTimes);
    }

    /**
     * Delegates to mHelper.clear(), so after a full clear each getter here returns its default.
     */
    public static void clear() {
        SnAdApplication.getInstance().mHelper.clear();
    }

    /**
     * A nonzero stored type is read once and then kept for the life of the process; setAppType
     * writes only the store and does not change this result. A stored 0 is fetched again on every
     * call. Only type 2 counts as landscape.
     */
    public static boolean isLandscape() {
        if (appType == 0) {
            appType = getAppType();
        }
        return 2 == appType;
    }

    /**
     * 清楚APP缓存
     */
    public static void clearAllCache(Context context) {
        // Removes the internal cache directory itself as well as its contents. The external cache
        // is handled only while external storage is mounted.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }
    /**
     * Deletes depth-first: each child goes before its parent. The walk stops and returns false at
     * the first child that cannot be removed, and the remaining entries stay. A plain file skips
     * the loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
