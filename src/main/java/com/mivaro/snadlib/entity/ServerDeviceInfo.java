/*
 * Holds the device id and position id that the server keeps for this device; toString prints both
 * for logs.
 */
package com.mivaro.snadlib.entity;

/**
 * Device as the server knows it, carried in the play heartbeat reply.
 */
public class ServerDeviceInfo {

    private String deviceId;
    private String positionId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes.
        return "ServerDeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", positionId='" + positionId + '\'' +
                '}';
    }
}
