/*
 * Carries, through setters only, what a device sends to WCMS when it logs out of its position: its
 * serial, its type, its position and store, and its screen size and type.
 */
package com.mivaro.snadlib.entity.request.wcms;

/**
 * WCMS logout request body, the fields of WcmsDeviceLoginParam without replaceFlag. deviceType
 * and screenTypeId are numbers here.
 */
public class WcmsDeviceLogoutParam {
    private String deviceSn;
    /**
     * This is an int, so an unset deviceType or screenTypeId stays 0 rather than null.
     */
    private int deviceType;
    private String positionId;
    /**
     * Screen width and height are kept as text, unlike the numeric type fields.
     */
    private String screenHeight;
    private int screenTypeId;
    private String screenWidth;
    private String storeCode;

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenTypeId(int screenTypeId) {
        this.screenTypeId = screenTypeId;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
