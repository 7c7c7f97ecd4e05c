/*
 * Runnable that forwards a play info and its SDK error to the controller's message controller.
 * When the message controller is null at run time, the error is silently dropped.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class MsgErrorTask implements Runnable {
    final BaseSceneController controller;
    final MediaPlayInfo info;
    final SdkError error;

    MsgErrorTask(BaseSceneController controller, MediaPlayInfo info, SdkError error) {
        this.controller = controller;
        this.info = info;
        this.error = error;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.onError(info, error);
        }
    }
}
