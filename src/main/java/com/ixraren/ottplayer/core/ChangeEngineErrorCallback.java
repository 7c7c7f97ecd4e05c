/*
 * Prepare callback for an engine change that acts only on failures: a prepare error is logged and
 * forwarded to the controller's onError, while URL readiness is ignored.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.utils.LogUtils;

class ChangeEngineErrorCallback implements MediaPreparer.PrepareCallback {
    final OttPlaybackController controller;

    ChangeEngineErrorCallback(OttPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onUrlsReady(MediaPlayInfo info, long code, long type, String url, String crash) {

    }

    @Override
    public void onPrepareError(MediaPlayInfo info, SdkError error) {
        LogUtils.e("PLAYER--", ".changeEngineError");
        // onError posts the error to both the message thread and the callback thread.
        controller.onError(info, error);
    }
}
