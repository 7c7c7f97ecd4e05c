/*
 * Fetches play data for one request. buildUrl turns the headers map held by the base task into a
 * query, signs it with the streaming SDK and appends the signature. fetchPlayData sends that
 * request on the shared HTTP client and parses the JSON body. On success the callback gets the
 * parsed object plus a JSON fragment cut out around the "resource" key. On failure it gets a code
 * chosen by exception type, a message and a freshly built URL.
 */
package com.ixraren.ottplayer.prepare;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.entity.play.OnePlayData;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;
import okhttp3.Response;

public class OnePlayJsonReader extends HttpRequestTask<OnePlayData> {
    private static final String TAG = "OnePlayJsonReader--";
    private static final String PLAY_URL = "http://api.vendor.example/ups-service/play";

    @Override // com.ixraren.ottplayer.prepare.HttpRequestTask
    protected String buildUrl(String[] args) {
        // Without headers there is nothing to sign, so no URL is built. OkHttp's request builder
        // then throws on the null URL, which lands in the catch-all failure branch.
        if (this.headers == null) {
            return null;
        }
        PPStreamingSDK.AntiHotlinkingSignInfo info = new PPStreamingSDK.AntiHotlinkingSignInfo();
        // The "type" header goes to the signer, which fills info. Any non-zero return means there
        // is no signature and no URL.
        int ret = PPStreamingSDK.AntiHotlinkingSign(this.headers.get("type"), info);
        if (ret != 0) {
            LogUtils.d(TAG, "[OnePlayJsonReader][createUrl][ret=" + ret + "]");
            return null;
        }
        return UriHelper.createUri(PLAY_URL, "", this.headers) + "&" + info.data;
    }

    @Override // com.ixraren.ottplayer.prepare.HttpRequestTask
    protected void execute() {
        fetchPlayData();
    }

    private void fetchPlayData() {
        try {
            String requestUrl = buildUrl((String[]) null);
            Request request = new Request.Builder().get().tag(this).url(requestUrl).build();
            Response response = CloudyTraceUtil.getResponse(HTTP_CLIENT, request);
            // The response is stored in the base-task field before parsing, so the finally block
            // can close the body even when reading or parsing throws.
            this.response = response;
            LogUtils.d(TAG, "[OnePlayJsonReader][doGetData]issuccess:" + response.isSuccessful() + ",url:" + requestUrl);
            if (response.isSuccessful()) {
                String body = response.body().string();
                Type type = new OnePlayDataType().getType();
                OnePlayData pd = (OnePlayData) new Gson().fromJson(body, type);
                // Example: for a body ...,"resource":{"id":1},"resourceInfo":... the start is the
                // r of resource and the end is the r of resourceInfo. Starting one char earlier
                // keeps the opening quote, and stopping two chars earlier drops the comma and
                // quote, giving {"resource":{"id":1}}. If either key is missing, is out of order,
                // or resource sits at index 0, the fragment stays empty.
                int resourceStart = body.indexOf("resource");
                int resourceEnd = body.lastIndexOf("resourceInfo");
                String resourceJson = "";
                if (resourceStart > 0 && resourceEnd > resourceStart) {
                    resourceJson = "{" + body.substring(resourceStart - 1, resourceEnd - 2) + "}";
                }
                this.callback.onSuccess(pd, resourceJson);
            } else if (this.callback != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: callback fail because response fail]");
                int statusCode = response.code();
                this.callback.onFail(statusCode, "服务器响应错误，错误码：" + statusCode, requestUrl);
            }
        } catch (SocketException e) {
            if (this.callback != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e.toString());
                // Failure URLs come from calling buildUrl again, which signs anew rather than
                // reusing the URL that was sent.
                this.callback.onFail(111, "网络异常", buildUrl((String[]) null));
            }
        } catch (SocketTimeoutException e2) {
            if (this.callback != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e2.toString());
                this.callback.onFail(111, "网络超时", buildUrl((String[]) null));
            }
        } catch (UnknownHostException e3) {
            if (this.callback != null) {
                LogUtils.e(TAG, "callback fail because exception:" + e3.toString());
                this.callback.onFail(114, "网络环境异常", buildUrl((String[]) null));
            }
        } catch (IOException e4) {
            // Socket errors, timeouts and unknown hosts are IOExceptions too, so they are caught
            // first; any other I/O error gets 125, and Gson parse errors get 103 before the
            // catch-all 128.
            if (this.callback != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: " + e4.toString() + "]");
                this.callback.onFail(125, "获取详情出错，请检查网络", buildUrl((String[]) null));
            }
        } catch (JsonSyntaxException e5) {
            if (this.callback != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: " + e5.toString() + "]");
                this.callback.onFail(103, "后台数据异常，解析出错", buildUrl((String[]) null));
            }
        } catch (Exception e6) {
            if (this.callback != null) {
                LogUtils.e(TAG, "[OnePlayJsonReader][doGetData][log>>Exception: " + e6.toString() + "]");
                this.callback.onFail(128, "数据异常", buildUrl((String[]) null));
            }
        } finally {
            // Closes the response kept by the base task
            if (this.response != null) {
                this.response.body().close();
            }
        }
    }
}
