package com.mivaro.snadlib.entity.response.programdetail;

/**
 * One scheduled program. type is "1" (store material), "2" (content) or "3"/"AD" (ad); isAwait
 * "1" marks a waiting program; times are "HH:mm:ss".
 */
public class ProgramRespItem {

    private String id;
    private String programId;
    private String startTime;
    private String endTime;
    private String type;
    private String isAwait;
    private ProgramRespDesc programDesc;

    public String getId() {
        return id;
    }

    public String getProgramId() {
        return programId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getIsAwait() {
        return isAwait;
    }

    public ProgramRespDesc getProgramDesc() {
        return programDesc;
    }
}
