/*
 * Supplies OkHttp calls by handing each request and the wrapped client to
 * SNInstrumentation.newCall3, so code expecting a Call.Factory gets calls built that way.
 */
package com.mivaro.snadlib.http.request;

import com.mivaro.statistics.tools.SNInstrumentation;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SnCallFactory implements Call.Factory {
    private OkHttpClient okHttpClient;

    public SnCallFactory(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public Call newCall(Request request) {
        return SNInstrumentation.newCall3(okHttpClient, request);
    }
}
