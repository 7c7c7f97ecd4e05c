/*
 * Mutable request bean holding device id, serial, type code, network type code, store code and
 * position id for a heartbeat call. Every field is a string passed through unchanged, except the
 * store code, which the setter changes to upper case.
 */
package com.mivaro.snadlib.entity.request;

public class DeviceHeartBeatParam {

    private String deviceId;
    private String deviceSn;
    private String deviceTypeCode;
    private String networkTypeCode;
    private String storeCode;
    private String positionId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getNetworkTypeCode() {
        return networkTypeCode;
    }

    public void setNetworkTypeCode(String networkTypeCode) {
        this.networkTypeCode = networkTypeCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Upper-cases with the default locale, so "sh01" becomes "SH01". A null argument is stored as
     * null instead of being passed to toUpperCase, which would throw, so getStoreCode then returns
     * null.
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
}
