/*
 * Holds one content of a program reply, with its id and show type kept as strings.
 */
package com.mivaro.snadlib.entity.response.programdetail;

import com.mivaro.snadlib.entity.response.programdetailV1.MaterialItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A content: its id, name, show type and material list.
 */
public class ProgramRespDesc {

    private String contentId;
    private String contentName;
    private String showType;
    /**
     * Starts as an empty list, so callers can loop over it even when the reply has no materials,
     * as long as no parser writes null here.
     */
    private List<MaterialItem> materialList = new ArrayList<>();

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getShowType() {
        return showType;
    }

    public List<MaterialItem> getMaterialList() {
        return materialList;
    }
}
