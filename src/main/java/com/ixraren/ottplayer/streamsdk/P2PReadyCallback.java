/*
 * Told whether the P2P service became ready, with a message.
 */
package com.ixraren.ottplayer.streamsdk;

public interface P2PReadyCallback {
    void onP2PServiceReady(boolean result, String msg);
}
