package com.mivaro.snadlib.biz.callbackForService;

import com.mivaro.snadlib.entity.AppSwitch;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.heartbeat.DeviceHearBeatRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;
import com.mivaro.snadlib.net.http.responses.screeninfo.StoreScreenAddrInfoRespData;
import com.mivaro.snadlib.net.http.responses.screenshot.UploadScreenShotRespData;
import com.mivaro.snadlib.net.http.responses.store.StoreInfoRespData;

/**
 * Single listener the ad-show service reports to. Network results arrive as a code, a message and
 * the parsed entity, so the implementer decides success or failure from the code. Playback events
 * (program switch, material status, next day program) and countdown ticks carry no code.
 * onTimeTick and onTimeOut pass on the same key and millis that TimeoutCB receives in onTick and
 * onTimeOut.
 */
public interface IAdShowServiceListener {
    /**
     * 登录成功返回响应
     *
     * @param code           响应码
     * @param msg            响应消息
     * @param deviceInfoBean 响应实体
     */
    void onDeviceLogin(int code, String msg, DeviceLoginRespData deviceInfoBean);

    /**
     * 门店对应的屏的信息响应
     *
     * @param code                响应码
     * @param msg                 响应消息
     * @param storeScreenAddrInfo 响应实体
     */
    void onStoreScreenAddrInfo(int code, String msg, StoreScreenAddrInfoRespData storeScreenAddrInfo);

    /**
     * 门店信息响应
     *
     * @param code          响应码
     * @param msg           响应消息
     * @param storeInfoBean 响应实体
     */
    void onStoreInfo(int code, String msg, StoreInfoRespData storeInfoBean);

    /**
     * 节目详情响应
     *
     * @param code              响应码
     * @param msg               响应消息
     * @param programDetailBean 响应实体
     */
    void onProgramDetail(int code, String msg, ProgramDetailRespData programDetailBean, DayProgram dayProgram);

    /**
     * 心跳包响应
     *  @param code           响应码
     * @param msg            响应消息
     * @param hearBeatRespData 响应实体
     */
    void onDeviceHeartBeat(int code, String msg, DeviceHearBeatRespData hearBeatRespData);

    /**
     * 上传截屏响应
     *  @param code              响应码
     * @param msg               响应消息
     * @param uploadScreenShotRespData 响应实体
     */
    void onUploadScreenshot(int code, String msg, UploadScreenShotRespData uploadScreenShotRespData);

    /**
     * AppSwitch
     *
     * @param appSwitchRespData 响应实体
     */
    void onQueryVersion(AppSwitch appSwitchRespData);

    /**
     * program切换
     *
     * @param reason         类型
     * @param programInfo 响应实体
     */
    void onProgramSwitch(int reason, HolderBean programInfo);

    /**
     * 素材可播放
     *
     * @param materialInfo 响应实体
     */
    void onMaterialDownloadStatusUpdate(MaterialItemInfo materialInfo);

    /**
     * 下个循环的节目可知
     *
     * @param dayProgram
     */
    void onDayProgramSwitch(DayProgram dayProgram);

    /**
     * 倒计时回调
     *
     * @param key    回调所记录的key
     * @param millis
     */
    void onTimeTick(Object key, long millis);

    /**
     * 倒计时完成回调
     *
     * @param key
     * @param millis
     */
    void onTimeOut(Object key, long millis);
}
