/*
 * Runnable that changeEngine posts to the message handler. On run it passes the cloned play info,
 * the controller's currentInfo as read at run time (not at posting time) and the engine index to
 * the message controller, if one is set.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class EngineSwitchTask implements Runnable {
    final OttPlaybackController controller;
    final MediaPlayInfo info;
    final int engineType;

    EngineSwitchTask(OttPlaybackController controller, MediaPlayInfo info, int engineType) {
        this.controller = controller;
        this.info = info;
        this.engineType = engineType;
    }

    @Override
    public void run() {

        if (controller.mMsgController != null) {
            controller.mMsgController.notifyTimedEvent(info, controller.currentInfo, engineType);
        }
    }
}
