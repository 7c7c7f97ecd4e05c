package com.ixraren.ottplayer.streamsdk;

/**
 * Result of a play request: the play XML and the m3u8 url, or an error.
 */
public interface DataCallback {
    void onGetUrls(long code, long handle, String playInfoXml, String m3u8Url);

    void onException(int errorCode, String msg);
}
