/*
 * A static facade that forwards each P2P engine call unchanged to P2PEngineUtil, and forwards the
 * M3U8 and stream-handle close calls to DataServiceMgr. It holds no state and adds no checks of
 * its own.
 */
package com.ixraren.ottplayer.utils;

import android.content.Context;

import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.streamsdk.P2PInfoCallback;
import com.ixraren.ottplayer.streamsdk.P2PReadyCallback;
import com.ixraren.ottplayer.streamsdk.SetPlayInfoCallback;
import com.ixraren.ottplayer.streamsdk.SwitchStreamCallback;

public class P2PEngineAgent {

    public static void setPlayInfo(String id, String definitionToken, String url, String token, int duration) {
        P2PEngineUtil.setPlayInfo(id, definitionToken, url, token, duration);
    }

    public static void setPlayStatus(String id, String definitionToken, int status) {
        P2PEngineUtil.setPlayStatus(id, definitionToken, status);
    }

    public static void setPlayerCurrentPos(String id, String definitionToken, int pos) {
        P2PEngineUtil.setPlayerCurrentPos(id, definitionToken, pos);
    }

    public static void setBufferSize(String id, String definitionToken, int bufferSize) {
        P2PEngineUtil.setBufferSize(id, definitionToken, bufferSize);
    }

    public static void setDownloadBufferSize(String id, int bufferSize) {
        P2PEngineUtil.setDownloadBufferSize(id, bufferSize);
    }

    public static void startP2PEngine(Context context, P2PReadyCallback p2PReadyCallback) {
        P2PEngineUtil.startP2PEngine(context, p2PReadyCallback);
    }

    /**
     * The timeSpan is passed through with the callback unchanged.
     */
    public static void addPeerInfoCallback(P2PInfoCallback p2PInfoCallback, int timeSpan) {
        P2PEngineUtil.addPeerInfoCallback(p2PInfoCallback, timeSpan);
    }

    /**
     * Forwards to addPlayInfoCallBack, spelled with a capital B in P2PEngineUtil.
     */
    public static void addPlayInfoCallback(SetPlayInfoCallback setPlayInfoCallback, int timeSpan) {
        P2PEngineUtil.addPlayInfoCallBack(setPlayInfoCallback, timeSpan);
    }

    public static void switchStream(String id, String definitionToken, String url, SwitchStreamCallback switchStreamCallback) {
        P2PEngineUtil.switchStream(id, definitionToken, url, switchStreamCallback);
    }

    /**
     * Returns the array from P2PEngineUtil.getBuffertimes as is.
     */
    public static int[] getBufferTimes(String id) {
        return P2PEngineUtil.getBuffertimes(id);
    }
    public static void stopP2PEngine(Context context) {
        P2PEngineUtil.stopP2PEngine(context);
    }

    public static int getP2PSpeed(String id) {
        return P2PEngineUtil.getP2PSpeed(id);
    }

    public static void closeM3U8Connection(String url) {
        DataServiceMgr.closeM3U8Connection(url);
    }
    /**
     * Takes a boxed Long and hands it to DataServiceMgr.closeStreamSDK unchanged.
     */
    public static void closeStreamSdk(Long handle) {
        DataServiceMgr.closeStreamSDK(handle);
    }
}
