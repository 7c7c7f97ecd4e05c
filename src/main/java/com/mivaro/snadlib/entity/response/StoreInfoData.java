/*
 * Holds one store's code and name, the device type its positions were requested for, and that
 * store's screen positions. The device type code can be set but has no getter.
 */
package com.mivaro.snadlib.entity.response;

import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;

import java.util.List;

/**
 * A store and its screen positions for one device type.
 */
public class StoreInfoData {

    private String storeCode;
    private String storeName;
    private String deviceTypeCode;
    /**
     * Stays null until it is set; setPositions keeps the caller's list itself, so later changes to
     * that list show up here.
     */
    private List<ScreenPostionInfo> positions;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public List<ScreenPostionInfo> getPositions() {
        return positions;
    }

    public void setPositions(List<ScreenPostionInfo> positions) {
        this.positions = positions;
    }
}
