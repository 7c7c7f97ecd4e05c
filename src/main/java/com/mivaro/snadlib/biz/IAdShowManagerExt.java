/*
 * Declares a manager contract whose request methods, inherited from IAdShowOp, take request
 * objects for device login, store info, screen positions, program detail, heartbeat, version and
 * screenshot uploads, while each result type gets a matching register and unregister pair through
 * which a caller subscribes to outcomes. It mirrors IAdShowManager method for method, except that
 * the device login, store info, program detail, program switch, heartbeat, screen position and
 * screenshot callbacks are registered without an owner object. The interface itself fixes no order
 * of calls between init, registration and destroy.
 */
package com.mivaro.snadlib.biz;

import android.content.Context;

import com.mivaro.snadlib.biz.callbackForUi.DeviceHeartBeatCB;
import com.mivaro.snadlib.biz.callbackForUi.DeviceLoginCB;
import com.mivaro.snadlib.biz.callbackForUi.IAdShowInitResultCB;
import com.mivaro.snadlib.biz.callbackForUi.ProgramDetailCB;
import com.mivaro.snadlib.biz.callbackForUi.ProgramSwitchCB;
import com.mivaro.snadlib.biz.callbackForUi.QueryVersionCB;
import com.mivaro.snadlib.biz.callbackForUi.StoreInfoCB;
import com.mivaro.snadlib.biz.callbackForUi.StoreScreenPositionInfosCB;
import com.mivaro.snadlib.biz.callbackForUi.TimeoutCB;
import com.mivaro.snadlib.biz.callbackForUi.UploadScreenshotCB;

/**
 * In IAdShowManager the version, timeout and init-result callbacks already take no owner, so only
 * the other seven register and unregister pairs differ here; since no owner key is passed in, any
 * distinction between subscribers has to come from the callback objects themselves.
 */
public interface IAdShowManagerExt  extends IAdShowOp{

    /**
     * 初始化
     * @param context
     * @param iAdShowInitResultCB
     */
    void init(Context context, IAdShowInitResultCB iAdShowInitResultCB);

    /**
     * 摧毁
     */
    void destroy();

    /**
     * 注册初始化完成回调
     * @param iAdShowInitResultCB
     */
    void regAdShowInitResultCallback(IAdShowInitResultCB iAdShowInitResultCB);

    /**
     * 注册设备登录结果回调
     * @param deviceLoginCB
     */
    void regDeviceLoginCB(DeviceLoginCB deviceLoginCB);

    /**
     * 取消注册设备登录结果回调
     * @param deviceLoginCB
     */
    void unregDeviceLoginCB(DeviceLoginCB deviceLoginCB);

    /**
     * 注册门店信息返回回调
     * @param storeInfoCB
     */
    void regStoreInfoCB(StoreInfoCB storeInfoCB);

    /**
     * 取消注册门店信息返回回调
     */
    void unregStoreInfoCB(StoreInfoCB storeInfoCB);


    /**
     * 注册节目详情响应回调
     * @param programDetailCB
     */
    void regProgramDetailCB(ProgramDetailCB programDetailCB);


    /**
     * 取消注册节目详情响应回调
     * @param programDetailCB
     */
    void unregProgramDetailCB(ProgramDetailCB programDetailCB);

    /**
     * 注册切换节目回调
     * @param programSwitchCB
     */
    void regProgramSwitchCB(ProgramSwitchCB programSwitchCB);


    /**
     * 取消注册切换节目回调
     * @param programSwitchCB
     */
    void unregProgramSwitchCB(ProgramSwitchCB programSwitchCB);


    /**
     * 注册心跳返回结果回调
     * @param deviceHeartBeatCB
     */
    void regDeviceHeartBeatCB(DeviceHeartBeatCB deviceHeartBeatCB);


    /**
     * 取消注册心跳返回结果回调
     * @param deviceHeartBeatCB
     */
    void unregDeviceHeartBeatCB(DeviceHeartBeatCB deviceHeartBeatCB);


    /**
     * 注册屏幕地址信息回调
     * @param storeScreenPositionInfosCB
     */
    void regStoreScreenPositionInfosCB(StoreScreenPositionInfosCB storeScreenPositionInfosCB);

    /**
     * 取消注册屏幕地址信息回调
     * @param storeScreenPositionInfosCB
     */
    void unregStoreScreenPositionInfosCB(StoreScreenPositionInfosCB storeScreenPositionInfosCB);


    /**
     * 注册查询版本返回结果回调
     * @param queryVersionCB
     */
    void regQueryVersionCB(QueryVersionCB queryVersionCB);

    /**
     * 取消注册查询版本返回结果回调
     * @param queryVersionCB
     */
    void unregQueryVersionCB(QueryVersionCB queryVersionCB);


    /**
     * 注册超时事件回调
     * @param timeoutCB
     */
    void regTimeOutCB(TimeoutCB timeoutCB);


    /**
     * 取消注册超时事件回调
     * @param timeoutCB
     */
    void unregTimeOutCB(TimeoutCB timeoutCB);


    /**
     * 注册截屏结果回调
     * @param uploadScreenshotCB
     */
    void regUploadScreenshotCB(UploadScreenshotCB uploadScreenshotCB);

    /**
     * 取消注册截屏结果回调
     * @param uploadScreenshotCB
     */
    void unregUploadScreenshotCB(UploadScreenshotCB uploadScreenshotCB);
}
