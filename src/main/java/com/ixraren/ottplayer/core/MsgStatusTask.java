/*
 * Runnable that forwards a status code and its play info to the controller's message controller.
 * Nothing is sent if that controller is null when the task runs.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class MsgStatusTask implements Runnable {
    final BaseSceneController controller;
    final int status;
    final MediaPlayInfo info;

    MsgStatusTask(BaseSceneController controller, int status, MediaPlayInfo info) {
        this.controller = controller;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.onStatus(status, info);
        }
    }
}
