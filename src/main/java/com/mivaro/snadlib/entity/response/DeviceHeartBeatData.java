/*
 * Holds a device heartbeat response's enable flag and device control string, and derives from the
 * enable flag whether the device has been kicked out.
 */
package com.mivaro.snadlib.entity.response;

public class DeviceHeartBeatData {

    public static final String TYPE_ENABLE = "1";
    public static final String TYPE_DISABLE = "0";

    private String enable;
    private String deviceControl;

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * True only when enable is exactly "0" (TYPE_DISABLE); null, "1" or any other string gives
     * false.
     */
    public boolean isKickedOut() {
        return enable != null && TYPE_DISABLE.equals(enable);
    }

    public String getDeviceControl() {
        return deviceControl;
    }

    public void setDeviceControl(String deviceControl) {
        this.deviceControl = deviceControl;
    }
}
