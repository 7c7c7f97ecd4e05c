/*
 * Holds one schedule of ProgramItemInfo entries with its index, screen index, date, start points,
 * view types, current playback position and a real-time update flag. It extends BaseEntity for a
 * tag slot and overrides clone so the copy gets its own item list, filled with clones of each
 * entry.
 */
package com.mivaro.snadlib.entity;

import java.util.ArrayList;
import java.util.List;

public class DayProgram extends BaseEntity implements Cloneable {

	private int idx;
    
    private boolean isRealTimeUpdate;

    private String screenIndex;

	/**
	 * Both start at -1 before any setter runs.
	 */
	private int preposition = -1; // 当前播放位置节目单
	private long premillis = -1; // 当前播放物料时间位置

	private long mDateInMillis;
	private long[] mProgramStartPoints;
	/**
	 * Starts as a one-element array holding 0.
	 */
	private int[] mViewtypes = new int[1];
	private List<ProgramItemInfo> mProgramList;
	
	/**
	 * Starts with an empty list, so the clone loop and callers can iterate it before
	 * setmProgramList is called, unless that setter is later given null.
	 */
	public DayProgram() {
		mProgramList = new ArrayList<ProgramItemInfo>();
	}
	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}
	
	public int getPreposition() {
		return preposition;
	}

	public void setPreposition(int preposition) {
		this.preposition = preposition;
	}

	public long getPremillis() {
		return premillis;
	}

	public void setPremillis(long premillis) {
		this.premillis = premillis;
	}

	public long getmDateInMillis() {
		return mDateInMillis;
	}

	public void setmDateInMillis(long mDateInMillis) {
		this.mDateInMillis = mDateInMillis;
	}

	public long[] getmProgramStartPoints() {
		return mProgramStartPoints;
	}

	public void setmProgramStartPoints(long[] mProgramStartPoints) {
		this.mProgramStartPoints = mProgramStartPoints;
	}

	public List<ProgramItemInfo> getmProgramList() {
		return mProgramList;
	}

	public void setmProgramList(List<ProgramItemInfo> mProgramList) {
		this.mProgramList = mProgramList;
	}

	public int[] getmViewtypes() {
		return mViewtypes;
	}

	public void setmViewtypes(int[] mViewtypes) {
		this.mViewtypes = mViewtypes;
	}

    public boolean isRealTimeUpdate() {
        return isRealTimeUpdate;
    }

    public void setRealTimeUpdate(boolean realTimeUpdate) {
        isRealTimeUpdate = realTimeUpdate;
    }

    /**
     * super.clone copies every field as it stands, so the start-point and view-type arrays and the
     * tag stay shared with the original; only the item list is rebuilt, each entry cloned. If
     * cloning throws, the stack trace is printed and a new empty DayProgram is returned instead.
     */
    @Override
    public Object clone(){
        try{
            DayProgram dayProgram = (DayProgram)super.clone();
            List<ProgramItemInfo> newList = new ArrayList<>();
            for(ProgramItemInfo info: mProgramList){
                newList.add((ProgramItemInfo)info.clone());
            }
            dayProgram.setmProgramList(newList);
            return dayProgram;
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return new DayProgram();
    }
    public String getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(String screenIndex) {
        this.screenIndex = screenIndex;
    }

}
