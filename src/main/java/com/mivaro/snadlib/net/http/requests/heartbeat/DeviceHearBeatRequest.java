/*
 * Describes a heartbeat POST to the host from URLsHelper.getWcmsHost() at path
 * "wcms-web/device/heartbeat.do". The constructor reads the serial from PubStaticVar and presets
 * both status fields to "true", so a caller normally sets only the device id. Whether the body is
 * JSON is left to BaseAdRequest.
 */
package com.mivaro.snadlib.net.http.requests.heartbeat;

import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.net.http.requests.BaseAdRequest;

public class DeviceHearBeatRequest extends BaseAdRequest{
    private String deviceId;
    private String appStatus;
    private String screenStatus;
    private String deviceSN;
    /**
     * deviceSN has no setter in this class, so the serial read here at construction is the one the
     * request keeps.
     */
    public DeviceHearBeatRequest(){
        deviceSN = PubStaticVar.getsDevId();
        appStatus = "true";
        screenStatus = "true";
    }
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getScreenStatus() {
        return screenStatus;
    }

    public void setScreenStatus(String screenStatus) {
        this.screenStatus = screenStatus;
    }

    @Override
    public boolean isJson() {
        return super.isJson();
    }

    @Override
    public String getHost() {
        return URLsHelper.getWcmsHost();
    }

    @Override
    public String getAction() {
        return "wcms-web/device/heartbeat.do";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
