/*
 * Wraps the statistics processor's static calls so that any Exception they throw stops here. Init,
 * resume and pause print the stack trace, while the custom-data and user-id calls drop it
 * silently. Errors are not Exceptions and still propagate. The shorter setCustomData overloads
 * pass false for the omitted trackCounts and trackTime flags. TYPE_INFO and TYPE_CRASH are string
 * constants for callers; no method here uses them.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;

/**
 * Cloundy工具类
 */
public class CloudyUtils {
    public static final String TYPE_INFO = "info";
    public static final String TYPE_CRASH = "crash";

    /**
     * 初始化监控SDK
     */
    public static void initCloudy(Context context, String appKey, boolean debug) {
        try {
            CloudytraceStatisticsProcessor.init(context, appKey, debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户自定义数据
     */
    public static void setCustomData(String item, String info, Object target, boolean trackCounts, boolean trackTime) {
        try {
            // All arguments are passed through unchanged; any exception is discarded without
            // logging.
            CloudytraceStatisticsProcessor.setCustomData(item, info, target, trackCounts, trackTime);
        } catch (Exception e) {
        }

    }

    /**
     * Same as the five-argument form with trackTime false.
     */
    public static void setCustomData(String item, String info, Object target, boolean trackCounts) {
        try {
            CloudytraceStatisticsProcessor.setCustomData(item, info, target, trackCounts, false);
        } catch (Exception e) {
        }
    }

    /**
     * Same as the five-argument form with both tracking flags false.
     */
    public static void setCustomData(String item, String info, Object target) {
        try {
            CloudytraceStatisticsProcessor.setCustomData(item, info, target, false, false);
        } catch (Exception e) {
        }
    }

    /**
     * 页面进入回调
     *
     * @param context
     */
    public static void onResume(Context context) {
        try {
            CloudytraceStatisticsProcessor.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页面离开回调
     *
     * @param context
     */
    public static void onPause(Context context) {
        try {
            CloudytraceStatisticsProcessor.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置用户id
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        // Null or empty ids return before the processor is called.
        if (TextUtils.isEmpty(userId)) return;

        try {
            CloudytraceStatisticsProcessor.setUserId(userId);
        } catch (Exception e) {
        }
    }

}
