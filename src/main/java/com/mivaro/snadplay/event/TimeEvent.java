/*
 * Empty marker event that TimeChangeReceiver posts on EventBus for the daily update check.
 */
package com.mivaro.snadplay.event;

public class TimeEvent {
}
