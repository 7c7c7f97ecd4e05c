/*
 * Holds either a day program or a failure code and reason; isSuccess tells the two apart by
 * whether a program is present.
 */
package com.mivaro.snadlib.event.eventbus;

import com.mivaro.snadlib.entity.DayProgram;

/**
 * A day program for one split screen, or the failure of a program request.
 */
public class ProgramEvent extends BaseDeviceEvent {

    private DayProgram dayProgram;
    private int failType;
    private String failReason;

    public ProgramEvent(String deviceId, DayProgram dayProgram) {
        super(deviceId);
        this.dayProgram = dayProgram;
    }

    /**
     * On this path dayProgram stays null, so isSuccess is false.
     */
    public ProgramEvent(String deviceId, int failType, String failReason) {
        super(deviceId);
        this.failType = failType;
        this.failReason = failReason;
    }

    /**
     * Success depends only on dayProgram: the first constructor given a null program also reports
     * failure, with failType 0 and failReason null.
     */
    public boolean isSuccess() {
        return dayProgram != null;
    }

    public DayProgram getDayProgram() {
        return dayProgram;
    }

    public int getFailType() {
        return failType;
    }

    public String getFailReason() {
        return failReason;
    }
}
