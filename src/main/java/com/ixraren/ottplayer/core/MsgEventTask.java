/*
 * Runnable that forwards one player event to the controller's message controller, if one is set.
 * Event 0 goes to notifyPlayerArg with an extra engine index, and every other event goes to
 * onEvent.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class MsgEventTask implements Runnable {
    final BaseSceneController controller;
    final int event;
    final MediaPlayInfo info;

    MsgEventTask(BaseSceneController controller, int event, MediaPlayInfo info) {
        this.controller = controller;
        this.event = event;
        this.info = info;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {

            // event 0 also passes the current engine index
            if (event == 0) {
                // The index is read when the task runs, not when it is created, so it shows the
                // engine current at delivery.
                int sysNum = PlayerAgent.getEngineIndex();
                controller.mMsgController.notifyPlayerArg(event, info, sysNum);
            } else {
                controller.mMsgController.onEvent(event, info);
            }
        }
    }
}
