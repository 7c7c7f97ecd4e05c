/*
 * Holds one ad entry as serializable string fields, two raw lists and an Extended block. The SDK
 * getters read Extended and return null when the block is missing or the value is empty.
 * getCurrentAdTrackingList walks monitorList and gathers the URL of one tracking type from each
 * monitor.
 */
package com.ixraren.ottplayer.ad.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdInfo implements Serializable {
    private static final long serialVersionUID = -2694455869801703084L;
    /**
     * Public flag that starts false; nothing in this class reads it or changes it.
     */
    public boolean isFileDownSuc = false;
    private String posid;
    private String tid;
    private String time;
    private String stat;
    private String close;

    private ArrayList materialList = new ArrayList();
    /**
     * Raw list, but getCurrentAdTrackingList casts its elements to AdMonitor, so any other element
     * type throws ClassCastException during that loop.
     */
    private ArrayList monitorList = new ArrayList();
    private Extended extended;

    public String getPos() {
        return posid;
    }

    public void setPos(String posid) {
        this.posid = posid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList materialList) {
        this.materialList = materialList;
    }

    public ArrayList getMonitorList() {
        return monitorList;
    }

    /**
     * Stores the given reference as is; a null list is tolerated by getCurrentAdTrackingList,
     * which then returns an empty list.
     */
    public void setMonitorsList(ArrayList monitorList) {
        this.monitorList = monitorList;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public Extended getExtended() {
        return extended;
    }

    public void setExtended(Extended extended) {
        this.extended = extended;
    }

    /**
     * 获取sdkadid
     */
    public String getSdkadid() {
        // Null, not an empty string, is the single "absent" value, so callers need only one check.
        if (extended != null && !TextUtils.isEmpty(extended.SDKadid)) {
            return extended.SDKadid;
        }
        return null;
    }

    /**
     * 获取sdkname
     */
    public String getSdkName() {
        if (extended != null && !TextUtils.isEmpty(extended.SDKname)) {
            return extended.SDKname;
        }
        return null;
    }

    /**
     * Builds a new list on every call, never null. Example: monitors with start "a" and with an
     * empty start, asked for "start", give ["a"]. Any type other than "start", "end" or "click"
     * gives an empty list. trackingType must be non-null once there is a non-null monitor.
     */
    public List getCurrentAdTrackingList(String trackingType) {
        List currentAdTrackingList = new ArrayList();
        List monitors = getMonitorList();
        if (monitors != null && !monitors.isEmpty()) {
            for (AdMonitor adMonitor : (List<AdMonitor>) monitors) {
                if (adMonitor != null) {
                    if (trackingType.equals("start") && !TextUtils.isEmpty(adMonitor.start)) {
                        currentAdTrackingList.add(adMonitor.start);
                    } else if (trackingType.equals("end") && !TextUtils.isEmpty(adMonitor.end)) {
                        currentAdTrackingList.add(adMonitor.end);
                    } else if (trackingType.equals("click") && !TextUtils.isEmpty(adMonitor.click)) {
                        currentAdTrackingList.add(adMonitor.click);
                    }
                }
            }
        }
        return currentAdTrackingList;
    }

}
