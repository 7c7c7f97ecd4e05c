/*
 * Gives every DownloadCallback method an empty body, so a subclass overrides only the events it
 * cares about. It declares nothing abstract, yet being abstract it can only be used through a
 * subclass.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.callback;

import java.io.File;

public abstract class SimpleDownloadCallback implements DownloadCallback {
    @Override
    public void onWait() {

    }

    @Override
    public void onStart(long fileSize, long current, float percent) {

    }

    @Override
    public void onProgress(long frequency, long pastTime, float percent) {

    }

    @Override
    public void onFinish(File file) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPause() {

    }
}
