package com.mivaro.snadlib.entity.response.programdetail;

import java.util.List;

/**
 * Program reply: the program data and the server time (epoch milliseconds) it was made at.
 */
public class ProgramListData {

    private List<ProgramData> list;
    private long timestamp;

    public List<ProgramData> getList() {
        return list;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
