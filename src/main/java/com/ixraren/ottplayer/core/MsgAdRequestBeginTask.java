/*
 * Runnable that tells the controller's message controller an ad request has started, and skips the
 * call when it is null.
 */
package com.ixraren.ottplayer.core;

class MsgAdRequestBeginTask implements Runnable {
    final BaseSceneController controller;

    MsgAdRequestBeginTask(BaseSceneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.adRequestBegin();
        }
    }
}
