/*
 * Describes one named switch as eight string fields: a name, title, detail and value, a
 * force-update value, a diff-update value with its diff URL, and a switch URL. Every field starts
 * null and is read and written only through its getter and setter, and toString prints all eight
 * for logging.
 */
package com.mivaro.snadlib.entity;

public class AppSwitch {
    private String switchName;
    private String switchTitle;
    private String switchDetail;
    private String switchValue;
    /**
     * The spelling fourceUpdateValue is repeated in getFourceUpdateValue and setFourceUpdateValue,
     * so renaming the field means renaming both accessors too.
     */
    private String fourceUpdateValue;
    private String diffUpdateValue;
    private String diffUrl;
    private String switchUrl;
    public String getSwitchName() {
        return switchName;
    }
    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }
    public String getSwitchTitle() {
        return switchTitle;
    }
    public void setSwitchTitle(String switchTitle) {
        this.switchTitle = switchTitle;
    }
    public String getSwitchDetail() {
        return switchDetail;
    }
    public void setSwitchDetail(String switchDetail) {
        this.switchDetail = switchDetail;
    }
    public String getSwitchValue() {
        return switchValue;
    }
    public void setSwitchValue(String switchValue) {
        this.switchValue = switchValue;
    }
    public String getFourceUpdateValue() {
        return fourceUpdateValue;
    }
    public void setFourceUpdateValue(String fourceUpdateValue) {
        this.fourceUpdateValue = fourceUpdateValue;
    }
    public String getDiffUpdateValue() {
        return diffUpdateValue;
    }
    public void setDiffUpdateValue(String diffUpdateValue) {
        this.diffUpdateValue = diffUpdateValue;
    }
    public String getDiffUrl() {
        return diffUrl;
    }
    public void setDiffUrl(String diffUrl) {
        this.diffUrl = diffUrl;
    }
    public String getSwitchUrl() {
        return switchUrl;
    }
    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }
    /**
     * A null field prints as the text null inside quotes, so an unset name shows as
     * switchName='null'.
     */
    @Override
    public String toString() {
        return "AppSwitch{" +
                "switchName='" + switchName + '\'' +
                ", switchTitle='" + switchTitle + '\'' +
                ", switchDetail='" + switchDetail + '\'' +
                ", switchValue='" + switchValue + '\'' +
                ", fourceUpdateValue='" + fourceUpdateValue + '\'' +
                ", diffUpdateValue='" + diffUpdateValue + '\'' +
                ", diffUrl='" + diffUrl + '\'' +
                ", switchUrl='" + switchUrl + '\'' +
                '}';
    }
}
