/*
 * Runnable that passes the ad statistics fields captured at construction to the message
 * controller's request error callback. Nothing is sent if the message controller is null when the
 * task runs.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;

class MsgAdRequestErrorTask implements Runnable {
    final BaseSceneController controller;
    final AdStatisticsFields fields;

    MsgAdRequestErrorTask(BaseSceneController controller, AdStatisticsFields fields) {
        this.controller = controller;
        this.fields = fields;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.adRequestError(fields);
        }
    }
}
