package com.ixraren.ottplayer.entity.play;

import com.ixraren.ottplayer.error.Error;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.PlayURL;

import java.util.TreeMap;

/**
 * A program's play data as read from the play XML: its streams by definition, times (seconds),
 * channel and section facts, and the error the data carried, if any.
 */
public class PPMediaSourceBean {
    public TreeMap<IPlayer.Definition, PlayURL> urls;
    public long startTime;
    public long endTime;
    public long svrTime;
    public long localTimeOffset;
    public long handle;
    public long p2pPrepareCostMs;
    public String playXml;
    public String urlType;
    public String videoType;
    public String id;
    public String fd;
    public String fdn;
    public String clid;
    public String sectionId;
    public String pt;
    public String sectionTitle;
    public String title;
    public String collectionId;
    public String collectionTitle;
    public String canTrail;
    public int duration;
    public Error error;
    public int preImgInterval;
    public int preImgRowNum;
    public int preImgColumnNum;
    public int preImgHeight;
    public InnerLogoObj innerLogoObj;
    /** Whether the logo came with the play data (false: the default logo). */
    public boolean innerLogoFromData;

    public void setInnerLogoObj(InnerLogoObj innerLogoObj, boolean fromData) {
        this.innerLogoObj = innerLogoObj;
        this.innerLogoFromData = fromData;
    }

    /**
     * Whether one of the streams is DRM protected.
     */
    public boolean isProtationVideo() {
        if (urls != null) {
            for (PlayURL url : urls.values()) {
                if ("1".equals(url.drm)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static class InnerLogoObj {
        public String align;
        public double innerLogo_ax;
        public double innerLogo_ay;
        public double innerLogo_awidth;
        public double innerLogo_aheight;

        public InnerLogoObj(String align, double ax, double ay, double awidth, double aheight) {
            this.align = align;
            this.innerLogo_ax = ax;
            this.innerLogo_ay = ay;
            this.innerLogo_awidth = awidth;
            this.innerLogo_aheight = aheight;
        }
    }
}
