package com.mivaro.snadlib.event.eventbus;

/**
 * Base of the EventBus events that PlayService posts; each names the device it is for.
 */
public class BaseDeviceEvent {

    private String deviceId;

    public BaseDeviceEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
