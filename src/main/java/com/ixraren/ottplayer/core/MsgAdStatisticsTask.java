/*
 * Runnable that sends the captured ad statistics fields to the message controller's
 * notifyAdStatistics. The message controller is checked for null only when the task executes.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;

class MsgAdStatisticsTask implements Runnable {
    final BaseSceneController controller;
    final AdStatisticsFields fields;

    MsgAdStatisticsTask(BaseSceneController controller, AdStatisticsFields fields) {
        this.controller = controller;
        this.fields = fields;
    }

    @Override
    public void run() {
        if (controller.mMsgController != null) {
            controller.mMsgController.notifyAdStatistics(fields);
        }
    }
}
