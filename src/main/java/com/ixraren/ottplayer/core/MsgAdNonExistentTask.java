/*
 * Runnable that tells the controller's message controller no ad exists, and does nothing while it
 * is unset.
 */
package com.ixraren.ottplayer.core;

class MsgAdNonExistentTask implements Runnable {
    final BaseSceneController controller;

    MsgAdNonExistentTask(BaseSceneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.adNonExistent();
        }
    }
}
