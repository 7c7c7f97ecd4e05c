package com.ixraren.ottplayer.ad;

/**
 * Event types ("et") of ad error reports.
 */
public enum AdErrorType {
    REQ_JP_FAIL(4),
    REQ_THIRD_MONITOR_FAIL(5);

    private final int value;

    AdErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
