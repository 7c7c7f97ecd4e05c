/*
 * Requests an installation of the APK at apkPath without user interaction by sending the path in
 * two broadcasts, each with a different action and extra key, so a receiver that handles either
 * action can act on it.
 */
package com.mivaro.snadplay.utils;

import android.content.Context;
import android.content.Intent;

public class RkSilentInstallUtil {

    public static void installSoftwareSlientForRk(Context context, String apkPath) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.INSTALL_APP");
        intent.putExtra("app_path", apkPath);
        context.sendBroadcast(intent);

        intent = new Intent();
        intent.setAction("android.intent.action.INSTALL_APK");
        intent.putExtra("apk_path", apkPath);
        context.sendBroadcast(intent);
    }

}
