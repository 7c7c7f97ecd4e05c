/*
 * Callback for device login: success delivers the login response object, and failure delivers an
 * error message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;

public interface DeviceLoginCB {
    /**
     * 门店登陆请求成功的回调
     *
     * @param deviceLoginSucess 门店登陆响应的实体
     */
    void onDeviceLoginSucess(DeviceLoginRespData deviceLoginSucess);

    /**
     * 门店登陆请求失败的回调
     *
     * @param errCodemsg
     */
    void onDeviceLoginFail(String errCodemsg);
}
