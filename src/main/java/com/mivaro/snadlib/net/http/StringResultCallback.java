/*
 * Subclass that returns the raw response body as a String instead of parsing JSON; success
 * delivery, logging and error mapping come from the parent.
 */
package com.mivaro.snadlib.net.http;

import android.os.Handler;

import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.MsgUtils;

import java.io.IOException;

import okhttp3.Response;

public class StringResultCallback extends RespDataResultCallBack<String> {
    /**
     * Keeps its own copies of the handler and message id because the parent's fields are private.
     */
    private Handler mHandler;
    private int mWhat;

    public StringResultCallback(Handler handler, int what) {
        super(handler, what);
        mHandler = handler;
        mWhat = what;
    }

    @Override
    public String convertSuccess(Response response) {
        String data = null;
        try {
            data = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("AD_Play", "convertSuccess callback fail: " + e.getMessage());
            MsgUtils.sendMsg(mHandler, mWhat, 204, -1, e.getMessage(), false);
        }
        return data;
    }
}
