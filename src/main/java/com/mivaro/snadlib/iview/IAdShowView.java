package com.mivaro.snadlib.iview;

import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;

/**
 * Contract between the presenter and the view. Login and program-detail results are split into
 * success and fail. The switch, day-program and material callbacks copy ProgramSwitchCB's
 * signatures without extending it, so a change there is not enforced here.
 */
public interface IAdShowView extends IBaseView {

    /**
     * 登录服务器成功回调
     *
     * @param loginInfo
     */
    void onDeviceLoginSucess(DeviceLoginRespData loginInfo);

    /**
     * 节目详情请求成功的回调
     *
     * @param playDetail
     * @param detailSource
     */
    void onProgramDetailSucess(ProgramDetailRespData playDetail, DayProgram detailSource);

    /**
     * 登录服务器失败回调
     *
     * @param errMsg
     */
    void onDeviceLoginFail(String errMsg);

    /**
     * 节目详情请求失败的回调
     *
     * @param errCodemsg
     */
    void onProgramDetailFail(String errCodemsg);


    /**
     * 节目切换
     *
     * @param reason
     * @param program
     */
    void onProgramSwitch(int reason, HolderBean program);

    /**
     * 下个播放节目信息回调
     *
     * @param plan
     */
    void onDayProgramSwitch(DayProgram plan);

    /**
     * 素材下载状态变化回调
     *
     * @param materialInfo
     */
    void onMaterialDownloadStatusUpdate(MaterialItemInfo materialInfo);



}
