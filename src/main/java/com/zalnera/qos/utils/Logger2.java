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
            String tag2 = exception.getStackTrace()[2].getClassName();
            int index = tag2.lastIndexOf(".");
            if (index > 0) {
                tag2 = tag2.substring(index + 1);
            }
            String tag3 = tag2 + "_" + exception.getStackTrace()[2].getMethodName() + "_" + exception.getStackTrace()[2].getLineNumber();
            return tag3;
        } catch (Throwable e) {
            e.printStackTrace();
            return tag;
        }
    }
}
