/*
 * Runs on its own thread and turns one player status code into a P2P engine play status for the
 * media's url. The status is sent through the owner's AgentPassageway.
 */
package com.ixraren.ottplayer.prepare;

import com.ixraren.protocols.iplayer.MediaPlayInfo;

class P2pStatusRunnable implements Runnable {
    final MediaPreparer owner;
    final int status;
    final MediaPlayInfo info;

    P2pStatusRunnable(MediaPreparer owner, int status, MediaPlayInfo info) {
        this.owner = owner;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        // owner.passageway must already exist, which reportP2PStatus ensures. The exception itself
        // is logged.
        try {
            // Status 5 or 201 sends 2 while buffering and 1 otherwise; 6 sends 0; 7 sends 3; any
            // other status sends nothing. Example: status 201 with info.buffering true calls
            // setP2PStatus with the url and 2.
            switch (this.status) {
                case 5:
                case 201:
                    if (this.info.buffering) {
                        this.owner.passageway.setP2PStatus("setP2PStatus()", this.info.url, 2);
                        return;
                    } else {
                        this.owner.passageway.setP2PStatus("setP2PStatus()", this.info.url, 1);
                        return;
                    }
                case 6:
                    this.owner.passageway.setP2PStatus("setP2PStatus()", this.info.url, 0);
                    return;
                case 7:
                    this.owner.passageway.setP2PStatus("setP2PStatus()", this.info.url, 3);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            this.owner.loggerError("setP2PStatus", "setP2PStatus fail because exception:" + e);
        }
    }
}
