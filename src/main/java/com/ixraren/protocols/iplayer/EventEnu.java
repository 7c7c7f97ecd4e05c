package com.ixraren.protocols.iplayer;

/**
 * Names of the player event codes, for logs.
 */
public enum EventEnu {
    READY, EVENT_1, EVENT_2, EVENT_3, BUFFERING_START, BUFFERING_END, SEEK_START, SEEK_COMPLETE,
    SURFACE_CHANGED, PROGRESS, EVENT_10;

    public static String getName(int event) {
        return event >= 0 && event < values().length ? values()[event].name() : "EVENT_" + event;
    }
}
