/*
 * Holds a store's screen positions as ScreenPostionInfo items, the same type StoreInfoRespData
 * uses, plus the inherited tag. The list starts empty, but setList accepts null.
 */
package com.mivaro.snadlib.net.http.responses.screeninfo;

import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;
import com.mivaro.snadlib.net.http.responses.BaseRespExt;

import java.util.ArrayList;
import java.util.List;

public class StoreScreenAddrInfoRespData extends BaseRespExt {
    private List<ScreenPostionInfo> list = new ArrayList<>();

    public List<ScreenPostionInfo> getList() {
        return list;
    }

    public void setList(List<ScreenPostionInfo> list) {
        this.list = list;
    }
}
