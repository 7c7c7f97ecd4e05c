package com.ixraren.protocols.iplayer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * Program class, representing a single program, as a node to be played in a queue of play node.
 */
public class Program implements  Serializable, Cloneable {

    /**
     * Values for sourceType; new programs default to 0.
     */
    public static final int PPTV = 0;
    public static final int PPTV_AD = 1;
    public static final int OTHER = 2;

    /**
     * Values for urlType; new programs default to URL_VIDEO.
     */
    public static final int URL_VIDEO = 0;//视频
    public static final int URL_PIC   = 1;//图片

    public int startOffset;

    /**
     * play url
     */
    public String url;

    /**
     * use to distinguish other source program
     */
    public String id;

    /**用于标识一次观看历史*/
    public String vvid;

    public HashMap<String, String> videoParams;

    /**
     * 是否循环播放
     */
    public boolean loop;


    public Program() {

        // Each new Program gets a random vvid; a clone keeps the same vvid.
        vvid = UUID.randomUUID().toString();
    }

    private int urlType = URL_VIDEO;

    private int sourceType = PPTV;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public int getUrlType() {
        return urlType;
    }

    /**
     * Shallow copy: the videoParams map is shared, so a change to it shows in both programs.
     */
    public Program clone() {
        Program cloneRes = null;
       try {
            cloneRes = (Program)super.clone();

       } catch (CloneNotSupportedException e) {
           e.printStackTrace();
       }
       return cloneRes;
   }


}
