package com.mivaro.snadlib.biz;

import com.mivaro.snadlib.net.http.requests.device.DeviceLoginRequest;
import com.mivaro.snadlib.net.http.requests.heartbeat.DeviceHearBeatRequest;
import com.mivaro.snadlib.net.http.requests.programdetail.ProgramDetailRequest;
import com.mivaro.snadlib.net.http.requests.queryversion.QueryVersionRequest;
import com.mivaro.snadlib.net.http.requests.screeninfo.StoreScreenAddrRequest;
import com.mivaro.snadlib.net.http.requests.screenshot.UploadScreenshotRequest;
import com.mivaro.snadlib.net.http.requests.store.StoreInfoRequest;

/**
 * Requests shared by both manager interfaces. Results reach the matching callback types registered
 * on the manager, not return values. The display, countdown and screenshot controls take an owner
 * object, and setActivityToSCreenshot accepts null to clear what was set. startTimeCountdown takes
 * a delay, and stopTimeCountdown takes only the owner.
 */
public interface IAdShowOp {

    /**
     * 设置一个数据回调对象,Null代表清除Activity
     * @param sCreenshot
     */
    void setActivityToSCreenshot(Object sCreenshot);

    /**
     * 查询版本
     * @param reqQueryVersion
     */
    void reqQueryVersion(QueryVersionRequest reqQueryVersion);


    /**
     * 设备登录
     * @param reqDeviceLogin
     */
    void reqDeviceLogin(DeviceLoginRequest reqDeviceLogin);


    /**
     * 请求门店信息服务
     * @param reqStoreInfo
     */
    void reqStoreInfo(StoreInfoRequest reqStoreInfo);

    /**
     * 请求门店屏幕信息服务
     * @param reqStoreScreenInfos
     */
    void reqStoreScreenInfos(StoreScreenAddrRequest reqStoreScreenInfos);

    /**
     * 请求节目详情服务
     * @param reqProgramDetail
     */
    void reqProgramDetail(ProgramDetailRequest reqProgramDetail);


    /**
     * 设备心跳服务
     * @param reqDeviceHeartBeat
     */
    void reqDeviceHeartBeat(DeviceHearBeatRequest reqDeviceHeartBeat);


    /**
     * 截屏服务
     * @param req
     */
    void reqUploadScreenshot(UploadScreenshotRequest req);


    /**
     * 获取节目单
     * @param time
     */
    void getDayProgram(String time);


    /**
     * 查询失败重播标志位
     * @param sCreenshot
     * @return
     */
    boolean getFailedToReplayFlag(Object sCreenshot);


    /**
     * 设置播放状态
     * @param owner
     * @param playFlag
     */
    void startToDisplay(Object owner, boolean playFlag);


    /**
     * 是否直接跳到下一任务
     * @param owner
     * @param isJump
     */
    void resetToCheckProgram(Object owner, boolean isJump);

    /**
     * 开始心跳和截屏计时
     * @param delay
     */
    void startTimeCountdown(Object owner, long delay);


    /**
     * 停止心跳和截屏计时
     */
    void stopTimeCountdown(Object owner);


    /**
     * 删除截屏对象
     * @param owner
     */
    void removeObjectForScreenShot(Object owner);

}
