/*
 * Runnable that passes a countdown value, fixed at construction, to the controller's message
 * controller, and does nothing when that controller is null.
 */
package com.ixraren.ottplayer.core;

class MsgAdCountDownTask implements Runnable {
    final BaseSceneController controller;
    final int countdown;

    MsgAdCountDownTask(BaseSceneController controller, int countdown) {
        this.controller = controller;
        this.countdown = countdown;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.adCountDown(countdown);
        }
    }
}
