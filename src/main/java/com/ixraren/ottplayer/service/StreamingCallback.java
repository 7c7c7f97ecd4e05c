package com.ixraren.ottplayer.service;

import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;

/**
 * Hands the streaming SDK's answer to a play request on to the request's DataCallback: the play
 * XML and m3u8 url, or, when no XML came, the SDK's result code as an exception.
 */
class StreamingCallback implements PPStreamingSDK.Streaming_Callback {
    final DataServiceMgr.PlayInfoReadyCallback owner;

    StreamingCallback(DataServiceMgr.PlayInfoReadyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(long handle, long result, PPStreamingSDK.ResponseInfo response, Object userData) {
        if (response == null || TextUtils.isEmpty(response.playInfo)) {
            owner.callback.onException((int) result, "streamsdk request failed, result " + result);
        } else {
            owner.callback.onGetUrls(result, handle, response.playInfo, response.playUrl);
        }
    }
}
