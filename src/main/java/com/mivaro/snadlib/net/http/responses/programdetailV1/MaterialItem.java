/*
 * Adds a sequence number and a stay time to BaseMaterialItem, both as Strings. Ordering by seqNum
 * therefore needs numeric parsing, or "10" sorts before "2".
 */
package com.mivaro.snadlib.net.http.responses.programdetailV1;

public class MaterialItem extends BaseMaterialItem {

    private String seqNum;
    private String stayTime; //停留时长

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
