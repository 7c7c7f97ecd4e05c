/*
 * Passes each P2P playback report (status, buffer length, current position) and the buffer-times
 * query straight to the matching static P2PEngineAgent method, with the arguments unchanged.
 * MediaPreparer creates one lazily, and P2pStatusRunnable sends status codes through it.
 */
package com.ixraren.ottplayer.prepare;

import com.ixraren.ottplayer.streamsdk.AgentPassageway;
import com.ixraren.ottplayer.utils.P2PEngineAgent;

class AgentPassagewayImpl implements AgentPassageway {
    final MediaPreparer owner;

    AgentPassagewayImpl(MediaPreparer owner) {
        this.owner = owner;
    }

    @Override
	public void setP2PStatus(String prefix, String url, int result) {
        P2PEngineAgent.setPlayStatus(prefix, url, result);
    }

    @Override
	public void setPlayBuffer(String prefix, String url, int length) {
        P2PEngineAgent.setBufferSize(prefix, url, length);
    }

    @Override
	public void setPlayCurrentPos(String prefix, String playPlusVid, int current) {
        P2PEngineAgent.setPlayerCurrentPos(prefix, playPlusVid, current);
    }

    @Override
	public int[] getP2PBufferTimes(String prefix) {
        return P2PEngineAgent.getBufferTimes(prefix);
    }

    @Override
	public void onDrmPlayReady() {
    }
}
