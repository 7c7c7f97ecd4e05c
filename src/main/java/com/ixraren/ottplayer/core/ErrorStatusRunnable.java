/*
 * Runnable that writes error code 143 into the callback's shared play info and then reports status
 * 2 with that info to the status listener.
 */
package com.ixraren.ottplayer.core;

class ErrorStatusRunnable implements Runnable {
    final VideoErrorCallback source;

    ErrorStatusRunnable(VideoErrorCallback source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.info.errorCode = "143";
        source.controller.statusListener.onStatus(2, source.info);
    }
}
