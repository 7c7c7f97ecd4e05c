/*
 * Mutable state of one playback, shared between a player and its listeners: url, positions, status
 * and event codes, quality, errors, DRM data and load timings. The fields that several threads
 * update are volatile. clone returns a copy that has its own Program.
 */
package com.ixraren.protocols.iplayer;

import java.io.Serializable;

public class MediaPlayInfo implements Cloneable, Serializable {

    public volatile String url;
    public volatile int duration;
    public volatile int currentPos;
    public int w;
    public int h;
    public int status;
    public int bufferingSpeed;
    /** 当前在使用的ft*/
    public IPlayer.Definition currentFt;
    public int bufferedPos;
    public StartPos startPos=StartPos.NULL.setValue(0);
    public String errorCode;
    public Program program;
    public IPlayer.StopType stopType;
    public MediaType mediaType=MediaType.VOD;
    /**
     * -1 until a player records an event.
     */
    public int event=-1;
    public volatile boolean buffering; //是否在缓冲

    public Object ppMediaSourceBean;
    public StringBuffer statusBuff = new StringBuffer();//当前状态下的异常状态信息
    // drm相关参数
    public boolean isDrm = false;
    public String drmPlayUrl;
    public String drmNemoId;
    public int drmLicense = -1;
    public int drmErrorCode = 0;//获取license的错误码
    public long drmLicenseTime = 0l;//获取license的耗时
    public boolean isDrmNeedSend = false;

    public volatile int retryCount=0;

    public long splts;

    /**
     * load time of the media file, in milliseconds.
     */
    public long mediaFileLoadTimeMs = -1;

    /**
     * load time of the first IDR frame, in milliseconds.
     */
    public long firstIDRLoadtimeMs = -1;

    @Override
    public String toString(){
        String u = url;
        // The play_xml tail is cut off for logging only, so "a?x=1&program.play_xml=..." prints as
        // "a?x=1".
        if (u != null && u.contains("&program.play_xml=")) {//仅打印log用
            u = u.substring(0, u.indexOf("&program.play_xml"));
        }
        return "[MediaPlayInfo][url:"+u+",playid:"+",currentPos:"+currentPos
                +",duration:"+duration+",starPos:"+(startPos==null?"":startPos.getValue())+",stopft:"+currentFt+",status:"+StatesEnu.getName(status)+",statusBuff:"+(",mediaType:"+mediaType)+statusBuff+",retryCount:"+retryCount+",errorCode:"+errorCode;
    }

    /**
     * super.clone copies the fields shallowly, so program is replaced with its own clone, while
     * statusBuff and ppMediaSourceBean stay shared with the original. program must be non-null.
     */
    public MediaPlayInfo clone(){
        MediaPlayInfo cloneRes=null;
        try {
            cloneRes = (MediaPlayInfo)super.clone();
            cloneRes.program = cloneRes.program.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneRes;
    }

}
