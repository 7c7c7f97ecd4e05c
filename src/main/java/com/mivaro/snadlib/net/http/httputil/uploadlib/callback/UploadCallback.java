/*
 * Upload listener that receives start, progress, the server response text on finish, or an error
 * string.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.callback;

public interface UploadCallback extends FileCallback {

    void onStart();

    void onProgress(long frequency, long pastTime, float percent);

    void onFinish(String response);

    void onError(String error);

}
