/*
 * Bundles one MaterialItemInfo with its position, divide index, a tag object and a real-time
 * update flag; it only stores and returns these values, with the ints starting at 0, the flag
 * false and the references null until set.
 */
package com.mivaro.snadlib.entity;

public class HolderBean {
    private int position;
    private int divideIdx;
    private MaterialItemInfo itemInfo;
    private Object holderTag;
    private boolean isRealTimeUpdate;

    public Object getHolderTag() {
        return holderTag;
    }

    public void setHolderTag(Object holderTag) {
        this.holderTag = holderTag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDivideIdx() {
        return divideIdx;
    }

    public void setDivideIdx(int divideIdx) {
        this.divideIdx = divideIdx;
    }

    public MaterialItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(MaterialItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public boolean isRealTimeUpdate() {
        return isRealTimeUpdate;
    }

    public void setRealTimeUpdate(boolean realTimeUpdate) {
        isRealTimeUpdate = realTimeUpdate;
    }
}
