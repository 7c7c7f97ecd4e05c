/*
 * Orders DayProgram items by ascending idx and treats a null on either side as equal.
 */
package com.mivaro.snadlib.biz.comparator;

import com.mivaro.snadlib.entity.DayProgram;

import java.util.Comparator;

public class IdsComparator implements Comparator<DayProgram> {

    @Override
    public int compare(DayProgram o1, DayProgram o2) {
        if (o1 == null || o2 == null){
            return 0;
        }
        // Difference of the indexes: idx 3 against 5 gives -2, so 3 sorts first.
        return o1.getIdx()-o2.getIdx();
    }
}
