/*
 * Runnable that reports a successful ad request, with the ad id and its parameter map captured at
 * construction, to the controller's play status listener if one is set.
 */
package com.ixraren.ottplayer.core;

import java.util.LinkedHashMap;

class AdRequestSuccessTask implements Runnable {
    final BaseSceneController controller;
    final String adId;
    final LinkedHashMap params;

    AdRequestSuccessTask(BaseSceneController controller, String adId, LinkedHashMap params) {
        this.controller = controller;
        this.adId = adId;
        this.params = params;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.adRequestSuccess(adId, params);
        }
    }
}
