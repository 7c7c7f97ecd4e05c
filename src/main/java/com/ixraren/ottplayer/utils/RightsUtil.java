package com.ixraren.ottplayer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Admin rights turn on the player's on-screen debug console; a debuggable app has them.
 */
public class RightsUtil {

    private static volatile boolean admin;

    public static void init(Context context) {
        admin = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAdmin() {
        return admin;
    }
}
