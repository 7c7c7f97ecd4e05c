/*
 * Aggregates one program detail response: identifying strings (device id, generation date,
 * version, program id), a SummaryRespDesc, and lists of split-screen sequence entries, content
 * descriptions, ad items, store items and channel program items. Every member is a plain accessor,
 * and the list getters return the stored list itself, so a caller that adds to or removes from it
 * changes this object's state.
 */
package com.mivaro.snadlib.entity.response.programdetail;

import java.util.ArrayList;
import java.util.List;

public class ProgramData {

    private String deviceId;
    private String generateDate;
    private String version;
    private String programId;
    private SummaryRespDesc programDesc;
    private List<String> splitScreenSeq;
    private List<ProgramRespDesc> contentData;
    /**
     * adData and programInfo start as empty ArrayLists, so a fresh object returns empty lists from
     * their getters, while splitScreenSeq, contentData and storeData start null and return null
     * until set; passing null to a setter replaces the empty list with null.
     */
    private List<AdDataPubRespItem> adData = new ArrayList<>();
    private List<StoreItem> storeData;
    private List<ChannelProgramRespItem> programInfo = new ArrayList<>();

    public List<AdDataPubRespItem> getAdData() {
        return adData;
    }

    public void setAdData(List<AdDataPubRespItem> adData) {
        this.adData = adData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGenerateDate() {
        return generateDate;
    }

    public void setGenerateDate(String generateDate) {
        this.generateDate = generateDate;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /**
     * The accessors use the name SummaryRespDesc although the field is programDesc, so no
     * getProgramDesc or setProgramDesc exists.
     */
    public SummaryRespDesc getSummaryRespDesc() {
        return programDesc;
    }

    public void setSummaryRespDesc(SummaryRespDesc programDesc) {
        this.programDesc = programDesc;
    }

    public List<ChannelProgramRespItem> getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(List<ChannelProgramRespItem> programInfo) {
        this.programInfo = programInfo;
    }

    public List<StoreItem> getStoreData() {
        return storeData;
    }

    public void setStoreData(List<StoreItem> storeData) {
        this.storeData = storeData;
    }

    public List<ProgramRespDesc> getContentData() {
        return contentData;
    }

    public void setContentData(List<ProgramRespDesc> contentData) {
        this.contentData = contentData;
    }

    public List<String> getSplitScreenSeq() {
        return splitScreenSeq;
    }

    public void setSplitScreenSeq(List<String> splitScreenSeq) {
        this.splitScreenSeq = splitScreenSeq;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
