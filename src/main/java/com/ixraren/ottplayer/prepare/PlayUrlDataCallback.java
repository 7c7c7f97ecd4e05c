/*
 * Adapts the data service's DataCallback to a PrepareCallback for one MediaPlayInfo. Fetched urls
 * are logged and forwarded unchanged, and a service exception becomes an SdkError.
 */
package com.ixraren.ottplayer.prepare;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.ottplayer.streamsdk.DataCallback;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class PlayUrlDataCallback implements DataCallback {
    final MediaPreparer owner;
    final MediaPreparer.PrepareCallback callback;
    final MediaPlayInfo info;

    PlayUrlDataCallback(MediaPreparer owner, MediaPreparer.PrepareCallback callback, MediaPlayInfo info) {
        this.owner = owner;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onGetUrls(long code, long handle, String playInfoXml, String m3u8Url) {
        this.owner.loggerDebug("onGetUrls", "code:" + code + ",handler:" + handle + ",url:" + m3u8Url);
        this.callback.onUrlsReady(this.info, code, handle, playInfoXml, m3u8Url);
    }

    @Override
    public void onException(int errorCode, String msg) {
        // Uses code 141, the same code PlayUrlCallback gives a missing url or bean, with the
        // service error code as code_extra.
        SdkError error = new SdkError();
        error.msg = msg;
        error.code_type = Type.TYPE_DATA;
        error.code_real = 141;
        error.code_extra = "" + errorCode;
        error.urlEnum = "P1";
        this.callback.onPrepareError(this.info, error);
    }
}
