package com.ixraren.ottplayer.utils;

import android.content.Context;
import android.net.Uri;

import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.streamsdk.P2PInfoCallback;
import com.ixraren.ottplayer.streamsdk.P2PReadyCallback;
import com.ixraren.ottplayer.streamsdk.SetPlayInfoCallback;
import com.ixraren.ottplayer.streamsdk.SwitchStreamCallback;
import com.ixraren.protocols.iplayer.IPlayer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The P2P engine wrapper as a plain pass-through: there is no P2P engine, so streams play from
 * their own urls. It is always ready, and each play info it is given is accepted at once through
 * the callback registered under the given key.
 */
public class P2PEngineUtil {

    private static final ConcurrentHashMap<Integer, SetPlayInfoCallback> playInfoCallbacks = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Integer, P2PInfoCallback> peerInfoCallbacks = new ConcurrentHashMap<>();

    public static void startP2PEngine(Context context, P2PReadyCallback callback) {
        if (callback != null) {
            callback.onP2PServiceReady(true, "");
        }
    }

    public static void stopP2PEngine(Context context) {
    }

    /** A null callback unregisters the key. */
    public static void addPlayInfoCallBack(SetPlayInfoCallback callback, int key) {
        if (callback == null) {
            playInfoCallbacks.remove(key);
        } else {
            playInfoCallbacks.put(key, callback);
        }
    }

    /** A null callback unregisters the key. */
    public static void addPeerInfoCallback(P2PInfoCallback callback, int key) {
        if (callback == null) {
            peerInfoCallbacks.remove(key);
        } else {
            peerInfoCallbacks.put(key, callback);
        }
    }

    public static void setPlayInfo(String tag, String urlType, String playXml, String url, int key) {
        SetPlayInfoCallback callback = playInfoCallbacks.get(key);
        if (callback != null) {
            callback.setPlayInfoSuccess(true, playXml);
        }
    }

    public static void setPlayStatus(String tag, String url, int status) {
    }

    public static void setPlayerCurrentPos(String tag, String url, int pos) {
    }

    public static void setBufferSize(String tag, String url, int size) {
    }

    public static void setDownloadBufferSize(String tag, int size) {
    }

    public static void switchStream(String tag, String definitionToken, String url, SwitchStreamCallback callback) {
    }

    /** No engine buffers anything. */
    public static int[] getBuffertimes(String tag) {
        return new int[0];
    }

    public static int getP2PSpeed(String url) {
        return 0;
    }

    /** Urls the engine did not serve carry no serial number. */
    public static String getSerialNum(String url) {
        return "";
    }

    public static void closeM3U8Connection(int serialNum) {
    }

    /**
     * The ft query parameter of the url, else the ft of DataConfig.defaultFt.
     */
    public static String parseFtFromUrl(String url) {
        String ft = Uri.parse(url).getQueryParameter("ft");
        if (ft != null && ft.matches("\\d+")) {
            return ft;
        }
        return String.valueOf(IPlayer.Definition.toFt(DataConfig.defaultFt));
    }
}
