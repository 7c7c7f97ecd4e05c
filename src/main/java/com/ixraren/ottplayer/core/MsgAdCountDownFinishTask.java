/*
 * Runnable that tells the controller's message controller the ad countdown has finished, and skips
 * the call while it is null.
 */
package com.ixraren.ottplayer.core;

class MsgAdCountDownFinishTask implements Runnable {
    final BaseSceneController controller;

    MsgAdCountDownFinishTask(BaseSceneController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.adCountDownFinish();
        }
    }
}
