/*
 * Runnable that passes a status code and its play info to the program controller's outer status
 * listener. PlayerStatusListener.onStatus posts it only after confirming that the listener is
 * non-null.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class StatusNotifier implements Runnable {
    final PlayerStatusListener listener;
    final int status;
    final MediaPlayInfo info;

    StatusNotifier(PlayerStatusListener listener, int status, MediaPlayInfo info) {
        this.listener = listener;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        listener.controller.statusListener.onStatus(status, info);
    }
}
