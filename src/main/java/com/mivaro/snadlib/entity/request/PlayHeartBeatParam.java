/*
 * Collects the fields of one play heartbeat through setters: app and screen status, the channel,
 * the device by id and serial, and its position and store. The class has no getters.
 */
package com.mivaro.snadlib.entity.request;

/**
 * Play heartbeat request body. Every field is sent as set.
 */
public class PlayHeartBeatParam {

    /**
     * Status values are plain text; nothing in this class limits which values they may take.
     */
    private String appStatus;
    private String screenStatus;
    private String channelId;
    private String deviceId;
    private String deviceSn;
    private String positionId;
    private String storeCode;

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public void setScreenStatus(String screenStatus) {
        this.screenStatus = screenStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
