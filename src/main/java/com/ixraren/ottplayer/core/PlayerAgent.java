package com.ixraren.ottplayer.core;

import android.os.Build;

import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.reflect.Constructor;

/**
 * PlayerAgent class Player agent for player maintenance.
 *
 */


public class PlayerAgent {

    /**
     * This listener is attached to the player on each preload, and only when it is non-null.
     */
    private BaseStatusListener listener;

    /**
     * the volatile player which support switching between two different-engined players.
     */
    private volatile IPlayer player;
    /**
     * built engine index record
     */
    private int builtEngineIndex = -1;
    /**
     * the target engine index player that to be switched to.
     * static let different player instances operate the same engine index value.
     */
    private static int engineIndex ; // 0 SystemPlayerImp, others XPlayerImp

    /**
     * set Engine Index
     *
     * @param index index Value
     */
    public static void setEngineIndex(int index) {
        // The early return skips the log when the index is unchanged. The field is static, so a
        // change affects the next build in every agent.
        if (index == PlayerAgent.engineIndex) {// do nothing when there is no changes
            return;
        }
        PlayerAgent.engineIndex = index;
        LogUtils.d("setEngIndex", "index:" + engineIndex);
    }

    /**
     * checking that the target engine index you assigned is equal to the current built engine index or not
     *
     * @return true if the target engine index player is different from the last created player
     */
    public boolean isEngineChanged() {
        // builtEngineIndex stays -1 until the first buildPlayer call, so nothing counts as
        // changed before that. For example, after building with 0 and then calling
        // setEngineIndex(1), this returns true.
        if (builtEngineIndex < 0) { // no built players,return false directly.
            return false;
        }
        return builtEngineIndex != engineIndex;
    }

    /**
     * get Engine Index
     *
     * @return engine index value
     */
    public static int getEngineIndex() {
        return engineIndex;
    }

    /**
     * setListener method
     *
     * @param listener listener
     */
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The last speed set through setPlaybackParameters is kept here. A player built later by
     * preload starts at that speed, not at 1.
     */
    private float playbackSpeed = 1f;

    /**
     * preload the program into the player, building the player first if needed.
     *
     * @param mediaPlayInfo the media program that will be preloaded.
     * @param videoView     the video output which is the view shows on the screen
     */
    public void preload(MediaPlayInfo mediaPlayInfo, IResizeModeView videoView) {
        // The player is built lazily from whatever static engine index is current at the first
        // preload.
        if (player == null) {
            player = buildPlayer(engineIndex);
        }
        // The listener and speed are applied before the surface is bound and before preload is
        // called on the player.
        if (listener != null) {
            player.setListener(listener);
        }
        player.playbackSpeed = playbackSpeed;
        logDebug("preload", "set playbackSpeed "+playbackSpeed);
        player.bindSurfaceView(videoView);
        player.preload(mediaPlayInfo);
    }

    /**
     * start playing the program
     */
    public boolean startPlay(MediaPlayInfo mediaPlayInfo, IResizeModeView videoView) {
        // A player must already exist, from preload or setPlayer. videoView is not used here
        // because the surface is bound during preload.
        return player.start(mediaPlayInfo);
    }

