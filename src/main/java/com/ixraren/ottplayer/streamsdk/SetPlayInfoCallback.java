package com.ixraren.ottplayer.streamsdk;

/**
 * Answer of the P2P engine to setPlayInfo.
 */
public interface SetPlayInfoCallback {
    void setPlayInfoSuccess(boolean result, String playInfoXml);
}
