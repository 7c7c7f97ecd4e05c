/*
 * Mutable holder with plain accessors for the request and playback state of one program view,
 * including several boolean flags and a two-level map of DayProgram objects keyed by long values.
 * It holds no logic, so whoever owns an instance reads and updates the fields through the
 * accessors, and any ordering between those updates is kept by the callers.
 */
package com.mivaro.snadlib.entity;

import android.util.LongSparseArray;

public class ViewProgramBean {
    private String Id;
    private int divideType;
    private String reqDate;//请求的date
    private boolean requesting;
    private int programReqType;
    /**
     * Starts at -1 rather than the default 0, so an unset value can be told apart from any
     * non-negative one.
     */
    private long premillis = -1;
    private boolean startCheckPlayFlag;
    /**
     * Created empty, so getDivideProgramMap returns a non-null map until a setter replaces it.
     */
    private LongSparseArray<LongSparseArray<DayProgram>> divideProgramMap = new LongSparseArray<>();
    private boolean getProgramFlag;
    private boolean manualUpdateProgramFlag;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public int getDivideType() {
        return divideType;
    }

    public void setDivideType(int divideType) {
        this.divideType = divideType;
    }

    public String getReqDate() {
        return reqDate;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public void setReqDate(String reqDate) {
        this.reqDate = reqDate;
    }

    public int getProgramReqType() {
        return programReqType;
    }

    public void setProgramReqType(int programReqType) {
        this.programReqType = programReqType;
    }

    public long getPremillis() {
        return premillis;
    }

    public void setPremillis(long premillis) {
        this.premillis = premillis;
    }

    public boolean isStartCheckPlayFlag() {
        return startCheckPlayFlag;
    }

    public void setStartCheckPlayFlag(boolean startCheckPlayFlag) {
        this.startCheckPlayFlag = startCheckPlayFlag;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller alter this bean's
     * state.
     */
    public LongSparseArray<LongSparseArray<DayProgram>> getDivideProgramMap() {
        return divideProgramMap;
    }

    /**
     * Stores the given reference as is, so passing null makes the getter return null.
     */
    public void setDivideProgramMap(LongSparseArray<LongSparseArray<DayProgram>> divideProgramMap) {
        this.divideProgramMap = divideProgramMap;
    }

    public boolean isGetProgramFlag() {
        return getProgramFlag;
    }

    public void setGetProgramFlag(boolean getProgramFlag) {
        this.getProgramFlag = getProgramFlag;
    }

    public boolean isManualUpdateProgramFlag() {
        return manualUpdateProgramFlag;
    }

    public void setManualUpdateProgramFlag(boolean manualUpdateProgramFlag) {
        this.manualUpdateProgramFlag = manualUpdateProgramFlag;
    }
}
