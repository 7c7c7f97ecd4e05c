/*
 * Two null-safe checks: whether a network is connected, and whether a collection is empty.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collection;

/**
 * 通用工具类
 */
public class CommUtil {

    private CommUtil() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network that is only connecting still gives false.
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null is treated the same as an empty collection.
        return collection == null || collection.isEmpty();
    }
}
