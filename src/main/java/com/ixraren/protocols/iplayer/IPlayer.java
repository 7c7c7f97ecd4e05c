/*
 * Abstract base for player controllers. It declares the lifecycle that subclasses implement
 * (start, preload, pause, seek, stop or destroy with a reason) and holds public state that several
 * threads read, such as currentInfo and canSwitchStream. Helpers tag each log line with the class,
 * instance hash and thread id, and forward status or event codes from a MediaPlayInfo to a
 * BaseStatusListener. Definition maps quality levels to integer ft codes and back.
 */
package com.ixraren.protocols.iplayer;

import android.os.Looper;

import com.ixraren.protocols.utils.LogUtils;

/**
 * handle video play, including start, pause, seek, stop, destroy method;
 */
public abstract class IPlayer<T>{

    /**
     * Used by logger_d and logger_e; logger_v and logger_i pass the same literal directly.
     */
    public static final String TAG = "MP------";
    public static final int P2P_BUFFER_STATUS=201;
    public final int SURFACE_WAIT_MILLIS = 3000;

    /**
     * Reason passed to stop, remove, popAll and destroy; also stored in MediaPlayInfo.stopType.
     */
    public enum StopType{
        NEW_PROGRAM,
        COMPLETED,
        DESTROY,
        ON_SURFACE_WINDOW_DESTROY,
        CHANGE_FT,
        CHANGE_ENGINE,
        LIVE_SHIFT,
        CDN_REFRESH,
        STOP_V23,
    }

    public enum Definition
    {
        SMOOTH,
        HD,
        SD,
        BD,
        ORIGINAL,
        FOURKILO,
        DOLBY;

        /**
         * The codes are not contiguous: BD gives 3, FOURKILO gives 14 and DOLBY gives 22. Every
         * constant has a case, and a null argument throws NullPointerException at the switch.
         */
        public static int toFt(Definition definition)
        {
            int ft = 0;
            switch (definition) {
                case SMOOTH:
                    ft = 0;
                    break;
                case HD:
                    ft = 1;
                    break;
                case SD:
                    ft = 2;
                    break;
                case BD:
                    ft = 3;
                    break;
                case ORIGINAL:
                    ft = 4;
                    break;
                case FOURKILO:
                    ft = 14;
                    break;
                case DOLBY:
                    ft = 22;
                    break;
            }
            return ft;
        }
        /**
         * Any code outside 0, 1, 2, 3, 4, 14 and 22 falls back to SMOOTH, so ft 5 gives SMOOTH and
         * toFt of that gives 0; only those seven codes survive a round trip.
         */
        public static Definition getDefinitionViaFt(int ft){
            Definition definition = Definition.SMOOTH;
            switch (ft) {
                case 0:
                    definition = Definition.SMOOTH;
                    break;
                case 1:
                    definition = Definition.HD;
                    break;
                case 2:
                    definition = Definition.SD;
                    break;
                case 3:
                    definition = Definition.BD;
                    break;
                case 4:
                    definition = Definition.ORIGINAL;
                    break;
                case 14:
                    definition = Definition.FOURKILO;
                    break;
                case 22:
                    definition = Definition.DOLBY;
                    break;
            }
            return definition;
        }
    }


    protected boolean isLiveShifting ;

    public int lastPauseMts;

    /**
     * volatile so that a write on one thread is seen by readers on other threads.
     */
    public volatile boolean canSwitchStream;

    public volatile MediaPlayInfo currentInfo;

    /**
     * 1 means normal speed.
     */
    public float playbackSpeed = 1;

    public boolean isInCDNRefreshMode;

    /**
     * 无感切源
     */
    public volatile boolean isNoPerceptionSwitch;

    /**
     * Produces lines shaped like "[Name:hash][method][ThreadId:n][msg:text]", which makes it
     * possible to tell instances and threads apart in one log.
     */
    protected void logger_v(String method, String msg) {
        LogUtils.v("MP------", "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + method + "]" + "[ThreadId:"
            + Thread.currentThread().getId() + "][msg:" + msg + "]");

    }

    protected void logger_i(String method, String msg) {
        LogUtils.i("MP------", "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + method + "]" + "[ThreadId:"
            + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    protected void logger_d(String method, String msg) {
        LogUtils.d(TAG, "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + method + "]" + "[ThreadId:"
                + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }

    protected void logger_e(String method, String msg) {
        LogUtils.e(TAG, "[" + this.getClass().getSimpleName() + ":" + this.hashCode() + "]" + "[" + method + "]" + "[ThreadId:"
                + Thread.currentThread().getId() + "][msg:" + msg + "]");
    }


    /**
     * True only when the calling thread's looper is the given one; a thread without a looper
     * matches only when null is passed in.
     */
    protected boolean verifyThread(Looper looper) {
        return Looper.myLooper() == looper;
    }

    protected void notifyStatusChange(final BaseStatusListener l, final MediaPlayInfo info) {
        // When both arguments are null the message names only the listener.
        if (l == null || info == null) {
            logger_e("notifyStatusChange", "exception:" + (l == null ? "listener is null" : (info == null ? "info is null" : "")));
            return;
        }
        // Reads info.program.url, so info.program must be set before a status is sent.
        logger_d("notifyStatusChange", "on program (" + (info.hashCode()) + ")" + StatesEnu.getName(info.status) + "，url:" + info.program.url);
        l.onStatus(info.status, info);
    }

    protected void notifyEventChange(final BaseStatusListener l, final MediaPlayInfo info) {
        if (l == null || info == null) {
            logger_e("notifyEventChange", "exception:" + (l == null ? "listener is null" : (info == null ? "info is null" : "")));
            return;
        }
        logger_d("notifyEventChange", "on program (" + (info.hashCode()) + ")" + EventEnu.getName(info.event) + "，url:" + info.program.url);

        // Forwards the raw int code; MediaPlayInfo starts it at -1.
        l.onEvent(info.event, info);
    }

    /**
     * Seeks to the specified position.
     * @param time
     *          The time to seek to, in milliseconds.
     */
    public abstract void seekTo(final int time);
    public abstract void setListener(final BaseStatusListener l);
    public abstract void reset();
    public abstract void pause();
    public abstract void stop(StopType stopType);
    public abstract void resume();
    /**
     * Sets the playback speed and pitch.
     *
     * @param speed
     *          the playback speed.
     * @param pitch
     *          the pitch, normally 1.
     * @return false if the setting was discarded
     */
    public abstract boolean setPlaybackParameters(final float speed, final float pitch);
    /**
     * get the current playing position, in millisecond.
     */
    public abstract int getPosition();
    public abstract int getDuration();
    public abstract void setVolume(float volume);
    public abstract int getSpeed();
    public abstract boolean start(MediaPlayInfo info);
    public abstract void preload(MediaPlayInfo info);
    public abstract void remove(MediaPlayInfo info, StopType stoptype);
    public abstract void popAll(MediaPlayInfo info, StopType stoptype);
    public abstract void release();
    /**
     * method bind surfaceView to this controller
     */
    public abstract void bindSurfaceView(IResizeModeView<T> view);
    /**
     * release method
     *
     * @param finish called when destroying has finished
     */
    public abstract void destroy(final StopType stopType, final Runnable finish, final boolean complete);

}
