package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;

/**
 * Same three playback signatures as in IAdShowServiceListener, without a response code, so the
 * service side can forward them one to one.
 */
public interface ProgramSwitchCB {

    /**
     * program切换
     *
     * @param reason  切换类型
     * @param program 响应实体
     */
    void onProgramSwitch(int reason, HolderBean program);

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

}
