/*
 * Listener for a download's lifecycle: waiting, start with size and position, progress, the
 * finished File, an error string, cancel and pause.
 */
package com.mivaro.snadlib.net.http.httputil.uploadlib.callback;

import java.io.File;

public interface DownloadCallback extends FileCallback {

    void onWait();

    void onStart(long fileSize, long current, float percent);

    void onProgress(long frequency, long pastTime, float percent);

    void onFinish(File file);

    void onError(String error);

    void onCancel();

    void onPause();
}
