/*
 * Holds one report's values as public strings that its users fill field by field. toString prints
 * only the identifying fields and the request url and code, and leaves out the device, network and
 * media details.
 */
package com.ixraren.ottplayer.ad.entity;

/**
 * Fields of an ad tracking or error report.
 */
public class AdStatisticsFields {
    public String aci;
    public String posId;
    public String aid;
    public String plf;
    public String vv;
    public String osv;
    public String ver;
    public String make;
    public String url_tp;
    public String url;
    public String net_tp;
    public String cnt;
    public String et;
    public String rqul;
    public String rqcd;
    public String mul;
    public String mtp;
    public String lc;
    public String rsn;

    @Override
    public String toString() {
        return "AdStatisticsFields{aci=" + aci + ",posId=" + posId + ",aid=" + aid + ",vv=" + vv + ",et=" + et
                + ",url_tp=" + url_tp + ",url=" + url + ",rqul=" + rqul + ",rqcd=" + rqcd + "}";
    }
}
