/*
 * Orders ProgramItemInfo by start time in the only supported mode, CMP_TYPE_DATE; in any other
 * mode every pair compares as equal.
 */
package com.mivaro.snadlib.biz.comparator;

import com.mivaro.snadlib.entity.ProgramItemInfo;

import java.util.Comparator;

public class ProgramComparator implements Comparator<ProgramItemInfo> {

    public static final int CMP_TYPE_DATE = 0;

    private int mCmpType = CMP_TYPE_DATE;

    public ProgramComparator(int mCmpType) {
        this.mCmpType = mCmpType;
    }
    @Override
    public int compare(ProgramItemInfo o1, ProgramItemInfo o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        switch (mCmpType) {
            case CMP_TYPE_DATE:
                return compareAddTime(o1, o2);
            default:
                return 0;
        }
    }

    private int compareAddTime(ProgramItemInfo programItemInfo1, ProgramItemInfo programItemInfo2) {
        if (programItemInfo1 == null || programItemInfo2 == null) {
            return 0;
        }
        long startMills1 = programItemInfo1.getmStartMills();
        long startMills2 = programItemInfo2.getmStartMills();
        // A zero start time sorts after any set time: 0 against 1000 gives 1, and 1000 against 0
        // gives -1.
        if (startMills1 == 0) {
            if (startMills2 == 0) {
                return 0;
            }
            return 1;
        }
        if (startMills2 == 0) {
            return -1;
        }
        // The long difference is reduced to its sign rather than cast to int, which could truncate
        // large millisecond gaps.
        long ret = startMills1 - startMills2;
        if (ret > 0) {
            return 1;
        } else if (ret < 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
