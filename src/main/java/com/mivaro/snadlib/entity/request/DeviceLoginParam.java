/*
 * Mutable request bean describing a device at login: store and position, serial and type code,
 * vendor, OS and app editions, and screen split type code, width, height and split type name.
 * Every value is a string kept exactly as given, except the store code, which the setter
 * upper-cases.
 */
package com.mivaro.snadlib.entity.request;

public class DeviceLoginParam {
    private String storeCode;           // 实体门店场景点
    private String positionId;
    private String deviceSn;
    private String deviceTypeCode;
    private String deviceVendor;        // 设备厂商
    private String deviceOsEdition;     // 安卓系统版本
    private String deviceAppEdition;    // 播放器版本

    /**
     * Set independently of deviceScreenSplitTypeName. Nothing here keeps the code and the name
     * consistent with each other.
     */
    private String deviceScreenSplitTypeCode;   // 屏幕类型
    /**
     * Width and height are strings, not numbers, so a caller holding numeric sizes such as 1920
     * and 1080 must convert them. No range or format check happens here.
     */
    private String deviceScreenWidth;   // 设备屏幕宽度
    private String deviceScreenHeight;  // 设备屏幕高度
    private String deviceScreenSplitTypeName;   // 屏幕区域名称

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Upper-cases with the default locale, so "bj02" is stored as "BJ02". A null argument is
     * stored as null rather than calling toUpperCase on it, which would throw a
     * NullPointerException.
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

    public String getDeviceVendor() {
        return deviceVendor;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public String getDeviceOsEdition() {
        return deviceOsEdition;
    }

    public void setDeviceOsEdition(String deviceOsEdition) {
        this.deviceOsEdition = deviceOsEdition;
    }

    public String getDeviceAppEdition() {
        return deviceAppEdition;
    }

    public void setDeviceAppEdition(String deviceAppEdition) {
        this.deviceAppEdition = deviceAppEdition;
    }

    public String getDeviceScreenSplitTypeCode() {
        return deviceScreenSplitTypeCode;
    }

    public void setDeviceScreenSplitTypeCode(String deviceScreenSplitTypeCode) {
        this.deviceScreenSplitTypeCode = deviceScreenSplitTypeCode;
    }

    public String getDeviceScreenWidth() {
        return deviceScreenWidth;
    }

    public void setDeviceScreenWidth(String deviceScreenWidth) {
        this.deviceScreenWidth = deviceScreenWidth;
    }

    public String getDeviceScreenHeight() {
        return deviceScreenHeight;
    }

    public void setDeviceScreenHeight(String deviceScreenHeight) {
        this.deviceScreenHeight = deviceScreenHeight;
    }

    public String getDeviceScreenSplitTypeName() {
        return deviceScreenSplitTypeName;
    }

    public void setDeviceScreenSplitTypeName(String deviceScreenSplitTypeName) {
        this.deviceScreenSplitTypeName = deviceScreenSplitTypeName;
    }
}
