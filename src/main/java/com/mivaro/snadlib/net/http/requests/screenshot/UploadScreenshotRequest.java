/*
 * Describes an upload of one device's screenshot to the WCMS host at "wcms-web/device/upload.do",
 * with the image carried as the string imageStr. Both the HTTP method and the JSON choice are
 * inherited from BaseAdRequest, so changing the base defaults also changes how this request is
 * sent.
 */
package com.mivaro.snadlib.net.http.requests.screenshot;

import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.net.http.requests.BaseAdRequest;

public class UploadScreenshotRequest extends BaseAdRequest {

    private String deviceId;
    private String imageStr;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    @Override
    public String getHost() {
        return URLsHelper.getWcmsHost();
    }

    @Override
    public String getMethod() {
        return super.getMethod();
    }

    @Override
    public boolean isJson() {
        return super.isJson();
    }

    @Override
    public String getAction() {
        return "wcms-web/device/upload.do";
    }
}
