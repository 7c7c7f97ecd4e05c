package com.mivaro.snadlib.event.eventbus;

/**
 * The server removed this device, so it has to log out.
 */
public class LogoutEvent extends BaseDeviceEvent {

    public LogoutEvent(String deviceId) {
        super(deviceId);
    }
}
