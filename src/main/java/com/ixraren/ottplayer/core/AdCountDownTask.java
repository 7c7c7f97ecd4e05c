/*
 * Runnable that passes one countdown value, fixed when the task is built, to the controller's play
 * status listener, and skips the call when that listener is null.
 */
package com.ixraren.ottplayer.core;

class AdCountDownTask implements Runnable {
    final BaseSceneController controller;
    final int countdown;

    AdCountDownTask(BaseSceneController controller, int countdown) {
        this.controller = controller;
        this.countdown = countdown;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.adCountDown(countdown);
        }
    }
}
