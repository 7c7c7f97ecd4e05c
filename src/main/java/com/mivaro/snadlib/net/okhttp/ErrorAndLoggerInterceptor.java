/*
 * OkHttp interceptor that times each call. For text-like responses it logs, at error level, the
 * URL, POST body, method, status code, elapsed milliseconds and full response body. It then
 * rebuilds the response around a copy of the body it read. Other responses pass through unread and
 * unlogged.
 */
package com.mivaro.snadlib.net.okhttp;

import com.mivaro.snadlib.utils.LogUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class ErrorAndLoggerInterceptor implements Interceptor {

    private final String TAG = "OkHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The timer wraps only chain.proceed, so it covers the rest of the chain and the network
        // but not the logging below.
        long t1 = System.nanoTime();
        Request request = chain.request();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        ResponseBody body = response.body();
        MediaType mediaType = body.contentType();
        if (isText(mediaType)) {
            // string() reads the entire body into memory in one go.
            String resp = body.string();
            // Nanoseconds are divided by 1e6 for milliseconds, e.g. 12,345,678 ns logs as 12.3ms.
            LogUtil.e(TAG, String.format(Locale.getDefault(), "%s\n%s\n%s code=%s in %.1fms\n%s",
                    request.url().toString(), bodyToString(request), request.method(), response.code(), (t2 - t1) / 1e6d, resp));
            // the body was consumed above, so hand on a fresh copy
            response = response.newBuilder().body(ResponseBody.create(mediaType, resp)).build();
        }
        return response;
    }

    /**
     * A main type of "text" matches any subtype. Otherwise only json, xml, html and webviewhtml
     * subtypes count, so application/json passes while application/octet-stream and a null type do
     * not.
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType != null) {
            if (mediaType.type() != null && mediaType.type().equals("text")) {
                return true;
            }
            if (mediaType.subtype() != null) {
                if (mediaType.subtype().equals("json") ||
                        mediaType.subtype().equals("xml") ||
                        mediaType.subtype().equals("html") ||
                        mediaType.subtype().equals("webviewhtml")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String bodyToString(final Request request) {
        // Only POST bodies are printed; other methods put an empty line in the log.
        if (!"POST".equals(request.method())) {
            return "";
        }
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            // Decodes as UTF-8 whatever charset the body declares.
            return buffer.readUtf8();
        } catch (final Exception e) {
            return "something error when play requestBody.";
        }
    }
}
