/*
 * Stand-in for the closed play statistics SDK (com.mivaro.ottstatistics.StatisticsTools) that the
 * player library reports play, online and custom events to. There is no statistics service: each
 * event is written to the log. getSystemData() is the SDK's map of system facts (empty here).
 * Own code, called members only.
 */
package com.mivaro.ottstatistics;

import android.content.Context;
import android.util.Log;

import com.mivaro.ottstatistics.tools.StatisticConstant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsTools {

    private static final String TAG = "OttStatistics";
    private static final Map<String, String> systemData = new ConcurrentHashMap<>();

    public static void setTypeParams(Context context, StatisticConstant.DataType type, Map<String, String> params) {
        Log.d(TAG, type + " " + params);
    }

    public static void setTypeParams(Context context, StatisticConstant.DataType type, Map<String, String> params, Map<String, String> ext) {
        Log.d(TAG, type + " " + params + " ext " + ext);
    }

    public static void setCustomeEvent(String eventId, String page, Map<String, String> params) {
        Log.d(TAG, "custom " + eventId + " " + page + " " + params);
    }

    public static Map<String, String> getSystemData() {
        return systemData;
    }
}
