package com.ixraren.statistic.play;

import java.util.TimerTask;

/**
 * The periodic "still playing" report.
 */
class OnlinePlayTask extends TimerTask {
    @Override
    public void run() {
        PlayHelper.getInstance().sendOnline();
    }
}
