/*
 * Runnable that delivers one player event and its play info to the outer status listener of the
 * program controller. PlayerStatusListener.onEvent checks that the listener is non-null before
 * posting this task.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class EventNotifier implements Runnable {
    final PlayerStatusListener listener;
    final int event;
    final MediaPlayInfo info;

    EventNotifier(PlayerStatusListener listener, int event, MediaPlayInfo info) {
        this.listener = listener;
        this.event = event;
        this.info = info;
    }

    @Override
    public void run() {
        listener.controller.statusListener.onEvent(event, info);
    }
}
