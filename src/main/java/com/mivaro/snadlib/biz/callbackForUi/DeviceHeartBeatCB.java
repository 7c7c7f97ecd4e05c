/*
 * Callback for a heartbeat request: success brings the parsed response object, and failure brings
 * an error message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.net.http.responses.heartbeat.DeviceHearBeatRespData;

public interface DeviceHeartBeatCB {
    /**
     * 心跳包请求成功的回调
     *
     * @param hearBeatRespData 心跳包响应的实体
     */
    void onDeviceHeartBeatSucess(DeviceHearBeatRespData hearBeatRespData);

    /**
     * 心跳包请求失败的回调
     *
     * @param errCodemsg
     */
    void onDeviceHeartBeatFail(String errCodemsg);
}
