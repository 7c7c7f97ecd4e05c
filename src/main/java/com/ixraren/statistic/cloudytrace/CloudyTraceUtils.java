/*
 * Forwards custom exception events to CloudytraceStatisticsProcessor, and ErrorType names the two
 * top-level metric keys that callers pass as value. sendCustomInfo logs the call, then passes
 * value and subType with fixed remaining arguments.
 */
package com.ixraren.statistic.cloudytrace;

import com.ixraren.protocols.utils.LogUtils;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.Map;

public class CloudyTraceUtils {
    /**
     * 一级指标
     */
    public enum ErrorType {
        PLAY_ERROR("ott_sdk_play_error"),
        DATA_LOAD_ERROR("ott_sdk_data_load_error");

        private final String value;

        ErrorType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 调用大数据包怕打点方法
     * @param value 一级指标
     * @param subType 二级指标
     * @param params 扩展参数
     */
    public static void sendCustomInfo(String value, String subType, Map<String, Object> params) {
        LogUtils.d("CustomCloudyTraceUtils", "sendCustomInfoLog"
                + " value " + value
                + " params " + (params == null ? "null" : params.toString()));
        // params is sent as its toString text, or "" when it is null, so the receiver gets one
        // string rather than separate fields.
        CloudytraceStatisticsProcessor.setBusiExceptionData(value,
                "ottPlayer",
                "",
                subType,
                (params == null ? "" : params.toString()),
                "0",
                "3",
                "",
                "1");
    }
}
