/*
 * Event object carrying a network error category and an availability flag, posted when requests
 * fail.
 */
package com.mivaro.snadlib.event;

public class EventNetAbnormal {
    public static final int NET_UNKOWN = -1;
    public static final int NET_CONNECT_SERVER_FAIL = 1;
    public static final int NET_TIME_OUT = 2;
    public static final int NET_CHANGE = 3;

    int errorType;
    boolean available;

    /**
     * Leaves available false; the four-argument onError in the HTTP callback uses this form.
     */
    public EventNetAbnormal(int errorType){
        this.errorType = errorType;
    }

    public EventNetAbnormal(int errorType,boolean available){
        this.errorType = errorType;
        this.available = available;
    }

    public int getNetErrorType(){
        return errorType;
    }


    public boolean isAvailable(){
        return available;
    }
}
