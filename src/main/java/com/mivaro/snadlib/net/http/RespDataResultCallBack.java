/*
 * Bridges OkHttp responses to an Android Handler. Each outcome becomes a message sent to mHandler
 * with id mWhat and a result code: 0 on success, 204 when parsing fails, and 301, 302 or 303 for
 * network errors. The body type is resolved from the subclass's type argument and used to
 * deserialize JSON in convertSuccess. Successes then pass through one shared single-thread
 * executor, so deliveries from all instances stay ordered. Failures are classified in onError and
 * logged with their timing.
 */
package com.mivaro.snadlib.net.http;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.$Gson$Types;
import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.event.EventNetAbnormal;
import com.mivaro.snadlib.net.okhttp.OkHttpManager;
import com.mivaro.snadlib.net.okhttp.callback.AbsCallBack;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.JsonUtil;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.MathUtils;
import com.mivaro.snadlib.utils.MsgUtils;
import com.mivaro.snadlib.utils.RegisterUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 统一处理请求回调，json解析成bean对象
 */

public class RespDataResultCallBack<T> extends AbsCallBack<T> {
    private static final String TAG =  "["+ SnAdManager.getEnv()+"]"+ "AD_Play";
    /**
     * Handler and message id through which every outcome of this request is reported. Both are set
     * before the type lookup in each constructor, because a failed lookup already sends a message
     * using them.
     */
    private Handler mHandler;
    private int mWhat;
    /**
     * Type that JsonUtil deserializes into; it is null when resolution failed, in which case
     * convertSuccess retries the lookup.
     */
    private Type parameterType;
    private boolean isFormat = true;
    private boolean isAES = true;

    /**
     * Resolves the body type from the concrete class, so a subclass declared as extends
     * RespDataResultCallBack<String> gets String.
     */
    public RespDataResultCallBack(Handler handler, int what) {
        super(handler);
        mHandler = handler;
        mWhat = what;
        parameterType = getSuperClassTypeParameter(getClass());
    }

    /**
     * An explicit type takes precedence, which lets callers supply a full generic type without
     * subclassing; null falls back to the class lookup.
     */
    public RespDataResultCallBack(Handler handler, int what, Type type) {
        super(handler);
        mHandler = handler;
        mWhat = what;
        if (type != null)
            parameterType = type;
        else
            parameterType = getSuperClassTypeParameter(getClass());
    }

    /**
     * Hands the parent a reference object instead of the handler, and getReference later attaches
     * that object to every message.
     */
    public RespDataResultCallBack(Object reference, Handler handler, int what, Type type) {
        super(reference);
        mHandler = handler;
        mWhat = what;
        if (type != null)
            parameterType = type;
        else
            parameterType = getSuperClassTypeParameter(getClass());
    }


