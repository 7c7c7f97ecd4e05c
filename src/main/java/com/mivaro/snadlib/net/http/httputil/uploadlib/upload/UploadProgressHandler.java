/*
 * Converts upload message codes into UploadCallback calls on the Handler's thread. getHandler
 * exposes the Handler that ProgressRequestBody posts to. handleMessage maps 0x1001 to onStart,
 * 0x1002 to onProgress, 0x1007 to onFinish and 0x1008 to onError, and ignores any other code.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.upload;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snadlib.net.http.httputil.uploadlib.callback.UploadCallback;
import com.mivaro.snadlib.utils.DownUploadUtils;

public class UploadProgressHandler {

    private UploadCallback uploadCallback;

    public UploadProgressHandler(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 开始上传
                case 0x1001:
                    uploadCallback.onStart();
                    break;
                // 上传进度
                case 0x1002:
                    // Bytes written and total length arrive as arg1 and arg2 and fill onProgress's
                    // first two parameters, with the percentage computed by DownUploadUtils.
                    uploadCallback.onProgress(msg.arg1, msg.arg2, DownUploadUtils.getPercentage(msg.arg1, msg.arg2));
                    break;
                // 上传成功
                case 0x1007:
                    uploadCallback.onFinish(msg.obj.toString());
                    break;
                // 上传失败
                case 0x1008:
                    uploadCallback.onError(msg.obj.toString());
                    break;
            }
        }
    };

}
