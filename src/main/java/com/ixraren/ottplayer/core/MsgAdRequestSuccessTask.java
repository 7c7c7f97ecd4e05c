/*
 * Runnable that reports a successful ad request, with its ad id and parameter map, to the
 * controller's message controller. It is skipped when that controller is null at run time.
 */
package com.ixraren.ottplayer.core;

import java.util.LinkedHashMap;

class MsgAdRequestSuccessTask implements Runnable {
    final BaseSceneController controller;
    final String adId;
    final LinkedHashMap params;

    MsgAdRequestSuccessTask(BaseSceneController controller, String adId, LinkedHashMap params) {
        this.controller = controller;
        this.adId = adId;
        this.params = params;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.adRequestSuccess(adId, params);
        }
    }
}
