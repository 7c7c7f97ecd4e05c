/*
 * Wraps OkHttp behind a lazily created singleton that keeps one shared client builder; each
 * request method turns an AbsParams (host, action, method, tag, JSON flag) into an OkHttp request,
 * enqueues it, and reports the outcome to an AbsCallBack. The AbsCallBack paths share one order:
 * drop cancelled calls, drop callbacks whose isDead is true, map IOExceptions to a user-facing
 * message, and on success either convert the body with convertSuccess or, for downloads, stream it
 * into a local file with progress reports. When isUI is true the callback runs through a
 * main-looper Handler; otherwise it runs on the OkHttp worker thread. Request tags let cancelTag
 * and cancelAll reach queued and running calls through the dispatcher that all clients built from
 * the shared builder use.
 */
package com.mivaro.snadlib.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.snadlib.net.okhttp.callback.AbsCallBack;
import com.mivaro.snadlib.net.okhttp.cookie.CookieJarManager;
import com.mivaro.snadlib.net.okhttp.params.AbsParams;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Instances come only from getInstance; the client configuration is static, so every instance
 * method works against the same builder.
 */
public class OkHttpManager {


    public static final String GET = "GET";
    public static final String POST = "POST";
    /**
     * Content type for every JSON request body this class builds, in both the plain and the upload
     * paths.
     */
    private final MediaType MEDIATYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static final HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile OkHttpManager instance;
    /**
     * Created on first use by getDelivery and bound to the main looper, so anything posted to it
     * runs on the UI thread.
     */
    private Handler delivery;
    /**
     * Static and volatile for the same double-checked locking as instance; callers that get it
     * through getOkHttpClientBuilder and change it alter every client built afterwards.
     */
    private static volatile OkHttpClient.Builder builder;
    private static final String LOG_TAG = "AD_Play";

    private OkHttpManager() {
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new OkHttpClient from the shared builder on each call. Clients from one OkHttp
     * builder share its Dispatcher and settings, which is what lets cancelTag find calls made
     * through earlier clients.
     */
    public OkHttpClient getOkHttpClient() {
        return getOkHttpClientBuilder().build();
    }

    /**
     * Lazily configures the builder once: cookies come from CookieJarManager, connect timeout is
     * 30 seconds, read and write timeouts are 10 seconds, and redirects and connection retries are
     * enabled.
     */
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        if (builder == null) {
            synchronized (OkHttpManager.class) {
                if (builder == null)
                    builder = SNInstrumentation.newBuilder3()
                            .followSslRedirects(true)
                            .cookieJar(CookieJarManager.getCookieJar())
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .followRedirects(true);
            }
        }
        return builder;
    }

    /**
     * Defaults isUI to true, so the callback is delivered on the main thread.
     */
    public void httpCall(final AbsParams params, final AbsCallBack callBack) {
        httpCall(params, callBack, true);
    }

    /**
     * Defaults isUI to false, so progress and result callbacks run on the OkHttp worker thread.
     */
    public void httpCallFile(final AbsParams params, final AbsCallBack callBack, File localFile) {
        httpCallFile(params, callBack, false, localFile);
    }


