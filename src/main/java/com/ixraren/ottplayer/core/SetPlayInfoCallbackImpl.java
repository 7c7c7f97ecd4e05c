/*
 * Receives the peer engine's reply to the play-info request made during a definition change and
 * hands the prepared clone to the program manager.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.streamsdk.SetPlayInfoCallback;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class SetPlayInfoCallbackImpl implements SetPlayInfoCallback {
    final ChangeFtRunnable changeFtRunnable;
    final MediaPlayInfo info;

    SetPlayInfoCallbackImpl(ChangeFtRunnable changeFtRunnable, MediaPlayInfo info) {
        this.changeFtRunnable = changeFtRunnable;
        this.info = info;
    }

    @Override
    public void setPlayInfoSuccess(boolean result, String error) {
        changeFtRunnable.controller.loggerDebug("preparePPMedia", "setPlayInfoSuccess" + info
                .toString());
        // The clone becomes the manager's info here; the result flag and error text are not read.
        changeFtRunnable.controller.programManager.onPlayInfoReady(info);
        // Registering null under this object's hashCode, the key it was added with, drops its
        // entry.
        P2PEngineUtil.addPlayInfoCallBack(null, hashCode());
    }

}
