package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

/**
 * Runnable that forwards one event code and its play info to the controller's play status
 * listener. The null check runs when the task executes, so a listener removed before then gets
 * nothing.
 */
class EventTask implements Runnable {
    final BaseSceneController controller;
    final int event;
    final MediaPlayInfo info;

    EventTask(BaseSceneController controller, int event, MediaPlayInfo info) {
        this.controller = controller;
        this.event = event;
        this.info = info;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.onEvent(event, info);
        }
    }
}
