/*
 * Request bean pairing a device id with an image held as a string. Both values are stored exactly
 * as given.
 */
package com.mivaro.snadlib.entity.request;

public class SendCaptureParam {

    private String deviceId;            // 设备ID
    private String imageStr;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }
}
