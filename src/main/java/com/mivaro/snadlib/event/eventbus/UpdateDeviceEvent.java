package com.mivaro.snadlib.event.eventbus;

/**
 * The server knows this device (getDeviceId) under a new id, at the given position.
 */
public class UpdateDeviceEvent extends BaseDeviceEvent {

    private String newDeviceId;
    private String positionId;

    public UpdateDeviceEvent(String deviceId, String newDeviceId, String positionId) {
        super(deviceId);
        this.newDeviceId = newDeviceId;
        this.positionId = positionId;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public String getPositionId() {
        return positionId;
    }
}
