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
 * Extends IAdShowOp with setup, teardown and result callbacks for each request. Most callbacks are
 * registered under an owner object together with the callback. Query version, timeout and init
 * result take only the callback. Every register method except the init result one has an
 * unregister counterpart with the same parameters. Unregister with the same owner and callback
 * instance passed when registering. The init result callback goes either through init or through
 * regAdShowInitResultCallback. Neither interface has a way to unregister it.
 */
public interface IAdShowManager extends IAdShowOp {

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
     *
     * @param iAdShowInitResultCB
     */
    void regAdShowInitResultCallback(IAdShowInitResultCB iAdShowInitResultCB);

    /**
     * 注册设备登录结果回调
     *
     * @param owner
     * @param deviceLoginCB
     */
    void regDeviceLoginCB(Object owner, DeviceLoginCB deviceLoginCB);

    /**
     * 取消注册设备登录结果回调
     *
     * @param owner
     * @param deviceLoginCB
     */
    void unregDeviceLoginCB(Object owner, DeviceLoginCB deviceLoginCB);

    /**
     * 注册门店信息返回回调
     *
     * @param owner
     * @param storeInfoCB
     */
    void regStoreInfoCB(Object owner, StoreInfoCB storeInfoCB);

    /**
     * 取消注册门店信息返回回调
     *
     * @param owner
     */
    void unregStoreInfoCB(Object owner, StoreInfoCB storeInfoCB);


    /**
     * 注册节目详情响应回调
     *
     * @param owner
     * @param programDetailCB
     */
    void regProgramDetailCB(Object owner, ProgramDetailCB programDetailCB);


    /**
     * 取消注册节目详情响应回调
     *
     * @param owner
     * @param programDetailCB
     */
    void unregProgramDetailCB(Object owner, ProgramDetailCB programDetailCB);

    /**
     * 注册切换节目回调
     *
     * @param owner
     * @param programSwitchCB
     */
    void regProgramSwitchCB(Object owner, ProgramSwitchCB programSwitchCB);


    /**
     * 取消注册切换节目回调
     *
     * @param owner
     * @param programSwitchCB
     */
    void unregProgramSwitchCB(Object owner, ProgramSwitchCB programSwitchCB);


    /**
     * 注册心跳返回结果回调
     *
     * @param owner
     * @param deviceHeartBeatCB
     */
    void regDeviceHeartBeatCB(Object owner, DeviceHeartBeatCB deviceHeartBeatCB);


    /**
     * 取消注册心跳返回结果回调
     *
     * @param owner
     * @param deviceHeartBeatCB
     */
    void unregDeviceHeartBeatCB(Object owner, DeviceHeartBeatCB deviceHeartBeatCB);


    /**
     * 注册屏幕地址信息回调
     *
     * @param owner
     * @param storeScreenPositionInfosCB
     */
    void regStoreScreenPositionInfosCB(Object owner, StoreScreenPositionInfosCB storeScreenPositionInfosCB);

    /**
     * 取消注册屏幕地址信息回调
     *
     * @param owner
     * @param storeScreenPositionInfosCB
     */
    void unregStoreScreenPositionInfosCB(Object owner, StoreScreenPositionInfosCB storeScreenPositionInfosCB);


    /**
     * 注册查询版本返回结果回调
     *
     * @param queryVersionCB
     */
    void regQueryVersionCB(QueryVersionCB queryVersionCB);

    /**
     * 取消注册查询版本返回结果回调
     *
     * @param queryVersionCB
     */
    void unregQueryVersionCB(QueryVersionCB queryVersionCB);


    /**
     * 注册超时事件回调
     *
     * @param timeoutCB
     */
    void regTimeOutCB(TimeoutCB timeoutCB);


    /**
     * 取消注册超时事件回调
     *
     * @param timeoutCB
     */
    void unregTimeOutCB(TimeoutCB timeoutCB);


    /**
     * 注册截屏结果回调
     *
     * @param owner
     * @param uploadScreenshotCB
     */
    void regUploadScreenshotCB(Object owner, UploadScreenshotCB uploadScreenshotCB);

    /**
     * 取消注册截屏结果回调
     *
     * @param owner
     * @param uploadScreenshotCB
     */
    void unregUploadScreenshotCB(Object owner, UploadScreenshotCB uploadScreenshotCB);
}
