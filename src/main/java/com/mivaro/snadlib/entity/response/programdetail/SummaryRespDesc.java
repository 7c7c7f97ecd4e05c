package com.mivaro.snadlib.entity.response.programdetail;

/**
 * Summary of a program reply: the number of channels and the fallback material.
 */
public class SummaryRespDesc {

    private String programNum;
    private StoreItem materialDesc;

    public String getProgramNum() {
        return programNum;
    }

    public StoreItem getMaterialDesc() {
        return materialDesc;
    }
}
