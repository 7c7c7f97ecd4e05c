/*
 * Runnable that seekTo posts after preparing a live clone again. On run it passes the new info,
 * and the info current at that moment, to the message controller's replace notification.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class SeekInfoTask implements Runnable {
    final OttPlaybackController controller;
    final MediaPlayInfo info;

    SeekInfoTask(OttPlaybackController controller, MediaPlayInfo info) {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.notifyReplace(info, controller.currentInfo);
        }
    }
}
