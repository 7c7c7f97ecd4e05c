package com.mivaro.snadlib.event.eventbus;

/**
 * The server asks this device to hand over to on-demand playback.
 */
public class DianBoEvent extends BaseDeviceEvent {

    public DianBoEvent(String deviceId) {
        super(deviceId);
    }
}