    /**
     * The callback sees at most one outcome per call: onSuccess with the converted data, or
     * onError with a message and, when a response arrived, its body text. If the call is cancelled
     * or the callback reports isDead, it sees nothing.
     */
    public void httpCall(final AbsParams params, final AbsCallBack callBack, final boolean isUI) {
        // The match with POST is exact and case-sensitive; any other method value, including null,
        // takes the query-string path and sends no body.
        final boolean isPost = POST.equals(params.getMethod());
        final StringBuffer url = new StringBuffer();
        url.append(params.getHost());
        url.append(params.getAction());
        Request.Builder requestbuilder = new Request.Builder();
        if (!isPost) {
            // For non-POST requests the parameters travel only in the URL, as built by
            // ParamUtils.params2Url.
            url.append(ParamUtils.params2Url(params));
        }
        requestbuilder.url(url.toString());
        requestbuilder.tag(params.getTag());
        if (isPost) {
            RequestBody requestBody;
            // JSON mode sends the whole params object serialized as one JSON body; otherwise each
            // key/value from ParamUtils.obj2Map becomes a URL-encoded form field.
            if (params.isJson()) {
                requestBody = RequestBody.create(
                        MEDIATYPE_JSON,
                        ParamUtils.obj2Json(params));
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                Map<String, String> biz = ParamUtils.obj2Map(params);
                for (Map.Entry<String, String> entry : biz.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                requestBody = formBuilder.build();
            }
            requestbuilder.post(requestBody);
        }
        requestbuilder.removeHeader("User-Agent");
        requestbuilder.addHeader("Content-Type", "application/json; charset=utf-8");
        final Request request = requestbuilder.build();
        System.nanoTime();
        OkHttpClient httpClient = getOkHttpClient();
        // The call is created through SNInstrumentation.newCall3 rather than httpClient.newCall,
        // and is then enqueued so the network work runs on OkHttp's dispatcher threads.
        Call call = SNInstrumentation.newCall3(httpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.nanoTime();
                // A call cancelled through cancelTag or cancelAll ends silently here, so the
                // caller receives neither onError nor onSuccess.
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead())
                        return;
                    String errorMsg = "服务器繁忙，请稍后重试";
                    // Timeouts are tested first. Host-lookup and socket errors share the
                    // connection-failure message, and any other IOException keeps the default
                    // server-busy message; for example, an UnknownHostException while offline
                    // yields the connection-failure text.
                    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                        errorMsg = "连接超时，请稍后重试";
                    } else if (e instanceof UnknownHostException
                            || e instanceof SocketException
                            || e instanceof ConnectException) {
                        errorMsg = "连接失败，请稍后重试";
                    }
                    // The message is copied into a final local so the posted Runnable can capture
                    // it.
                    if (isUI) {
                        final String msg = errorMsg;
                        getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(call, null, e, msg);
                            }
                        });
                    } else {
                        callBack.onError(call, null, e, errorMsg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callBack != null && !call.isCanceled()) {
                    // A dead callback still has its body closed here, because the early return
                    // skips the close at the end of onResponse.
                    if (callBack.isDead()) {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        return;
                    }
                    // Only 2xx responses reach convertSuccess; other status codes go to the error
                    // branch with the status message and the body text.
                    if (response != null && response.isSuccessful()) {
                        try {
                            // Conversion runs on the worker thread while the body is still open.
                            // The posted onSuccess later receives the converted data, by which
                            // time the body has been closed at the end of onResponse.
                            final Object data = callBack.convertSuccess(response);
                            if (isUI) {
                                getDelivery().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onSuccess(data, call, response);
                                    }
                                });
                            } else {
                                callBack.onSuccess(data, call, response);
                            }

                        } catch (final Exception e) {
                            LogUtil.je("OkHttp", e);
                            // The body text is read before posting because the close at the end of
                            // onResponse runs before the Runnable does; the error message is empty
                            // here because the cause is carried by the exception.
                            final String bodyStr = readBodyText(response);
                            if (isUI) {
                                getDelivery().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onError(call, response, e, "", bodyStr);
                                    }
                                });
                            } else {
                                callBack.onError(call, response, e, "", bodyStr);
                            }
                        }
                    } else {
                        // The same read-before-post rule applies here; readBodyText returns null
                        // when there is no body or reading it fails.
                        final String bodyStr = readBodyText(response);
                        if (isUI) {
                            getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onError(call, response, null, response.message(), bodyStr);
                                }
                            });
                        } else {
                            callBack.onError(call, response, null, response.message(), bodyStr);
                        }
                    }
                }
                // Closing here releases the connection on every non-early-return path, including
                // cancelled calls and missing callbacks.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Used for logging request bodies: non-POST requests give an empty string, and any failure
     * while writing the body gives a fixed message instead of an exception.
     */
    public static String bodyToString(final Request request) {

        if (!POST.equals(request.method())) {
            return "";
        }
        try {
            // The body is written from a rebuilt copy of the request into an in-memory okio Buffer
            // and then decoded as UTF-8.
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Exception e) {
            return "something error when play requestBody.";
        }

    }

    /**
     * Only builds the call on a fresh client; the caller must execute or enqueue it and handle the
     * response.
     */
    public Call httpGet(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient okHttpClient = getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        return call;
    }

    /**
     * Creation isn't synchronized; it relies on the Handler always wrapping the same main looper.
     */
    public Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    /**
     * Both the waiting queue and the in-flight list are scanned, because a tagged call can be in
     * either. The tag must be non-null, since equals is called on it. Cancelled calls then produce
     * no AbsCallBack result because of the isCanceled checks.
     */
    public void cancelTag(Object tag) {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Cancels every queued and running call on the shared dispatcher, including calls from
     * initRequest and httpGet.
     */
    public void cancelAll() {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    /**
     * Raw variant: the caller's OkHttp Callback is enqueued as is, with no thread switching,
     * message mapping or body closing done here. OkHttp rejects a POST without a body, so body
     * must be non-null.
     */
    public Call initRequest(String url, RequestBody body, Map<String, String> header, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if(header != null && header.size()>0) {
            Headers.Builder builder = new Headers.Builder();
            for(String key : header.keySet()){
                builder.add(key, header.get(key));
            }
            // headers() replaces the request's whole header set; repeated add calls on the
            // Headers.Builder let the map's entries coexist.
            requestBuilder.headers(builder.build());
        }
        // Builds the client directly from the shared builder, equivalent to getOkHttpClient.
        Call call = getOkHttpClientBuilder().build().newCall(requestBuilder.build());
        call.enqueue(callback);
        return call;
    }

    /**
     * Posts the given body and headers to an explicit url, then handles the result with the same
     * cancel, isDead, error-message and isUI delivery rules as httpCall, and returns the call so
     * the caller can cancel it.
     */
    public Call initRequest(final AbsParams params, final AbsCallBack callBack, final boolean isUI,
                            String url, RequestBody body, Map<String, String> header) {
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if(header != null && header.size()>0) {
            Headers.Builder builder = new Headers.Builder();
            for(String key : header.keySet()){
                builder.add(key, header.get(key));
            }
            requestBuilder.headers(builder.build());
        }
        final Request request = requestBuilder.build();
        OkHttpClient httpClient = getOkHttpClient();
        // Unlike the raw initRequest, the call is created through SNInstrumentation.newCall3, as
        // in httpCall.
        Call call = SNInstrumentation.newCall3(httpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead())
                        return;
                    String errorMsg = "服务器繁忙，请稍后重试";
                    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                        errorMsg = "连接超时，请稍后重试";
                    } else if (e instanceof UnknownHostException
                            || e instanceof SocketException
                            || e instanceof ConnectException) {
                        errorMsg = "连接失败，请稍后重试";
                    }
                    if (isUI) {
                        final String msg = errorMsg;
                        getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(call, null, e, msg);
                            }
                        });
                    } else {
                        callBack.onError(call, null, e, errorMsg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead()) {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        return;
                    }
                // This success check sits inside the callback and cancellation guard, so it is
                // skipped when callBack is null or the call was cancelled.
                if (response != null && response.isSuccessful()) {
                    try {
                        final Object data = callBack.convertSuccess(response);
                        if (isUI) {
                            getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(data, call, response);
                                }
                            });
                        } else {
                            callBack.onSuccess(data, call, response);
                        }

                    } catch (final Exception e) {
                        LogUtil.je("OkHttp", e);
                        final String bodyStr = readBodyText(response);
                        if (isUI) {
                            getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onError(call, response, e, "", bodyStr);
                                }
                            });
                        } else {
                            callBack.onError(call, response, e, "", bodyStr);
                        }
                    }
                } else {
                    final String bodyStr = readBodyText(response);
                    if (isUI) {
                        getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(call, response, null, response.message(), bodyStr);
                            }
                        });
                    } else {
                        callBack.onError(call, response, null, response.message(), bodyStr);
                    }
                }
                }
                // Closes the body after whichever branch ran; the error paths have already copied
                // the text through readBodyText.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        });
        return call;
    }


    /**
     * Always delivers on the worker thread, because isUI is passed as false.
     */
    public void httpCallFileUpload(final AbsParams params, final AbsCallBack callBack, File localFile) {
        httpCallUpload(params, callBack, false,localFile);
    }


    /**
     * Always sends a POST to host plus action with no query string; in multipart mode the form
     * fields come from ParamUtils.obj2Map and are followed by the file part.
     */
    private void httpCallUpload(final AbsParams params, final AbsCallBack callBack, final boolean isUI,File imageFile) {
        final StringBuffer url = new StringBuffer();
        url.append(params.getHost());
        url.append(params.getAction());
        Request.Builder requestbuilder = new Request.Builder();
        requestbuilder.url(url.toString());
        requestbuilder.tag(params.getTag());

        // The file is wrapped as a request body with an image/jpg type; OkHttp reads it from disk
        // only when the request is written.
        final RequestBody fileBody = RequestBody
                .create(MediaType.parse("image/jpg"),
                        imageFile);

        RequestBody requestBody;

        if (params.isJson()) {
            requestBody = RequestBody.create(
                    MEDIATYPE_JSON,
                    ParamUtils.obj2Json(params));
        } else {
            // 创建RequestBody对象
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            // FORM type makes the body multipart/form-data, as required for mixing text fields
            // with a file part.
            multipartBuilder.setType(MultipartBody.FORM);
            Map<String, String> biz = ParamUtils.obj2Map(params);
            for (Map.Entry<String, String> entry : biz.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // The file goes in the form field "file" with the fixed filename "filename", whatever
            // the local file is called.
            multipartBuilder.addFormDataPart("file", "filename", fileBody);
            requestBody = multipartBuilder.build();
        }

        requestbuilder.post(requestBody);

        requestbuilder.removeHeader("User-Agent");
        final Request request = requestbuilder.build();
        OkHttpClient httpClient = getOkHttpClient();
        Call call = SNInstrumentation.newCall3(httpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.nanoTime();
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead())
                        return;
                    String errorMsg = "服务器繁忙，请稍后重试";
                    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                        errorMsg = "连接超时，请稍后重试";
                    } else if (e instanceof UnknownHostException
                            || e instanceof SocketException
                            || e instanceof ConnectException) {
                        errorMsg = "连接失败，请稍后重试";
                    }
                    if (isUI) {
                        final String msg = errorMsg;
                        getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(call, null, e, msg);
                            }
                        });
                    } else {
                        callBack.onError(call, null, e, errorMsg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead()) {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        return;
                    }
                    if (response != null && response.isSuccessful()) {
                        try {
                            final Object data = callBack.convertSuccess(response);
                            if (isUI) {
                                getDelivery().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onSuccess(data, call, response);
                                    }
                                });
                            } else {
                                callBack.onSuccess(data, call, response);
                            }

                        } catch (final Exception e) {
                            LogUtil.je("OkHttp", e);
                            final String bodyStr = readBodyText(response);
                            if (isUI) {
                                getDelivery().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onError(call, response, e, "", bodyStr);
                                    }
                                });
                            } else {
                                callBack.onError(call, response, e, "", bodyStr);
                            }
                        }
                    } else {
                        final String bodyStr = readBodyText(response);
                        if (isUI) {
                            getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onError(call, response, null, response.message(), bodyStr);
                                }
                            });
                        } else {
                            callBack.onError(call, response, null, response.message(), bodyStr);
                        }
                    }
                }
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        });
    }


    /**
     * Downloads the response body into localFile, reporting progress through onProgress. Request
     * building matches httpCall, except that no Content-Type header is added.
     */
    public void httpCallFile(final AbsParams params, final AbsCallBack callBack, final boolean isUI, final File localFile) {
        final boolean isPost = POST.equals(params.getMethod());
        final StringBuffer url = new StringBuffer();
        url.append(params.getHost());
        url.append(params.getAction());
        Request.Builder requestbuilder = new Request.Builder();
        if (!isPost) {
            url.append(ParamUtils.params2Url(params));
        }
        requestbuilder.url(url.toString());
        requestbuilder.tag(params.getTag());
        if (isPost) {
            RequestBody requestBody;
            if (params.isJson()) {
                requestBody = RequestBody.create(
                        MEDIATYPE_JSON,
                        ParamUtils.obj2Json(params));
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                Map<String, String> biz = ParamUtils.obj2Map(params);
                for (Map.Entry<String, String> entry : biz.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                requestBody = formBuilder.build();
            }
            requestbuilder.post(requestBody);
        }
        requestbuilder.removeHeader("User-Agent");
        final Request request = requestbuilder.build();
        OkHttpClient httpClient = getOkHttpClient();


        Call call = SNInstrumentation.newCall3(httpClient, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every failure is logged with method, URL, POST body and exception, even when the
                // call was cancelled or the callback is dead.
                LogUtil.i("OkHttp", String.format("%s %s\n%s\n%s", request.method(), request.url().toString(), bodyToString(request), e.toString()));
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead())
                        return;
                    String errorMsg = "服务器繁忙，请稍后重试";
                    if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                        errorMsg = "连接超时，请稍后重试";
                    } else if (e instanceof UnknownHostException
                            || e instanceof SocketException
                            || e instanceof ConnectException) {
                        errorMsg = "连接失败，请稍后重试";
                    }
                    LogUtil.je("OkHttp", e);
                    if (isUI) {
                        final String msg = errorMsg;
                        getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onError(call, null, e, msg);
                            }
                        });
                    } else {
                        callBack.onError(call, null, e, errorMsg);
                    }
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Unlike the other handlers, this one dereferences response.body() without null
                // checks; OkHttp supplies a non-null body to onResponse.
                if (callBack != null && !call.isCanceled()) {
                    if (callBack.isDead()) {
                        response.body().close();
                        return;
                    }
                    // A non-2xx status skips the download and reports the status message without
                    // body text.
                    if (response.isSuccessful()) {
                        try {
                            // When isUI is true, the body is first buffered here on the worker
                            // thread, and the file writes run inside the posted Runnable. The early
                            // return keeps the close at
                            // the end of onResponse from shutting the body before that Runnable
                            // reads it.
                            if (isUI) {
                                response.body().source().request(Long.MAX_VALUE);
                                getDelivery().post(new Runnable() {
                                    @Override
                                    public void run() {
										progressCallBack(callBack, call,response,localFile);
                                    }
                                });
                                // the body is read and closed later on the main thread
                                return;
                            } else {
								progressCallBack(callBack, call,response,localFile);
                            }
                        } catch (final Exception e) {
                            // Only exceptions thrown outside progressCallBack reach this handler,
                            // because progressCallBack catches its own errors and reports them
                            // through onError.
                            LogUtil.je("OkHttp", e);
                            if (isUI) {
                                getDelivery().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onError(call, response, e, "");
                                    }
                                });
                            } else {
                                callBack.onError(call, response, e, "");
                            }
                        }
                    } else {
                        // This onError overload takes no body text, unlike the one in httpCall.
                        if (isUI) {
                            getDelivery().post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onError(call, response, null, response.message());
                                }
                            });
                        } else {
                            callBack.onError(call, response, null, response.message());
                        }
                    }
                }
                // In the non-UI path progressCallBack has already closed the body; closing it
                // again here has no further effect.
                response.body().close();
            }
        });
    }

	/**
	 * Streams the body into localFile, overwriting it, in 2048-byte reads. After each read it
	 * reports the running total: reads of 2048, 2048 and 904 bytes on a 5000-byte body report
	 * 2048, 4096 and 5000. It ends with onSuccess carrying null data, or onError with the status
	 * message on any failure.
	 */
	private void progressCallBack(AbsCallBack callBack,Call call,Response response,File localFile){
		InputStream is = null;
		byte[] buf = new byte[2048];
		int len = 0;
		FileOutputStream fos = null;
		try {
			// contentLength is -1 when the server sends no length, so callers should treat total
			// as unknown in that case.
			long total = response.body().contentLength();
			LogUtil.e("OkHttp","total------>" + total);
			long current = 0;
			is = response.body().byteStream();
			fos = new FileOutputStream(localFile);
			// read returns -1 only at the end of the stream; a short read still advances current
			// by exactly the bytes written.
			while ((len = is.read(buf)) != -1) {
				current += len;
				fos.write(buf, 0, len);
				LogUtil.e("OkHttp","current------>" + current);
				callBack.onProgress(total, current);
			}
			fos.flush();
			// onSuccess is called only after the whole body has been written and flushed to the
			// file.
			callBack.onSuccess(null ,call,response);
		} catch (Exception e) {
			LogUtil.e("OkHttp",e.toString());
			// The exception isn't forwarded; onError gets a null exception and the response's
			// status message, which is usually "OK" here because the status was already
			// successful.
			callBack.onError(call, response, null, response.message());
		}finally {
			// Both streams are closed even after a failure; a close error is only logged so it
			// can't mask the success or error already reported.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				LogUtil.e("OkHttp",e.toString());
			}
		}
		// Closing the body after the streams releases the connection, and it is the only close in
		// the isUI path of httpCallFile.
		response.body().close();
	}

	/**
	 * string() reads and closes the whole body, so it can run only once per response; a body
	 * already consumed, for example by convertSuccess, ends in the catch.
	 */
	private static String readBodyText(Response response) {
		try {
			if (response != null && response.body() != null)
				return response.body().string();
		} catch (Exception e) {
			LogUtil.je("OkHttp", e);
		}
		// Null means no response, no body, or a failed read, and callers pass it on to onError
		// unchanged.
		return null;
	}

}
