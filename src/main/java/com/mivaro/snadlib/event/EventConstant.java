/*
 * Holds a shared integer id for an app-initialization-finished event.
 */
package com.mivaro.snadlib.event;

public class EventConstant {
    public static final int EVENT_APP_INIT_OVER = 18012185;
}
