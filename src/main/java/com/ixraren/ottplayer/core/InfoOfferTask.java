/*
 * Runnable that offer posts for programs whose source type isn't 0. On run it hands the program
 * and the play info built for it to the message controller's program-start notification, and does
 * nothing when no message controller is set.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.Program;

class InfoOfferTask implements Runnable {
    final OttPlaybackController controller;
    final Program program;
    final MediaPlayInfo info;

    InfoOfferTask(OttPlaybackController controller, Program program, MediaPlayInfo info) {
        this.controller = controller;
        this.program = program;
        this.info = info;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.notifyProgramStart(program, info);
        }
    }
}
