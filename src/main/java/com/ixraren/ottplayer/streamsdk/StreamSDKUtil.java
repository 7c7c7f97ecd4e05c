package com.ixraren.ottplayer.streamsdk;

import android.content.Context;

import com.zalnera.streamingsdk.PPStreamingSDK;

/**
 * The player's wrapper over the streaming SDK.
 */
public class StreamSDKUtil {

    private static volatile boolean inited;

    public static boolean isStreamSdkInited() {
        return inited;
    }

    public static void initStreamSDKConfig(Context context, String params) {
        PPStreamingSDK.init(context, params);
        inited = true;
    }

    /**
     * The play request parameters with the definition (ft) to ask for, unless they name one.
     */
    public static String setVideoParams(String params, int ft) {
        return ("&" + params).contains("&ft=") ? params : params + "&ft=" + ft;
    }

    /**
     * Asks for the url of definition ft of the open stream; 0 means the callback follows.
     */
    public static int getPlayUrlByFt(long handle, int ft, PPStreamingSDK.Streaming_Callback callback, Object userParams) {
        return PPStreamingSDK.getPlayUrlByFt(handle, ft, callback, userParams);
    }
}
