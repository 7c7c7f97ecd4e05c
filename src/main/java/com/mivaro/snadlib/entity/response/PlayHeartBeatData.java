/*
 * Carries a play heartbeat response: screenshot flag, device id, version strings, timestamp,
 * delete and play flags, a ServerDeviceInfo and a floate string. Only getCommonVersion and
 * toString do more than store and return; getCommonVersion falls back to version when
 * commonVersion is null or empty. The two flags are boxed Booleans and can be null when unset.
 */
package com.mivaro.snadlib.entity.response;

import android.text.TextUtils;

import com.mivaro.snadlib.entity.ServerDeviceInfo;

public class PlayHeartBeatData {

    private String isScreenshot;
    private String deviceId;
    private String version;
    private String commonVersion;
    private String orderVersion;
    private String timestamp;
    /**
     * Boxed Boolean keeps a missing value as null, so unboxing, as in if (data.getPlayFlag()),
     * throws NullPointerException when it was never set.
     */
    private Boolean deleteStatus;
    private Boolean playFlag;

    private ServerDeviceInfo deviceInfo;
    /**
     * floate is held as a plain string; nothing here parses it.
     */
    private String floate;


    public String getIsScreenshot() {
        return isScreenshot;
    }

    public void setIsScreenshot(String isScreenshot) {
        this.isScreenshot = isScreenshot;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public ServerDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(ServerDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns the boxed value, so null when unset, not false.
     */
    public Boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(Boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public Boolean getPlayFlag() {
        return playFlag;
    }

    public void setPlayFlag(Boolean playFlag) {
        this.playFlag = playFlag;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Example: commonVersion "" and version "3" gives
     * "3"; commonVersion "5" gives "5" whatever version is; both null gives null.
     */
    public String getCommonVersion() {
        if (TextUtils.isEmpty(commonVersion)) {
            return version;
        }
        return commonVersion;
    }

    public void setCommonVersion(String commonVersion) {
        this.commonVersion = commonVersion;
    }

    public String getOrderVersion() {
        return orderVersion;
    }

    public void setOrderVersion(String orderVersion) {
        this.orderVersion = orderVersion;
    }

    /**
     * Prints the raw commonVersion field, not the fallback getCommonVersion returns, labels the
     * output DeviceHearBeatRespData, and leaves out version and floate.
     */
    @Override
    public String toString() {
        return "DeviceHearBeatRespData{" +
                "isScreenshot='" + isScreenshot + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", commonVersion='" + commonVersion + '\'' +
                ", orderVersion='" + orderVersion + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", deviceInfo=" + deviceInfo +
                ", deleteStatus=" + deleteStatus +
                ", playFlag=" + playFlag +
                '}';
    }

    public String getFloate() {
        return floate;
    }

    public void setFloate(String floate) {
        this.floate = floate;
    }
}
