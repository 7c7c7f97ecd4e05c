/*
 * Adds ad-specific strings (code, date, play duration, play count, resolution, device id, approval
 * status) to the common material fields inherited from BaseMaterialItem, each behind a plain
 * getter and setter. ProgramData collects these items in its adData list.
 */
package com.mivaro.snadlib.entity.response.programdetail;

import com.mivaro.snadlib.entity.response.programdetailV1.BaseMaterialItem;

public class AdDataPubRespItem extends BaseMaterialItem {

    private String adCode;
    private String adDate;
    /**
     * playDuration and playCount are strings, so numeric use needs parsing, and a null or
     * non-numeric value fails at that point.
     */
    private String playDuration;
    private String playCount;
    private String adResolution;
    private String deviceId;
    /**
     * approveStatus is stored as received and never interpreted here; StoreItem carries a field of
     * the same name.
     */
    private String approveStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdDate() {
        return adDate;
    }

    public void setAdDate(String adDate) {
        this.adDate = adDate;
    }

    public String getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(String playDuration) {
        this.playDuration = playDuration;
    }

    public String getAdResolution() {
        return adResolution;
    }

    public void setAdResolution(String adResolution) {
        this.adResolution = adResolution;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }
}
