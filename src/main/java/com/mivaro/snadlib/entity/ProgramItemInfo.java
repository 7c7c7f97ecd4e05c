/*
 * Holds one scheduled program with its span both in epoch milliseconds and as text, and lets a
 * caller test that span against another, cut another span out of it, and sort programs by start.
 * splitByTime builds each remaining piece through copyWithTime, which clones the program and then
 * rewrites both kinds of ends. A piece therefore keeps the type, ids and materials of the original
 * but owns its own material list.
 */
package com.mivaro.snadlib.entity;

import com.mivaro.snadlib.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One program of a day program: its time span (both ends inclusive, whole seconds), its type
 * (1 single material, 2 content with a material list, 3 ad) and its materials. Ordered by start
 * time.
 */
public class ProgramItemInfo extends BaseEntity implements Comparable<ProgramItemInfo>, Cloneable {

    /**
     * Both ends are inclusive whole seconds, so the first moment outside a span is one second past
     * its end.
     */
    private static final long ONE_SECOND = 1000L;

    private long mStartMills;
    private long mEndMillis;
    private String startTime;
    private String endTime;
    private int mProgramId;
    private int mPType;
    private int showType;
    private int contentId;
    private String contentName;
    /**
     * 1 marks a program of the order list.
     */
    private int programOrderType;
    private List<MaterialItemInfo> mMaterialList = new ArrayList<MaterialItemInfo>();

    public long getmStartMills() {
        return mStartMills;
    }

    public void setmStartMills(long mStartMills) {
        this.mStartMills = mStartMills;
    }

    public long getmEndMillis() {
        return mEndMillis;
    }

    public void setmEndMillis(long mEndMillis) {
        this.mEndMillis = mEndMillis;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getmProgramId() {
        return mProgramId;
    }

    public void setmProgramId(int mProgramId) {
        this.mProgramId = mProgramId;
    }

    public int getmPType() {
        return mPType;
    }

    public void setmPType(int mPType) {
        this.mPType = mPType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public int getProgramOrderType() {
        return programOrderType;
    }

    public void setProgramOrderType(int programOrderType) {
        this.programOrderType = programOrderType;
    }

    public List<MaterialItemInfo> getmMaterialList() {
        return mMaterialList;
    }

    /**
     * 与时间段 [startMillis, endMillis] 是否重叠（两端都包含）
     */
    public boolean isOverlay(long startMillis, long endMillis) {
        // Example: a program from 10:00:00 to 10:59:59 and a span from 10:59:59 to 11:30:00
        // overlap because they share one second; a span starting at 11:00:00 does not.
        return mStartMills <= endMillis && mEndMillis >= startMillis;
    }

    /**
     * 切掉与 [startMillis, endMillis] 重叠的部分，返回剩下的前后两段（可能为空）
     */
    public List<ProgramItemInfo> splitByTime(long startMillis, long endMillis) {
        List<ProgramItemInfo> pieces = new ArrayList<ProgramItemInfo>();
        // Keeps the head before the cut, ending one second before startMillis. Example: a program
        // from 10:00:00 to 10:59:59 cut by 10:20:00 to 10:30:00 leaves 10:00:00 to 10:19:59 and
        // 10:30:01 to 10:59:59. A cut that covers the whole program leaves an empty list.
        if (mStartMills < startMillis) {
            pieces.add(copyWithTime(mStartMills, Math.min(mEndMillis, startMillis - ONE_SECOND)));
        }
        // Keeps the tail after the cut, starting one second after endMillis but never before the
        // program's own start.
        if (mEndMillis > endMillis) {
            pieces.add(copyWithTime(Math.max(mStartMills, endMillis + ONE_SECOND), mEndMillis));
        }
        return pieces;
    }

    private ProgramItemInfo copyWithTime(long startMillis, long endMillis) {
        ProgramItemInfo piece = (ProgramItemInfo) clone();
        piece.setmStartMills(startMillis);
        piece.setmEndMillis(endMillis);
        // The text ends are rewritten as well, so a piece's startTime and endTime match its own
        // millisecond span rather than the original's.
        piece.setStartTime(TimeUtils.formatDateSDF_yyyy_MM_dd_HH_mm_ss_kuzo(startMillis));
        piece.setEndTime(TimeUtils.formatDateSDF_yyyy_MM_dd_HH_mm_ss_kuzo(endMillis));
        return piece;
    }

    @Override
    public int compareTo(ProgramItemInfo other) {
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // cause; programs with the same start compare as equal.
        return Long.compare(mStartMills, other.mStartMills);
    }

    /**
     * The copy has its own material list holding the same material items.
     */
    @Override
    public Object clone() {
        try {
            ProgramItemInfo info = (ProgramItemInfo) super.clone();
            // super.clone copies fields shallowly, so without this line both objects would share
            // one list.
            info.mMaterialList = new ArrayList<MaterialItemInfo>(mMaterialList);
            return info;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
