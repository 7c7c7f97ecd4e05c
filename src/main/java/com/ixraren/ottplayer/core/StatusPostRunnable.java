/*
 * Posted by onStatus to the message thread; it relays the status code and info to the event
 * dispatcher and does nothing when the dispatcher is null.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class StatusPostRunnable implements Runnable {
    final BaseSceneController controller;

    final int status;
    final MediaPlayInfo info;

    StatusPostRunnable(BaseSceneController controller, int status, MediaPlayInfo info) {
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
