/*
 * Last step of the surface reset chain. It clears the player held by the controller's player
 * agent, then calls postPreload on the controller with the play info captured by the first task.
 */
package com.ixraren.ottplayer.core;



class PlayerReleaseTask implements Runnable {
    final ResetSurfaceCallback callback;

    PlayerReleaseTask(ResetSurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.task.controller.playerAgent.setPlayer(null);
        callback.task.task.controller.postPreload(callback.task.task.info);
    }
}
