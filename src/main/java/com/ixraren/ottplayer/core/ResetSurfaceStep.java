/*
 * Second step of the chain. It resets the video view's surface from the view's post queue, then
 * passes control to the control handler.
 */
package com.ixraren.ottplayer.core;

class ResetSurfaceStep implements Runnable {
    final ResetSurfaceTask task;

    ResetSurfaceStep(ResetSurfaceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.videoView.resetSurface();
        task.controller.controlHandler.post(new ResetSurfaceCallback(this));
    }
}
