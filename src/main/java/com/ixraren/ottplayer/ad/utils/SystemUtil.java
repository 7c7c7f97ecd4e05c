package com.ixraren.ottplayer.ad.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts for the ad part.
 */
public class SystemUtil {

    /** The device id (Android id), or "" when it cannot be read. */
    public static String getDidOrMacValue(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
