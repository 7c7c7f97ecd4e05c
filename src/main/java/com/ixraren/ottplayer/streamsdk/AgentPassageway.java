package com.ixraren.ottplayer.streamsdk;

/**
 * Channel from the player to the P2P engine: play status, buffer, position and DRM readiness.
 */
public interface AgentPassageway {
    void setP2PStatus(String prefix, String url, int status);

    void setPlayBuffer(String prefix, String url, int length);

    void setPlayCurrentPos(String prefix, String url, int current);

    int[] getP2PBufferTimes(String prefix);

    void onDrmPlayReady();
}
