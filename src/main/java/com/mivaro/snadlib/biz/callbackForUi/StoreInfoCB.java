/*
 * Callback for a store information request, receiving either the parsed store response data or an
 * error message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.net.http.responses.store.StoreInfoRespData;

public interface StoreInfoCB {
    /**
     *  门店信息请求成功的回调
     *
     * @param deviceStoreSucess 门店信息响应实体
     */
    void onStoreInfoSucess(StoreInfoRespData deviceStoreSucess);

    /**
     * 门店信息请求失败的回调
     *
     * @param errCodemsg
     */
    void onStoreInfoFail(String errCodemsg);
}
