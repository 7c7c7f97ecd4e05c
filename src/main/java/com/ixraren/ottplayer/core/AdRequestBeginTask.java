/*
 * Runnable that tells the controller's play status listener an ad request has begun, and skips the
 * call when no listener is set.
 */
package com.ixraren.ottplayer.core;

class AdRequestBeginTask implements Runnable {
    final BaseSceneController controller;

    AdRequestBeginTask(BaseSceneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.adRequestBegin();
        }
    }
}
