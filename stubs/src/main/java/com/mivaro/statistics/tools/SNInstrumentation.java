/*
 * Stand-in for the HTTP instrumentation of the closed monitoring (APM) SDK. The SDK would time
 * the calls; this version hands them straight on to OkHttp.
 */
package com.mivaro.statistics.tools;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SNInstrumentation {

    private SNInstrumentation() {
    }

    public static OkHttpClient.Builder newBuilder3() {
        return new OkHttpClient.Builder();
    }

    public static Call newCall3(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
