package com.mivaro.snadlib.entity.response.programdetail;

import java.util.List;

/**
 * The programs of one channel (one screen of a split).
 */
public class ChannelProgramRespItem {

    private List<ProgramRespItem> program;

    public List<ProgramRespItem> getProgram() {
        return program;
    }
}
