/*
 * Stand-in for the closed app-log SDK's info helper (com.ixraren.protocols.utils.InfoUtils): the
 * header line of the app log (package, version, device, Android version). Own code, called members
 * only.
 */
package com.ixraren.protocols.utils;

import android.content.Context;
import android.os.Build;

public class InfoUtils {

    public static class ApplogInfo {
        String packageName = "";
        String versionName = "";

        public ApplogInfo init(Context context) {
            packageName = context.getPackageName();
            try {
                versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
                versionName = "";
            }
            return this;
        }
    }

    public static String getFormattedAppLogInfo(ApplogInfo info) {
        return info.packageName + " " + info.versionName + " | " + Build.MANUFACTURER + " " + Build.MODEL
                + " | Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }
}
