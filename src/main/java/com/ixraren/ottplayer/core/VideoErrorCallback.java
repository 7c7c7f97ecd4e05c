/*
 * Image-load callback bound to one program's play info. When the video view reports an image
 * failure, it posts an ErrorStatusRunnable to the controller's callback handler, which then tags
 * the info with an error code and reports status 2.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.videoview.BaseVideoView;
import com.ixraren.protocols.iplayer.MediaPlayInfo;

class VideoErrorCallback implements BaseVideoView.ImageLoadCallback {
    final ProgramController controller;
    final MediaPlayInfo info;

    VideoErrorCallback(ProgramController programController, MediaPlayInfo info) {
        this.controller = programController;
        this.info = info;
    }

    @Override
    public void onImageFailed() {
        controller.callbackHandler.post(new ErrorStatusRunnable(this));
    }
}
