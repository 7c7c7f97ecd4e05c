/*
 * Third step of the surface reset chain. It runs from the control handler and posts the player
 * release back onto the video view.
 */
package com.ixraren.ottplayer.core;

class ResetSurfaceCallback implements Runnable {
    final ResetSurfaceStep task;

    ResetSurfaceCallback(ResetSurfaceStep task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.task.controller.videoView.post(new PlayerReleaseTask(this));
    }
}
