/*
 * Receives a P2P info code together with its message.
 */
package com.ixraren.ottplayer.streamsdk;

public interface P2PInfoCallback {
    void onP2PInfoCallback(int code, String msg);
}
