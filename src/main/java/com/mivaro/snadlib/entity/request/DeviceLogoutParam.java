/*
 * Mutable request bean that identifies a device for logout by store, position, serial, type code
 * and id. Fields pass through unchanged, apart from the store code, which the setter upper-cases.
 */
package com.mivaro.snadlib.entity.request;

public class DeviceLogoutParam {

    private String storeCode;
    private String positionId;
    private String deviceSn;
    private String deviceTypeCode;
    private String deviceId;
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Null stays null, and any other value is upper-cased, so "gz03" becomes "GZ03". This matches
     * the store code setters of the other beans in this package.
     */
    public void setStoreCode(String storeCode) {
        if (storeCode != null) {
            this.storeCode = storeCode.toUpperCase();
        } else {
            this.storeCode = null;
        }
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
