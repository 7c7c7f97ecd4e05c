/*
 * Runnable that offer posts first, before any pending state or ad request. On run it tells the
 * message controller about the offered program, if one is set.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.Program;

class ProgramOfferTask implements Runnable {
    final OttPlaybackController controller;
    final Program program;

    ProgramOfferTask(OttPlaybackController controller, Program program) {
        this.controller = controller;
        this.program = program;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.notifyProgram(program);
        }
    }
}
