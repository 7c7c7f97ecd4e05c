/*
 * Receives status and event callbacks from players and updates the program controller's queue
 * state before relaying each callback to the controller's own status listener through its callback
 * handler. Status 4 sends message 1 with that program to the control handler. Status 5 makes it
 * both the playing and the current starting program. Status 2 marks it as current starting only
 * when it is the pending head. Status 6 removes it, and if it was the current program and the stop
 * was not CHANGE_ENGINE or CHANGE_FT, sends message 1 for the pending head.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.EventEnu;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.StatesEnu;

class PlayerStatusListener implements BaseStatusListener {

    final ProgramController controller;

    PlayerStatusListener(ProgramController programProxy) {
        this.controller = programProxy;
    }

    @Override
    public void onStatus(int i, MediaPlayInfo mediaPlayInfo) {
        // The stopType is logged only for status 6, the one branch that reads it.
        controller.logDebug("onStatus()", "on program(" + mediaPlayInfo.hashCode()
                + ")status:" + StatesEnu.getName(i)
                + ",program:" + mediaPlayInfo.program.url
                + (i == 6 ? (",stopType:" + mediaPlayInfo.stopType) : ""));

        switch (i) {
            case 4:
                controller.controlHandler.obtainMessage(1, mediaPlayInfo).sendToTarget();
                break;
            case 5:
                controller.logDebug("onStatus()", "on program preloaded it firstIdr:" +
                        mediaPlayInfo.firstIDRLoadtimeMs + "---mediaFileLoadTime:" + mediaPlayInfo.mediaFileLoadTimeMs);
                controller.playingProgram = mediaPlayInfo;
                controller.currentStartingProgram = controller.playingProgram;
                controller.logToConsole(mediaPlayInfo, "P");
                break;
            case 2:
                // This is an identity comparison, so an error on a program that is not at the head
                // of pendingQueue leaves currentStartingProgram unchanged.
                if (controller.pendingQueue.peek() == mediaPlayInfo) {
                    controller.currentStartingProgram = mediaPlayInfo;
                    controller.logDebug("onStatus", "the head program  is error.");
                }
                break;
            case 6:
                controller.removeProgram(mediaPlayInfo);
                if (controller.currentStartingProgram != mediaPlayInfo) {
                    controller.logDebug("onStatus", "on a preloaded program stopped,type:" + mediaPlayInfo.stopType);

                } else {
                    controller.logDebug("onStatus", "on current program stopped,type:" + mediaPlayInfo.stopType);
                    controller.currentStartingProgram = null;
                    // Stops of type CHANGE_ENGINE or CHANGE_FT do not start the next queued
                    // program, and an empty queue starts nothing.
                    if (!controller.pendingQueue.isEmpty() && mediaPlayInfo.stopType != IPlayer.StopType.CHANGE_ENGINE
                            && mediaPlayInfo.stopType != IPlayer.StopType.CHANGE_FT) {
                        controller.logInfo("onStatus", "on program finished.start a new one,url:" + controller.pendingQueue.peek().program.url + ",hash:" + controller.pendingQueue.peek().hashCode()
                        );
                        controller.controlHandler.obtainMessage(1, controller.pendingQueue.peek()).sendToTarget();
                    }
                }
                break;
        }

        // Controller state is updated first, so the outer listener is notified after it already
        // reflects this status. The null check is made at post time.
        if (controller.statusListener != null) {
            controller.callbackHandler.post(new StatusNotifier(this, i, mediaPlayInfo));
        }
    }

    @Override
    public void onEvent(int i, MediaPlayInfo mediaPlayInfo) {
        controller.logDebug("onEvent", "event:" + EventEnu.getName(i) + ",info:" + mediaPlayInfo.toString());
        if (controller.statusListener != null) {
            controller.callbackHandler.post(new EventNotifier(this, i, mediaPlayInfo));
        }
    }

}
