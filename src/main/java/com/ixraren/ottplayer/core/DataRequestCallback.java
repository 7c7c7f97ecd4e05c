/*
 * Prepare callback for the initial media data request: when the URLs are ready it passes the info
 * to the app's play-status listener, and a prepare error is forwarded to the controller's onError.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.utils.LogUtils;

class DataRequestCallback implements MediaPreparer.PrepareCallback {
    final OttPlaybackController controller;

    DataRequestCallback(OttPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onUrlsReady(MediaPlayInfo info, long code, long count, String crash,
                            String invoid) {
        // The listener is optional and is cleared by releaseController, so readiness is dropped
        // when no listener is set.
        if (controller.playStatusListener != null) {
            controller.playStatusListener.onDataPrepared(info);
        }
    }

    @Override
    public void onPrepareError(MediaPlayInfo info, SdkError error) {
        LogUtils.e("PLAYER--", ".requestPPMedia excepiton:");
        controller.onError(info, error);
    }
}
