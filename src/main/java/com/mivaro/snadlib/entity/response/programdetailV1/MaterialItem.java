/*
 * Adds a sequence number and stay time, both strings, to BaseMaterialItem; sorting by seqNum as
 * text puts "10" before "2".
 */
package com.mivaro.snadlib.entity.response.programdetailV1;

public class MaterialItem extends BaseMaterialItem {

    private String seqNum;
    private String stayTime;

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }
}
