/*
 * Wraps a program detail response as a list of per-day programs plus the inherited tag. The list
 * starts empty, but setList accepts null.
 */
package com.mivaro.snadlib.net.http.responses.programdetail;

import com.mivaro.snadlib.net.http.responses.BaseRespExt;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailRespData extends BaseRespExt {
    private List<DayProgramRespdata> list = new ArrayList<>();

    public List<DayProgramRespdata> getList() {
        return list;
    }

    public void setList(List<DayProgramRespdata> list) {
        this.list = list;
    }
}
