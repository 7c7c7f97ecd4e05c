/*
 * Reads the OS version and brand from Build, and maps the active network to a one-character code
 * string.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 系统信息工具类
 */
public class SystemUtil {

    /**
     * Codes are strings "0" to "4" rather than ints, to be passed on as text.
     */
    public static final String NET_NONE = "0";
    public static final String NET_WIFI = "1";
    public static final String NET_MOBILE = "2";
    public static final String NET_ETHERNET = "3";
    public static final String NET_OTHER = "4";

    private SystemUtil() {
    }

    /**
     * 系统版本，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 网络类型码：0 无网络，1 WIFI，2 移动网络，3 有线网络，4 其他
     */
    public static String getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected reports "0", the same as having none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NET_ETHERNET;
            // Any other connected type, for example Bluetooth or VPN, reports "4".
            default:
                return NET_OTHER;
        }
    }
}
