/*
 * Callback for a version query: success passes an AppSwitch object, and failure passes an error
 * message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.entity.AppSwitch;

public interface QueryVersionCB {
    /**
     * 更新版本请求
     *
     * @param switchRespData
     */
    void onQueryVersionSuccess(AppSwitch switchRespData);

    /**
     * 更新版本请求失败回调
     *
     * @param errCodemsg
     */
    void onQueryVersionFail(String errCodemsg);
}
