/*
 * Carries one playback switch for a split screen; it is built with the no-argument constructor and
 * filled through the setters, so divideIdx and position stay 0 and itemInfo stays null until they
 * are set.
 */
package com.mivaro.snadlib.event.eventbus;

import com.mivaro.snadlib.entity.MaterialItemInfo;

/**
 * The slot position to show now on one split screen (divideIdx); -1 means nothing to play.
 */
public class MediaSwitchEvent extends BaseDeviceEvent {

    private int divideIdx;
    private int position;
    private MaterialItemInfo itemInfo;

    public MediaSwitchEvent() {
        // No device id is passed, so getDeviceId gives null for this event.
        super(null);
    }

    public int getDivideIdx() {
        return divideIdx;
    }

    public void setDivideIdx(int divideIdx) {
        this.divideIdx = divideIdx;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MaterialItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(MaterialItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
