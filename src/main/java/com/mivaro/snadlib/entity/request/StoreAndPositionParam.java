/*
 * Request bean holding a store code and a device type code. The store code is upper-cased when
 * set, with null kept as null. The device type code is stored exactly as passed.
 */
package com.mivaro.snadlib.entity.request;

public class StoreAndPositionParam {

    private String storeCode;
    private String deviceTypeCode;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        if (storeCode != null) {
            this.storeCode = storeCode.toUpperCase();
        } else {
            this.storeCode = null;
        }
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }
}
