/*
 * Owns one process-wide OkHttpClient and turns Retrofit service interfaces such as ApiServer into
 * callable proxies. The lazily created singleton builds the client once in its constructor, with a
 * cookie jar, four application interceptors and fixed timeouts. getApi then wraps that shared
 * client in a new Retrofit on each call, using a JSON converter and an RxJava2 call adapter.
 */
package com.mivaro.snadlib.http;

import com.mivaro.snadlib.http.converter.JsonConverterFactory;
import com.mivaro.snadlib.http.cookie.CookieJarManager;
import com.mivaro.snadlib.http.interceptor.CommonParamsInterceptor;
import com.mivaro.snadlib.http.interceptor.JsonpHandleInterceptor;
import com.mivaro.snadlib.http.interceptor.LogInterceptor;
import com.mivaro.snadlib.http.request.SnCallFactory;
import com.mivaro.snadlib.utils.HttpsUtils;
import com.mivaro.snadlib.utils.StringUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiManager {
    private static OkHttpClient mOkHttpClient;
    public static HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);

    /**
     * Removing User-Agent before adding it leaves exactly one User-Agent header, the value from
     * CookieJarManager, whatever the request carried before.
     */
    private Interceptor interceptor = chain -> {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder()
                .addHeader("Content-Type", "charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .removeHeader("User-Agent")
                .addHeader("User-Agent", CookieJarManager.getUserAgent());
        return chain.proceed(builder.build());
    };

    /**
     * Field initializers run before this constructor body, so interceptor is already set when
     * initOkHttpClient adds it to the client.
     */
    private ApiManager() {
        initOkHttpClient();
    }

    public static final ApiManager getInstance() {
        return ApiManagerHolder.INSTANCE;
    }


    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * builds INSTANCE exactly once, even when several threads make that first call at the same
     * time.
     */
    private static class ApiManagerHolder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    private synchronized void initOkHttpClient() {
        new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        if (mOkHttpClient == null) {
            synchronized (ApiManager.class) {
                if (mOkHttpClient == null) {
                    // Requests pass through the application interceptors in the order they are
                    // added here: common parameters, then the header rewrite, logging and JSONP
                    // handling. Responses come back through them in reverse order.
                    mOkHttpClient = SNInstrumentation.newBuilder3()
                            .cookieJar(CookieJarManager.getCookieJar())// cookie缓存
                            .addInterceptor(new CommonParamsInterceptor())
                            .addInterceptor(interceptor)
                            .addInterceptor(new LogInterceptor())
                            .addInterceptor(new JsonpHandleInterceptor())
                            .connectTimeout(30, TimeUnit.SECONDS)// 连接超时、默认10s
                            .readTimeout(10, TimeUnit.SECONDS)// 读取超时、默认10s
                            .writeTimeout(10, TimeUnit.SECONDS)//WRITE超时、默认为10s。
                            .retryOnConnectionFailure(true)// 失败重发
                            .followRedirects(true)// 跟踪重定向。
                            .followSslRedirects(true)// 允许从一个HTTPS URL重定向到另一个HTTPS URL。
                            .build();
                }
            }
        }
    }

    public OkHttpClient getOkHttpClient(){
        return mOkHttpClient;
    }

    public <T> T getApi(Class<T> t, String baseUrl) {
        // Each call builds a fresh Retrofit and proxy, but all of them share mOkHttpClient and its
        // cookie jar.
        baseUrl = StringUtil.isEmpty(baseUrl) ? "" : baseUrl;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // RxJava
                .client(mOkHttpClient)
                .callFactory(new SnCallFactory(mOkHttpClient))
                .build();
        return retrofit.create(t);
    }


}
