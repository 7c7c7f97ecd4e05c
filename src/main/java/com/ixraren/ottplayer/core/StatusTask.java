/*
 * Runnable that forwards a status code and its play info to the controller's play status listener.
 * The listener is checked when the task runs, so a listener cleared before then receives nothing.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class StatusTask implements Runnable {
    final BaseSceneController controller;
    final int status;
    final MediaPlayInfo info;

    StatusTask(BaseSceneController controller, int status, MediaPlayInfo info) {
        this.controller = controller;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.onStatus(status, info);
        }
    }
}
