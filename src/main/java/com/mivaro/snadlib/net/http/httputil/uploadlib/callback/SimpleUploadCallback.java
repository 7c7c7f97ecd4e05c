/*
 * The same do-nothing adapter for UploadCallback: all four events are ignored until a subclass
 * overrides them.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.callback;

public abstract class SimpleUploadCallback implements UploadCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(long frequency, long pastTime, float percent) {

    }

    @Override
    public void onFinish(String response) {

    }

    @Override
    public void onError(String error) {

    }
}
