/*
 * Runs on the message thread after a definition change has been issued and tells the event
 * dispatcher about the switch from the new info.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class ChangeFtResultRunnable implements Runnable {
    final ChangeFtRunnable changeFtRunnable;
    final MediaPlayInfo info;

    ChangeFtResultRunnable(ChangeFtRunnable changeFtRunnable, MediaPlayInfo info) {
        this.changeFtRunnable = changeFtRunnable;
        this.info = info;
    }

    @Override
    public void run() {
        if (changeFtRunnable.controller.mMsgController != null) {
            // currentInfo is read when this runs, not when it was posted, so it reflects the
            // controller's state at that moment.
            changeFtRunnable.controller.mMsgController.notifySwitch(info,
                    changeFtRunnable.controller.currentInfo);
        }

    }
}