    private void logVerbose(String method, String msg) {
        LogUtils.v("PLAYER--", "[PlayerAgentImp][" + method + "][AID:" + hashCode() + "][ThreadId:"
                + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    private void logDebug(String method, String msg) {
        LogUtils.d("PLAYER--", "[PlayerAgentImp][" + method + "][AID:" + hashCode() + "][ThreadId:"
                + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    /**
     * set a new player
     *
     * @param mPlayer the player.Note that there is  null-pointer accepted.
     */
    public void setPlayer(IPlayer mPlayer) {
        logDebug("setPlayer(IPlayer mPlayer)", "method invoked");
        // After null is set, the null-guarded methods become no-ops, and the next preload builds a
        // new player.
        this.player = mPlayer;
    }

    public void popAll(MediaPlayInfo mediaPlayInfo, IPlayer.StopType stopType) {
        // mediaPlayInfo and the player must both be non-null.
        logDebug("popAll(" + mediaPlayInfo.hashCode() + ")", "method invoked");
        player.popAll(mediaPlayInfo,stopType);
    }

    /**
     * build a player for a certain engine index type
     *
     * @param currentEngIndex specifying which engine type the builder should take into account[0 system,others XPlayerImp]
     * @return the building result
     */
    public IPlayer buildPlayer(int currentEngIndex) {
        // Only 0 selects SystemPlayerImp. Every other value, including negatives, selects
        // XPlayerImp.
        logDebug("buildPlayer(int currentEngIndex)", "method invoked: "+currentEngIndex);
        IPlayer mPlayer = null;
        try {
            Class playerClass = null;
            if (currentEngIndex == 0) { // system
                playerClass = Class.forName("com.ixraren.ottplayer.player.instance.SystemPlayerImp");
                // The index is recorded before construction, so isEngineChanged reflects this
                // index even if construction fails.
                builtEngineIndex = currentEngIndex;
            } else {
                playerClass = Class.forName("com.ixraren.ottplayer.player.instance.XPlayerImp");
                builtEngineIndex = currentEngIndex;
            }
            // The class is loaded by name, so it needs a public no-argument constructor. Any
            // exception is logged and null is returned. This method does not store the result in
            // player.
            Constructor<? extends IPlayer> playerCon = (Constructor<? extends IPlayer>) playerClass.asSubclass(IPlayer.class).getConstructor();
            mPlayer = playerCon.newInstance();
        } catch (Exception e) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][buildPlayer][exception:" + e.toString() + "]");
            e.printStackTrace();
        }
        return mPlayer;
    }

    /**
     * link to a video output for displaying video content.Note that there is  null-pointer accepted.
     *
     * @param videoView the video output which is the view shows on the screen
     */
    public void bindSurfaceView(IResizeModeView videoView) {
        if (player == null) {
            return;
        }
        player.bindSurfaceView(videoView);
    }

    /**
     * the current player will operate a Seek operation based on the value parameter
     *
     * @param position the target position you want to seek to
     */
    public void seekTo(int position) {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][seek()][mplayer is null]");
            return;
        }
        player.seekTo(position);
    }

    /**
     * the current player will set its status into pausing
     */
    public void pause() {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][pause()][mplayer is null]");
            return;
        }
        player.pause();
    }

    /**
     * kill and release the player
     */
    public void shutdown(IPlayer.StopType stopType, Runnable task) {
        logDebug("shutdown()", "method invoked");
        if (player != null) {
            // The task is handed to destroy. When there is no player, the task is never run.
            player.destroy(stopType, task, true);
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][shutdown()][exception with null player]");
        }
    }

    /**
     * remove the target program from the player
     *
     * @param mediaPlayInfo target program
     */
    public void remove(MediaPlayInfo mediaPlayInfo, IPlayer.StopType stopType) {
        if (player != null) {
            player.remove(mediaPlayInfo,stopType);
        } else {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][remove()][exception with null player]");
        }
    }

    /**
     * getPosition method
     *
     * @return the position
     */
    public int getPosition() {
        if (player == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getPosition()][exception with null player]");
            return 0;
        }
        return player.getPosition();
    }

    /**
     * get the total duration of the playing content
     *
     * @return the duration
     */
    public int getDuration() {
        // This also returns 0 while the player has no current info.
        if (player == null || player.currentInfo == null) {
            LogUtils.e("PLAYER--", "[PlayerAgentImpl][getDuration()][exception with null player]");
            return 0;
        }
        return player.getDuration();
    }

    /**
     * get the speed, -1 when there is no player
     */
    public int getSpeed() {
        if (null != player) {
            return player.getSpeed();
        }
        return -1;
    }

    /**
     * Sets the playback parameters.
     *
     * @param speed defines the speed at which audio playback is done, 1.0 is the
     *              normal speed
     * @param pitch defines the pitch at which the audio is rendered, 1.0
     *              is the normal pitch.
     * @return true if success, otherwise false .
     */
    public boolean setPlaybackParameters(float speed, float pitch) {
        if (player != null) {
            // The speed is remembered only when a player exists, and it is kept even if the player
            // reports false.
            playbackSpeed = speed;
            return player.setPlaybackParameters(speed, pitch);
        }
        return false;
    }

    private static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < 17 || (Build.MODEL.equals("VIMGO") && Build.DEVICE.equals("C72"));
    }


    public void setVolume(float volume) {
        if (null != player) {
            player.setVolume(volume);
        }
    }

    public void resume() {
        if (null != player) {
            player.resume();
        }
    }
}
