/*
 * Stand-in for the facade of the closed monitoring (APM) SDK that the app reports to: custom
 * data, page resume/pause, the user id and business exceptions. No registry serves that SDK, and
 * monitoring services are not rebuilt, so this plain version accepts every report and drops it.
 * It never throws.
 */
package com.mivaro.statistics;

import android.content.Context;

public class CloudytraceStatisticsProcessor {

    private CloudytraceStatisticsProcessor() {
    }

    public static void init(Context context, String appKey, boolean debug) {
    }

    public static void setCustomData(String item, String info, Object target, boolean trackCounts, boolean trackTime) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setUserId(String userId) {
    }

    public static void setBusiExceptionData(String value, String module, String code, String subType, String params,
                                            String level, String type, String extra, String count) {
    }
}
