/*
 * Forwards peer-engine state seen during an engine change to the controller, which posts it to the
 * message thread only, and then logs it.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class ChangeEnginePeerInfoCallback implements MediaPreparer.P2pInfoListener {
    final OttPlaybackController controller;

    ChangeEnginePeerInfoCallback(OttPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void onP2pInfo(int state, String desc, MediaPlayInfo info) {
        controller.onPeerInfoCallback(state, info);
        // Reads info.program.url, so info and its program must be non-null.
        controller.loggerDebug("onSNPeerInfoCallBack", "code:" + state + ",msg:" + desc +
                ",program:" + info.program.url);
    }
}
