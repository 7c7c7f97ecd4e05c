/*
 * Logs each call through LogUtil with its URL, the request body text, the method, the status code,
 * the elapsed time in milliseconds and up to 1 MiB of the response body. peekBody reads a copy, so
 * the response handed back still has its full body.
 */
package com.mivaro.snadlib.http.interceptor;

import com.mivaro.snadlib.utils.LogUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class LogInterceptor implements Interceptor {
    public static final String[] NO_LOG_URLS = new String[]{"wcms-web/device/heartbeat.do", "oamp-web/refreshDevice"};

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        // t2 is taken after peekBody, so the logged time includes reading up to 1 MiB of the
        // response body.
        String bodyToString = response.peekBody(1024 * 1024).string();
        long t2 = System.nanoTime();
        LogUtil.d("AD_Play", String.format(Locale.getDefault(), "%s\n%s\n%s code=%s in %.1fms\n%s",
                url, bodyToString(request), request.method(), response.code(), (t2 - t1) / 1e6d, bodyToString));
        return response;
    }

    /**
     * Returns the body as UTF-8 text for POST, PUT and DELETE and "" for other methods. If
     * anything fails, such as a null body, it returns a fixed message instead.
     */
    public static String bodyToString(final Request request) {
        try {
            if ("POST".equals(request.method()) ||
                    "PUT".equals(request.method()) ||
                    "DELETE".equals(request.method())) {
                final Request copy = request.newBuilder().build();
                Buffer buffer = new Buffer();
                try {
                    copy.body().writeTo(buffer);
                    return buffer.readUtf8();
                } finally {
                    buffer.close();
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "something error when play requestBody.";
        }
    }
}
