/*
 * Holds store information in the wcms response shape (business format code, store code, id, name
 * and screen positions) and converts it to the common StoreInfoData through toStoreInfoData.
 */
package com.mivaro.snadlib.entity.response.wcms;

import com.mivaro.snadlib.entity.response.StoreInfoData;
import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;

import java.util.List;

public class WcmsStoreInfoData {

    private String strBusiFmtCd;
    // 门店编码
    private String strCd;
    // 门店id
    private String strId;
    // 门店名称
    private String strNm;
    // 位置信息
    private List<ScreenPostionInfo> list;

    public List<ScreenPostionInfo> getList() {
        return list;
    }

    public void setList(List<ScreenPostionInfo> list) {
        this.list = list;
    }

    public String getStrBusiFmtCd() {
        return strBusiFmtCd;
    }

    public void setStrBusiFmtCd(String strBusiFmtCd) {
        this.strBusiFmtCd = strBusiFmtCd;
    }

    public String getStrCd() {
        return strCd;
    }

    public void setStrCd(String strCd) {
        this.strCd = strCd;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrNm() {
        return strNm;
    }

    public void setStrNm(String strNm) {
        this.strNm = strNm;
    }

    /**
     * Maps list to positions, strId (not strCd) to the store code and strNm to the store name;
     * strBusiFmtCd and strCd are dropped. Example: strCd "A01" and strId "123" give storeCode
     * "123".
     */
    public StoreInfoData toStoreInfoData() {
        StoreInfoData storeInfoData = new StoreInfoData();
        storeInfoData.setPositions(list);
        storeInfoData.setStoreCode(strId);
        storeInfoData.setStoreName(strNm);
        return storeInfoData;
    }
}
