package com.ixraren.protocols.iplayer;

/**
 * Receives the status codes (0 reset, 1 released, 2 error, 3 preparing, 4 prepared, 5 playing,
 * 6 stopped, 7 paused) and the events of a playback, each with its play info.
 */
public interface BaseStatusListener {
    void onStatus(int status, MediaPlayInfo info);

    void onEvent(int event, MediaPlayInfo info);
}
