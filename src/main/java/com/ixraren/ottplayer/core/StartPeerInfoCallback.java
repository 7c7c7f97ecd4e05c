/*
 * Forwards peer-engine state seen while a program starts to the controller, which posts it to the
 * message thread only, and then logs it.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class StartPeerInfoCallback implements MediaPreparer.P2pInfoListener {
    final OttPlaybackController controller;


    StartPeerInfoCallback(OttPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onP2pInfo(int code, String msg, MediaPlayInfo info) {
        controller.onPeerInfoCallback(code, info);
        // Reads info.program.url, so info and its program must be non-null.
        controller.loggerDebug("onSNPeerInfoCallBack", "code:" + code + ",msg:"
                + msg + ",program:" + info.program.url);
    }
}
