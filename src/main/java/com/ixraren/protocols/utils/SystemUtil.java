package com.ixraren.protocols.utils;

import android.os.Build;

/**
 * Facts about the device.
 */
public class SystemUtil {

    /**
     * The device's maker and model, e.g. "Skyworth 8H20".
     */
    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
