/*
 * Extends BaseMaterialItem with store-material strings: material class, scale, section start and
 * end times, slide, approval status and duration, each behind a plain getter and setter.
 * ProgramData holds these items in its storeData list.
 */
package com.mivaro.snadlib.entity.response.programdetail;

import com.mivaro.snadlib.entity.response.programdetailV1.BaseMaterialItem;

public class StoreItem extends BaseMaterialItem{

    private String materialClass;
    private String scale;
    /**
     * Section times are kept as strings in whatever format the response uses; nothing here parses
     * or compares them, so a start after the end is accepted.
     */
    private String sectionEndTime;
    private String sectionStartTime;
    private String slide;
    private String approveStatus;
    /**
     * duration is a string like the other values, so timing arithmetic needs parsing, and a null
     * or non-numeric value fails there.
     */
    private String duration;

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMaterialClass() {
        return materialClass;
    }

    public void setMaterialClass(String materialClass) {
        this.materialClass = materialClass;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getSectionEndTime() {
        return sectionEndTime;
    }

    public void setSectionEndTime(String sectionEndTime) {
        this.sectionEndTime = sectionEndTime;
    }

    public String getSectionStartTime() {
        return sectionStartTime;
    }

    public void setSectionStartTime(String sectionStartTime) {
        this.sectionStartTime = sectionStartTime;
    }

    public String getSlide() {
        return slide;
    }

    public void setSlide(String slide) {
        this.slide = slide;
    }
}
