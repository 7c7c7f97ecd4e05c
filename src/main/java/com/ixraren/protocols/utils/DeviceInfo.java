package com.ixraren.protocols.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app on this device.
 */
public class DeviceInfo {

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
