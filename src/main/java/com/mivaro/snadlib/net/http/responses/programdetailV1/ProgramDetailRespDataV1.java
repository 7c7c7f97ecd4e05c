/*
 * Holds the version-one program detail as a list of ProgramItem plus the inherited tag. The list
 * starts empty, but setList accepts null.
 */
package com.mivaro.snadlib.net.http.responses.programdetailV1;

import com.mivaro.snadlib.net.http.responses.BaseRespExt;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailRespDataV1  extends BaseRespExt {
    private List<ProgramItem> list = new ArrayList<>();

    public List<ProgramItem> getList() {
        return list;
    }

    public void setList(List<ProgramItem> list) {
        this.list = list;
    }
}
