package com.mivaro.snadlib.entity.response;

/**
 * Login (WCMS) or register (OAMP) reply: the id the server gave this device.
 */
public class DeviceLoginData {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
