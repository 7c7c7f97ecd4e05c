/*
 * Starts a chain that alternates between the video view and the control handler. The surface is
 * reset first, then the player is cleared and the held play info is preloaded.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class ResetSurfaceTask implements Runnable {
    final ProgramController controller;
    final MediaPlayInfo info;

    ResetSurfaceTask(ProgramController controller, MediaPlayInfo info) {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public void run() {
        controller.videoView.post(new ResetSurfaceStep(this));
    }
}
