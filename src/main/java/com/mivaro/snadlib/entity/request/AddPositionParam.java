/*
 * Request bean carrying one store code. The setter upper-cases it, so "ab12" is stored as "AB12",
 * and null stays null.
 */
package com.mivaro.snadlib.entity.request;

public class AddPositionParam {

    private String storeCode;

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

}
