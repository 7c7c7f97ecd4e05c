/*
 * Logs a message to the Android error log, tagged with its caller, when logEnabled is set. It also
 * forwards the message to RemoteLogger at level 8 whether or not the flag is set.
 */
package com.zalnera.qos.utils;

import android.util.Log;

public class Logger2 {
    private static boolean logEnabled = true;

    public static void logMessage(String message) {
        if (logEnabled) {
            Log.e(getCallerTag(), message);
        }
        RemoteLogger.getInstance().log(8, message);
    }

    public static void logError(String message, Throwable e) {
        if (logEnabled) {
            Log.e(getCallerTag(), message, e);
        }
        RemoteLogger.getInstance().log(8, message + ", throws: " + e);
    }

    public static String getCallerTag() {
        String tag = "***";
        try {
            Exception exception = new Exception();
            if (exception.getStackTrace() == null || exception.getStackTrace().length <= 2) {
                return tag;
            }
            // Frame 0 is getCallerTag and frame 1 is the logMessage or logError call, so frame 2
            // is their caller. A resulting tag looks like Player_start_42, built from the simple
            // class name.
            String className = exception.getStackTrace()[2].getClassName();
            int index = className.lastIndexOf(".");
            if (index > 0) {
                className = className.substring(index + 1);
            }
            return className + "_" + exception.getStackTrace()[2].getMethodName() + "_" + exception.getStackTrace()[2].getLineNumber();
        } catch (Throwable e) {
            e.printStackTrace();
            return tag;
        }
    }
}
