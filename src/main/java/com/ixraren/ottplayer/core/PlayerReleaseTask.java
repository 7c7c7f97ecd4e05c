package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.IPlayer;

class PlayerReleaseTask implements Runnable {
    final ResetSurfaceCallback callback;

    PlayerReleaseTask(ResetSurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The second player is cleared before the same info is queued for preload again.
        callback.task.task.player.playerAgent.setPlayer2((IPlayer) null);
        callback.task.task.player.postPreload(callback.task.task.info);
    }
}
