/*
 * Base for HTTP tasks that share one OkHttp client built through SNInstrumentation. A subclass
 * builds its url in buildUrl and runs the request in execute, which can report through the stored
 * LoadCallback.
 */
package com.ixraren.ottplayer.prepare;

import com.mivaro.statistics.tools.SNInstrumentation;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class HttpRequestTask<T> {
    protected static final OkHttpClient HTTP_CLIENT = SNInstrumentation.newBuilder3().build();
    public LoadCallback<T> callback;
    public Response response;
    protected Map<String, String> headers;

    protected abstract String buildUrl(String... params);

    protected abstract void execute();

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * The callback is stored before execute runs, so execute can use it; call setHeaders first if
     * execute reads the headers.
     */
    public void setCallbackAndStart(LoadCallback callback) {
        this.callback = callback;
        execute();
    }
}
