package com.mivaro.snadlib.entity.response.programdetailV1;

/**
 * Fields shared by every material entry of a program reply. materialType is "IMG", "VIDEO",
 * "LIVE", "URL" or "AD"; adType is "1" (image) or "2" (video).
 */
public class BaseMaterialItem {

    private String materialId;
    private String materialName;
    private String materialType;
    private String linkUrl;
    private String mipContentId;
    private String orderId;
    private String source;
    private String adType;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMipContentId() {
        return mipContentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSource() {
        return source;
    }

    public String getAdType() {
        return adType;
    }
}
