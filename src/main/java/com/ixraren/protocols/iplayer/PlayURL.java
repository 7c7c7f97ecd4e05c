/*
 * Holds one stream variant: its url, format, quality code ft and stream attributes. It compares by
 * ft, so sorting a list orders variants from the lowest code to the highest.
 */
package com.ixraren.protocols.iplayer;

/**
 * Bean represents play url, format, ft, and other info.
 *
 */

public class PlayURL implements Comparable
{
    public String url;
    public String format;
    public String token;
    public int watch;
    public String sh;
    public String fps;
    public String bh;
    public String bitrate;
    public int width;
    public int height;
    public String bwt;
    public int vip;
    public int ft;
    public String st;
    public String drm;
    public String rid;
    public long handle;
    public String mt;

    /**
     * Only a value of exactly 1 counts as watchable.
     */
    public boolean isWatchable() {
        return watch == 1;
    }

    public String toString() {
        return "[ft = " + ft + "][url = " + (url == null ? " null" : url)
                +"][watch = "+watch+"][format = "+format+"][bitrate="+bitrate+"][bwt="+bwt+"]]["+"fps="+fps+"]";
    }

    @Override
    public int compareTo(Object arg0) {
        // The argument must be a PlayURL or the cast throws ClassCastException; equal ft values
        // compare as 0.
        PlayURL pu = (PlayURL)arg0;
        if(ft > pu.ft) {
            return 1;
        } else if(ft < pu.ft) {
            return -1;
        } else {
            return 0;
        }
    }

}
