/*
 * Callback for a screen position information request, receiving either the parsed screen address
 * response or a failure message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.net.http.responses.screeninfo.StoreScreenAddrInfoRespData;

public interface StoreScreenPositionInfosCB {
    /**
     * 屏的物理信息的回调
     *
     * @param scrInfoRespData 响应实体
     */
    void onStoreScreenPositionInfosSucess(StoreScreenAddrInfoRespData scrInfoRespData);

    /**
     * 屏的物理信息的回调失败的回调
     *
     * @param errCodemsg
     */
    void onStoreScreenPositionInfosFail(String errCodemsg);
}
