/*
 * Unwraps JSONP responses: it reads the whole response body as text and, when a ( comes before the
 * first {, keeps only what lies between that ( and the last character. The body is rebuilt with
 * the same media type. Bodies with no { are returned unchanged.
 */
package com.mivaro.snadlib.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Jsonp处理拦截器
 */

public class JsonpHandleInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response proceed = chain.proceed(chain.request());
        ResponseBody body = proceed.body();
        MediaType mediaType = body.contentType();
        String content = body.string();
        int start = content.indexOf("(");
        int startJson = content.indexOf("{");
        if (start != -1 && start < startJson) {
            content = content.substring(start + 1, content.length() - 1);
        }
        return proceed.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
