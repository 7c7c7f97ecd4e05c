/*
 * Each method writes one debug line through LogUtil under the StatisticsUtil tag, and nothing is
 * sent anywhere. Callers can call these methods at program and download milestones without any
 * setup; init only logs the debug flag.
 */
package com.mivaro.snadlib.utils;

import android.app.Application;

/**
 * Stand-in for the business statistics (BI event) SDK, which no registry serves: the events are
 * only written to the debug log.
 */
public class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    private StatisticsUtil() {
    }

    public static void init(Application application, boolean debug) {
        LogUtil.d(TAG, "init debug=" + debug);
    }

    /**
     * The log line has all four arguments; getProgramVersionEvent differs only in its label.
     */
    public static void getProgramEvent(String positionId, String storeCode, String version, String type) {
        LogUtil.d(TAG, "program positionId=" + positionId + " storeCode=" + storeCode + " version=" + version + " type=" + type);
    }

    public static void getProgramVersionEvent(String positionId, String storeCode, String version, String type) {
        LogUtil.d(TAG, "programVersion positionId=" + positionId + " storeCode=" + storeCode + " version=" + version + " type=" + type);
    }

    public static void downloadStartEvent(int taskId, String positionId, String mipContentId, String url,
                                          String materialType, String source, String programId) {
        // Only the task id, position and URL appear in the log line.
        LogUtil.d(TAG, "downloadStart task=" + taskId + " positionId=" + positionId + " url=" + url);
    }

    public static void downloadStateEvent(int taskId, String positionId, String mipContentId, String url,
                                          String materialType, String source, String programId,
                                          long startTime, long fileSize) {
        // The log line shows the task id, URL and file size; startTime and the content fields are
        // not printed.
        LogUtil.d(TAG, "downloadState task=" + taskId + " url=" + url + " size=" + fileSize);
    }

    public static void downloadCompleteEvent(int taskId, String positionId, String mipContentId, String url,
                                             String materialType, String source, String programId,
                                             long startTime, long fileSize) {
        // Prints the same fields as downloadStateEvent, under a different label.
        LogUtil.d(TAG, "downloadComplete task=" + taskId + " url=" + url + " size=" + fileSize);
    }
}
