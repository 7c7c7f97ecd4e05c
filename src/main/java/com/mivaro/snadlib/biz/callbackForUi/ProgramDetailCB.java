/*
 * Callback for a program detail request: success passes the parsed detail response together with a
 * DayProgram object, and failure passes an error message string.
 */
package com.mivaro.snadlib.biz.callbackForUi;

import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;

public interface ProgramDetailCB {
    /**
     * 节目详情请求成功的回调
     *
     * @param programDetailSucess
     * @param detailSource
     */
    void onProgramDetailSucess(ProgramDetailRespData programDetailSucess, DayProgram detailSource);

    /**
     * 节目详情请求失败的回调
     *
     * @param errCodemsg
     */
    void onProgramDetailFail(String errCodemsg);
}
