/*
 * An event that carries one control code for a device. Each of the three is-methods compares the
 * code with one constant, so a code outside 1 to 3 makes all three return false.
 */
package com.mivaro.snadlib.event.eventbus;

/**
 * A remote control command from the device heartbeat: 1 reboot, 2 clear cache, 3 check update.
 */
public class DeviceControlEvent extends BaseDeviceEvent {

    public static final int CONTROL_REBOOT = 1;
    public static final int CONTROL_CLEAR_CACHE = 2;
    public static final int CONTROL_CHECK_UPDATE = 3;

    private int control;

    /**
     * The code is stored without any check.
     */
    public DeviceControlEvent(String deviceId, int control) {
        super(deviceId);
        this.control = control;
    }

    public boolean isReboot() {
        return control == CONTROL_REBOOT;
    }

    public boolean isClearCache() {
        return control == CONTROL_CLEAR_CACHE;
    }

    public boolean isCheckUpdate() {
        return control == CONTROL_CHECK_UPDATE;
    }
}
