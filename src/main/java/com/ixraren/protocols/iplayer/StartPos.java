package com.ixraren.protocols.iplayer;

/**
 * Start position of a playback, in seconds. NULL is the default start, USER_SPECIFY a start the
 * user asked for; setValue changes the constant's value and returns it.
 */
public enum StartPos {
    NULL,
    USER_SPECIFY;

    private volatile int value;

    public StartPos setValue(int value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return value;
    }
}
