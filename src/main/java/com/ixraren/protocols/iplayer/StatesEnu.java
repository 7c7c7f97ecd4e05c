package com.ixraren.protocols.iplayer;

/**
 * Names of the player status codes, for logs.
 */
public enum StatesEnu {
    RESET, RELEASED, ERROR, PREPARING, PREPARED, PLAYING, STOPPED, PAUSED, COMPLETED;

    public static String getName(int status) {
        return status >= 0 && status < values().length ? values()[status].name() : "STATUS_" + status;
    }
}
