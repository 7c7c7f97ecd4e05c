/*
 * Holds one day's program for a device: the device id, generation date, program id, a summary
 * object, and two lists of ad entries and channel program items. The item types come from the
 * entity.response.programdetail package. They are not the same-named AdDataPubRespItem declared in
 * this package. Both lists start empty, but their setters store whatever is passed, including
 * null.
 */
package com.mivaro.snadlib.net.http.responses.programdetail;

import com.mivaro.snadlib.entity.response.programdetail.AdDataPubRespItem;
import com.mivaro.snadlib.entity.response.programdetail.ChannelProgramRespItem;
import com.mivaro.snadlib.entity.response.programdetail.SummaryRespDesc;

import java.util.ArrayList;
import java.util.List;

public class DayProgramRespdata {

    private String deviceId;
    private String generateDate;
    private String programId;// 编单ID
    /**
     * The accessor pair for this field is named getSummaryRespDesc and setSummaryRespDesc, not
     * after programDesc.
     */
    private SummaryRespDesc programDesc; // //编单信息对象
    private List<AdDataPubRespItem> adData = new ArrayList<>();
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

    public SummaryRespDesc getSummaryRespDesc() {
        return programDesc;
    }

    public void setSummaryRespDesc(SummaryRespDesc summaryRespDesc) {
        this.programDesc = summaryRespDesc;
    }

    public List<ChannelProgramRespItem> getProgramInfo() {
        return programInfo;
    }

    public void setProgramInfo(List<ChannelProgramRespItem> programInfo) {
        this.programInfo = programInfo;
    }
}