    /**
     * Reads the first type argument of the direct generic superclass and canonicalizes it with
     * Gson. If the superclass is a raw Class, there is no argument to read, so it reports code 204
     * through the handler and returns null.
     */
    private Type getSuperClassTypeParameter(Class<? extends RespDataResultCallBack> clz) {
        Type superClass = clz.getGenericSuperclass();
        if (superClass instanceof Class) {
            LogUtil.e("AD_Play", "getSuperClassTypeParameter:  Miss type parameter...");
            MsgUtils.sendMsg(mHandler, mWhat, 204, -1, "Miss type parameter...", getReference(), false);
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        Type typeArgument = parameterized.getActualTypeArguments()[0];
        return $Gson$Types.canonicalize(typeArgument);
    }

    @Override
    public T convertSuccess(Response response) {
        T data = null;
        try {
            if (parameterType == null)
                parameterType = getSuperClassTypeParameter(getClass());
            data = JsonUtil.deserialize(response.body().string(), parameterType);
        } catch (Exception e) {
            LogUtil.e("AD_Play", "convertSuccess callback fail: " + e.getMessage());
            MsgUtils.sendMsg(mHandler, mWhat, 204, -1, e.getMessage(), getReference(), false);
        }
        return data;
    }

    @Override
    public void onSuccess(T s, Call call, Response response) {
        super.onSuccess(s, call, response);
        THREAD_POOL_EXECUTOR.execute(new TransRunnable<T>(s, call, response, this));
    }

    @Override
    public void onError(Call call, Response response, Exception e, String keyMsg) {
        super.onError(call, response, e, keyMsg);
        String errmsg = e != null ? e.getMessage() : keyMsg;
        int ecode = -1;
        int netType;
        if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            ecode = 303;
            netType = EventNetAbnormal.NET_TIME_OUT;
        } else if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof ConnectException) {
            ecode = 302;
            netType = EventNetAbnormal.NET_CONNECT_SERVER_FAIL;
        }else{
            ecode = 301;
            netType = EventNetAbnormal.NET_UNKOWN;
        }
        RegisterUtils.postEvent(new EventNetAbnormal(netType));
        reportFailToCloudy(call,errmsg);
        MsgUtils.sendMsg(mHandler, mWhat, ecode, -1, errmsg, getReference(), false);
    }

    @Override
    public void onError(Call call, Response response, Exception e, String keyMsg, String valueMsg) {
        super.onError(call, response, e, keyMsg, valueMsg);
        String errmsg = e != null ? e.getMessage() : keyMsg;
        int ecode = 301;
        if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException)
            ecode = 303;
        else if (e instanceof UnknownHostException || e instanceof SocketException) {
            ecode = 302;
        } else if (e instanceof ConnectException) {
            ecode = 302;
        }
        reportFailToCloudy(call,valueMsg);
        MsgUtils.sendMsg(mHandler, mWhat, ecode, -1, errmsg, getReference(), false);
    }

    /**
     * Builds one log entry from elapsed time, URL, request body and response text; any exception
     * is swallowed so that logging never stops delivery.
     */
    private void reportSuccessToCloudy(final String responce, final Call call) {
        try {
            String reqTime = "["+ calculateRequestTime(call)+"ms]";
            String uri = "SUCCESS:" + call.request().url().toString();
            String str = reqTime+uri+"\n"+OkHttpManager.bodyToString(call.request())+"\n"+responce;
            if (isAES)
                LogUtil.d(TAG, str);
            else
                LogUtil.d(TAG, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Failure counterpart of the success log, prefixed FAIL; it also swallows its own exceptions
     * because it runs inside onError.
     */
    private void reportFailToCloudy(final Call call,final String responce) {
        try {
            String timeCost = "["+calculateRequestTime(call)+"ms]";
            String uri = "FAIL:"+call.request().url().toString();
            String str = timeCost+uri+"\n"+OkHttpManager.bodyToString(call.request())+"\n"+responce;
            LogUtil.d(TAG, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the milliseconds elapsed since the Request-Time header value, or "-" when the header
     * is absent or empty. With a header value of 1000 and a current time of 1250, the result is
     * "250".
     */
    private String calculateRequestTime(Call call){
        String requestTime = call.request().headers().get("Request-Time");
        if(TextUtils.isEmpty(requestTime))
            return "-";
        long stime = MathUtils.valueOfLong(requestTime);
        long etime = System.currentTimeMillis();
        // an unparsable start time yields a cost of 0
        etime = etime - (stime != -1L ? stime : etime);
        return String.valueOf(etime);
    }

    public boolean isFormat() {
        return isFormat;
    }

    public void setFormat(boolean format) {
        isFormat = format;
    }

    public boolean isAES() {
        return isAES;
    }

    public void setAES(boolean AES) {
        isAES = AES;
    }


    private static class TransRunnable<T> implements Runnable {
        private T data;
        private Call call;
        private Response response;
        private RespDataResultCallBack respDataResultCallBack;

        public TransRunnable(T data, Call call, Response response, RespDataResultCallBack<T> respDataResultCallBack) {
            this.data = data;
            this.call = call;
            this.response = response;
            this.respDataResultCallBack = respDataResultCallBack;
        }

        @Override
        public void run() {
            String req = null;
            if(data instanceof String)
                req = (String)data;
            else
                req = JsonUtil.serialize(data);
            respDataResultCallBack.reportSuccessToCloudy(req, call);
            String uri = call.request().url().toString();
            if (EmptyUtils.isEmpty(req))
                Log.e(TAG, "响应信息为空:" + uri);
            MsgUtils.sendMsg(((RespDataResultCallBack<T>) respDataResultCallBack).mHandler, ((RespDataResultCallBack<T>) respDataResultCallBack).mWhat, 0, -1, data, respDataResultCallBack.getReference(), false);
        }
    }

    /**
     * Unbounded queue, so submissions are never rejected and wait in order behind the single
     * worker.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * Names worker threads NetTransHelperThread #1, #2 and so on, using one counter for the static
     * factory.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "NetTransHelperThread #" + mCount.getAndIncrement());
        }
    };

    /**
     * Single-thread {@link Executor} that delivers successful responses in order.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);
}
