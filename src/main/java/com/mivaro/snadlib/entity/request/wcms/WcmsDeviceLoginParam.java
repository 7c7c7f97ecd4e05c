/*
 * Mutable request bean for a device login carrying serial, device type, position, replace flag,
 * screen height, width and type id, and store code. Every field is a string stored exactly as
 * passed, with no validation, conversion or default value.
 */
package com.mivaro.snadlib.entity.request.wcms;

public class WcmsDeviceLoginParam {
    private String deviceSn;
    private String deviceType;
    private String positionId;
    private String replaceFlag;
    private String screenHeight;
    private String screenTypeId;
    private String screenWidth;
    private String storeCode;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getReplaceFlag() {
        return replaceFlag;
    }

    public void setReplaceFlag(String replaceFlag) {
        this.replaceFlag = replaceFlag;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getScreenTypeId() {
        return screenTypeId;
    }

    public void setScreenTypeId(String screenTypeId) {
        this.screenTypeId = screenTypeId;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Unlike the store code setters in the entity.request beans, this one does not change case, so
     * "sh01" stays "sh01". Callers that need upper case must convert the value before calling.
     */
    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
