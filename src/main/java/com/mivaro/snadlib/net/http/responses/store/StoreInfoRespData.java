/*
 * Holds a store's business format code, code, name and id, together with its screen positions and
 * the inherited tag.
 */
package com.mivaro.snadlib.net.http.responses.store;

import com.mivaro.snadlib.net.http.responses.BaseRespExt;
import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoRespData extends BaseRespExt {

    private String strBusiFmtCd;// 业务形态编码
    private String strCd;// 店编码, 同请求入参
    private String strNm;// 店名称
    private String strId;// 店ID
    /**
     * Starts empty, so a reply without positions reads as an empty list, unless setList is given
     * null.
     */
    private List<ScreenPostionInfo> list = new ArrayList<>();

    public void setStrBusiFmtCd(String strBusiFmtCd) {
        this.strBusiFmtCd = strBusiFmtCd;
    }

    public String getStrBusiFmtCd() {
        return strBusiFmtCd;
    }

    public void setStrCd(String strCd) {
        this.strCd = strCd;
    }

    public String getStrCd() {
        return strCd;
    }

    public void setStrNm(String strNm) {
        this.strNm = strNm;
    }

    public String getStrNm() {
        return strNm;
    }

    public List<ScreenPostionInfo> getList() {
        return list;
    }

    public void setList(List<ScreenPostionInfo> list) {
        this.list = list;
    }
}
