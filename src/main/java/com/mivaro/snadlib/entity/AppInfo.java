/*
 * Holds one app update record as strings: a version and a target version, a forced-update marker,
 * an update title and description, and an app URL, with nothing beyond getters and setters.
 */
package com.mivaro.snadlib.entity;

public class AppInfo {
    private String version;
    private String targetVersion;
    private String forcedUpdate;
    /**
     * The forcedUpdate value this class names as forced; both are strings, so a check must use
     * equals rather than ==.
     */
    public static final String FORCED_UPDATE = "1";
    private String updateTitle;
    private String updateDesc;
    private String appUrl;
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getTargetVersion() {
        return targetVersion;
    }
    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }
    public String getForcedUpdate() {
        return forcedUpdate;
    }
    public void setForcedUpdate(String forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }
    public String getUpdateTitle() {
        return updateTitle;
    }
    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }
    public String getUpdateDesc() {
        return updateDesc;
    }
    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }
    public String getAppUrl() {
        return appUrl;
    }
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
