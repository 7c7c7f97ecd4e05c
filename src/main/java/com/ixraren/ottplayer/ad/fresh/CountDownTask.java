/*
 * Runs an image ad's countdown on a worker thread, calling doCountDownWork once per second with
 * positions 0, 1, 2 and so on. It stops when info.duration is reached or the control sets
 * skipCountDown. It sets localThreadRunning while it runs, then reports onLocalAdCountDownFinish.
 */
package com.ixraren.ottplayer.ad.fresh;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

final class CountDownTask implements Runnable {
    private VastAdInfo info;
    private FreshAdControl control;

    CountDownTask(FreshAdControl control, VastAdInfo info) {
        this.control = control;
        this.info = info;
    }

    public final void run() {
        control.localThreadRunning = true;
        int duration = 0;
        // For example, a duration of 5 gives positions 0 to 4 over about five seconds. Stopping
        // early through skipCountDown still sends the finish callback.
        while (!control.skipCountDown && duration < info.duration) {
            control.doCountDownWork(info, duration++);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop goes on; skipCountDown is the only way
                // to stop it early.
                e.printStackTrace();
            }
        }
        control.localThreadRunning = false;
        if (control.eventListener != null) {
            control.eventListener.onLocalAdCountDownFinish();
        } else {
            LogUtils.e(FreshAdControl.TAG, "onAdCountDownFinish with eventListener is null");
        }
    }
}
