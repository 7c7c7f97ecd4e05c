/*
 * Play-info result listener for starting a program. On success it stores the info in the program's
 * pending state and announces the start on the message thread. On failure it reports a data error.
 * Every outcome then calls tryPreloadProgram.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.utils.LogUtils;

class StartPlayCallback implements MediaPreparer.PlayInfoResultListener {
    final OttPlaybackController controller;
    final Program p;

    StartPlayCallback(OttPlaybackController controller, Program p) {
        this.controller = controller;
        this.p = p;
    }

    @Override
    public void onPlayInfoSet(boolean forMain, String msg, MediaPlayInfo info) {
        if (forMain) {
            // A program that is no longer in pendingTasks gets no stored info and no start notice,
            // but preloading is still tried.
            if (controller.pendingTasks.get(p) != null) {
                ((OttPlaybackController.PendingProgramState) controller.pendingTasks.get(p)).info = info;
                controller.msgHandler.post(new StartPlayInfoRunnable(StartPlayCallback.this, info));
            }
            controller.tryPreloadProgram(p);
        } else {
            LogUtils.e("PLAYER--", "startPlay failed!!! msg:" + msg + ",code:," +
                    "stop startPlay and return.");
            SdkError error = new SdkError();
            error.code_type = Type.TYPE_DATA;
            error.urlEnum = "S1";
            error.code_real = 140;
            // The engine's message becomes the error text.
            error.msg = msg;
            controller.onError(info, error);
            controller.tryPreloadProgram(p);
        }
    }

    @Override
    public void onError(MediaPlayInfo info, SdkError error) {
        LogUtils.e("PLAYER--", "startPlay onSNPlayInfoException stop startPlay and return.");


        controller.onError(info, error);
        // Uses the program taken from the info, not the one captured at construction.
        controller.tryPreloadProgram(info.program);
    }
}
