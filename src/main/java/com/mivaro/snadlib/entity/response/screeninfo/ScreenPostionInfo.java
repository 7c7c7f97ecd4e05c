package com.mivaro.snadlib.entity.response.screeninfo;

import com.mivaro.snadlib.entity.KeyValue;

/**
 * One screen position of a store. isOccupied 1 means another device holds it.
 */
public class ScreenPostionInfo {

    private String positionId;
    private String positionName;
    private int isOccupied;

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setIsOccupied(int isOccupied) {
        this.isOccupied = isOccupied;
    }

    /**
     * Name and value are the position's name and id; the tag carries the occupied flag.
     */
    public KeyValue toKeyValue() {
        KeyValue keyValue = new KeyValue(positionName, positionId);
        keyValue.setTag(isOccupied);
        return keyValue;
    }
}
