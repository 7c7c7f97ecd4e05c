/*
 * Runs on the message thread and tells the event dispatcher that the callback's program has
 * started, passing along the info the engine returned.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class StartPlayInfoRunnable implements Runnable {

    final StartPlayCallback startPlayCallback;
    final MediaPlayInfo info;

    StartPlayInfoRunnable(StartPlayCallback startPlayCallback, MediaPlayInfo info) {
        this.startPlayCallback = startPlayCallback;
        this.info = info;
    }

    @Override
    public void run() {
        if (startPlayCallback.controller.mMsgController != null) {
            startPlayCallback.controller.mMsgController.notifyProgramStart(startPlayCallback.p,
                    info);
        }
    }
}
