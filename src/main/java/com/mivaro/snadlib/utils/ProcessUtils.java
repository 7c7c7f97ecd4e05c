/*
 * Tells whether the code is running in the app's main process by finding the current pid among the
 * running app processes and comparing that process's name with the package name.
 */
package com.mivaro.snadlib.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    private ProcessUtils() {

    }

    public static boolean isMainProcess(Context context) {

        String mainProcessName = context.getPackageName();
        String processName = getCurProcessName(context);
        // Android names the main process after the package by default; a null process name makes
        // this false.
        return mainProcessName.equals(processName);
    }

    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (CommUtil.isEmpty(mActivityManager.getRunningAppProcesses())) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }
}
