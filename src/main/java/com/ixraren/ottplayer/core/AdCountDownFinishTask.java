/*
 * Runnable that tells the controller's play status listener the ad countdown has finished, and
 * does nothing while no listener is set.
 */
package com.ixraren.ottplayer.core;

class AdCountDownFinishTask implements Runnable {
    final BaseSceneController controller;

    AdCountDownFinishTask(BaseSceneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.adCountDownFinish();
        }
    }
}
