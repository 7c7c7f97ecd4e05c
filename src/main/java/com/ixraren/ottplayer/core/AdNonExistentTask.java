/*
 * Runnable that tells the controller's play status listener no ad exists, and does nothing while
 * the listener is unset.
 */
package com.ixraren.ottplayer.core;

class AdNonExistentTask implements Runnable {
    final BaseSceneController controller;

    AdNonExistentTask(BaseSceneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.adNonExistent();
        }
    }
}
