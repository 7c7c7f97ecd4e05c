/*
 * Last task posted by releaseController. If a message controller is set, it reports a stop for the
 * current info, or for the bare program when there is no current info or its source type is 1. It
 * then clears the controller's current fields and quits the handler thread.
 */
package com.ixraren.ottplayer.core;

class ReleaseTask implements Runnable {
    final OttPlaybackController controller;

    ReleaseTask(OttPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            // For source type 1 only currentProgram is cleared; currentInfo keeps its value.
            if (controller.currentInfo == null || controller.currentInfo.program.getSourceType() == 1) {
                controller.mMsgController.notifyStopProgram(controller.currentProgram);
                controller.currentProgram = null;
            } else {
                controller.mMsgController.notifyStop(controller.currentInfo);
                controller.currentInfo = null;
                controller.currentProgram = null;
            }
            // The thread quits only when a message controller is set; otherwise it is left
            // running.
            controller.msgHandlerThread.quit();
        }
    }
}
