/*
 * Runnable that hands the ad statistics fields captured at construction to the play status
 * listener's request error callback. The listener is checked for null only when the task runs.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;

class AdRequestErrorTask implements Runnable {
    final BaseSceneController controller;
    final AdStatisticsFields fields;

    AdRequestErrorTask(BaseSceneController controller, AdStatisticsFields fields) {
        this.controller = controller;
        this.fields = fields;
    }

    @Override
    public void run() {
        if (controller.playStatusListener != null) {
            controller.playStatusListener.adRequestError(fields);
        }
    }
}
