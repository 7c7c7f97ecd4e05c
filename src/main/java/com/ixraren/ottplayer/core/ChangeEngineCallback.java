/*
 * Play-info result listener for an engine change: on success it hands the info captured at
 * construction to the program manager, and on failure it reports an error through the controller,
 * which posts it to both handler threads.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class ChangeEngineCallback implements MediaPreparer.PlayInfoResultListener {
    final OttPlaybackController controller;
    final MediaPlayInfo info;


    ChangeEngineCallback(OttPlaybackController controller, MediaPlayInfo info) {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void onPlayInfoSet(boolean forMain, String error, MediaPlayInfo atomPlayInfo) {
        if (forMain) {
            controller.loggerDebug("changeEngine", "setplayinfo success");
            // Uses the info captured at construction, not the atomPlayInfo argument.
            controller.programManager.onPlayInfoReady(info);
        } else {
            controller.loggerDebug("changeEngine", "Failed,with reason:" + "setPlayInfoFailed");
            // A failure that comes without an exception is turned into a data-type error that
            // carries the returned error text.
            SdkError sdkError = new SdkError();
            sdkError.code_type = Type.TYPE_DATA;
            sdkError.urlEnum = "S1";
            sdkError.code_real = 140;
            sdkError.msg = error;
            controller.onError(atomPlayInfo, sdkError);
        }
    }

    @Override
    public void onError(MediaPlayInfo atomPlayInfo, SdkError error) {
        controller.loggerDebug("changeEngine", "Failed,with reason:" + "setPlayInfoFailed");
        controller.onError(atomPlayInfo, error);
    }
}
