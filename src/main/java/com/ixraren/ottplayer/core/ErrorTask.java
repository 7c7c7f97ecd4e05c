/*
 * Runnable that forwards a media play info and its SDK error to the controller's play status
 * listener. The listener is checked when the task runs, not when it is created, so clearing the
 * listener beforehand drops the call.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class ErrorTask implements Runnable {
    final BaseSceneController controller;
    final MediaPlayInfo info;
    final SdkError error;

    ErrorTask(BaseSceneController controller, MediaPlayInfo info, SdkError error) {
        this.controller = controller;
        this.info = info;
        this.error = error;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.onError(info, error);
        }
    }
}
