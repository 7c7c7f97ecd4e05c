/*
 * Keeps a queue of MediaPlayInfo items and drives a single PlayerAgent through preloading,
 * starting and removing them. init creates the agent and a "pc_control" HandlerThread whose
 * ControlHandler runs doPreload, doPlay and player removal, so addInfo and the other queue methods
 * depend on init having run. Only the queue head can be started, and currentStartingProgram
 * together with playingProgram decide whether something counts as playing. Items whose url type is
 * 0 go through the player; other items are shown as images on the video view and reported to
 * internalListener with status 4, 5 or 6. stopWith and onPlayInfoReady both shut the current
 * player down.
 */
package com.ixraren.ottplayer.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixraren.ottplayer.utils.RightsUtil;
import com.ixraren.ottplayer.videoview.BaseVideoView;
import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.utils.CollectionUtils;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Default implementation for intelligent playing controlling
 *
 */

class ProgramController implements ProgramManager {


    private static final int STATUS_RUNNING = 0;// play service is running
    private static final int STATUS_STOPPED = 1;// play service has stopped
    /**
     * The status starts as STOPPED so that the first init builds the agent and threads; doPlay
     * refuses to start anything while the status is STOPPED.
     */
    private int controlStatus = STATUS_STOPPED;

    /**
     * These are message codes handled on the control thread: preload runs doPreload, play runs
     * doPlay and remove asks the agent to drop a program.
     */
    private static final int MSG_PRELOAD = 0;//msgCode 0: media preloading
    private static final int MSG_PLAY = 1;//msgCode 1: media playing
    private static final int MSG_RESERVED = 2;//msgCode 2: reserved
    private static final int MSG_REMOVE = 3;//msgCode 3: remove

    /**
     * These single-letter tags prefix the admin console lines written by logToConsole.
     */
    private static final String TAG_ADD = "A";//log tag Add
    private static final String TAG_REMOVE = "R";//log tag Remove
    private static final String TAG_PLAY = "P";//log tag Play


    private HandlerThread controlThread;// control module thread
    private HandlerThread callbackThread;// callback module thread
    ControlHandler controlHandler;
    Handler callbackHandler;
    BaseVideoView videoView;
    BaseStatusListener statusListener;
    PlayerAgent playerAgent;
    /**
     * Both fields are read across threads; isPlaying compares them by reference, not by equals.
     */
    volatile MediaPlayInfo playingProgram;// the program is playing
    volatile MediaPlayInfo currentStartingProgram;// the program is starting to play
    /**
     * The field is not final because replaceInfo swaps in the queue returned by CollectionUtils.
     */
    ConcurrentLinkedQueue<MediaPlayInfo> pendingQueue = new ConcurrentLinkedQueue<>();// the pending programs queue
    private String consoleLog;


    @Override
    public ProgramManager reset() {
        return init();
    }

    /**
     * A success message goes to the admin console only when the item was actually found and
     * removed from the queue.
     */
    final void removeProgram(MediaPlayInfo info) {
        boolean ret = pendingQueue.remove(info);
        if (ret) {
            logInfo("removeProgram:", "program(" + info.hashCode() + ")" + "removed,success");
            logToConsole(info, TAG_REMOVE);
        } else {
            logInfo("removeProgram:", "program(" + info.hashCode() + ")" + "removed,failed!");
        }

    }

    /**
     * Url type 0 is preloaded by the player onto the bound view's surface. Any other type skips
     * the player, is marked status 4 and is reported to internalListener at once. A null info only
     * logs.
     */
    private void doPreload(MediaPlayInfo info) {
        if (info != null) {
            if (info.program.getUrlType() == 0) {
                logInfo("doPreload()", "preparing media,pendingSize:" + pendingQueue.size()
                        + ",replace head:" + "," + "preload url:" + info.program.url);
                playerAgent.preload(info, videoView.getPlayerView());
                logInfo("doPreload()", "finished,url:" + info.program.url);
            } else {
                logInfo("doPreload()", "preparing media,pendingSize:" + pendingQueue.size()
                        + ",replace head:" + "," + "preload url:" + info.program.url);
                if (internalListener != null) {
                    info.status = 4;
                    internalListener.onStatus(4, info);
                    logInfo("doPreload()", "finished,url:" + info.program.url);
                }
            }

        } else {
            logInfo("doPreload()", "preload media quit with strategy full size or this program " + " is alreay preloaded");
        }
    }

    /**
     * This method is synchronized and gives up when the controller is stopped, the queue is empty
     * or a program is already playing. It only starts cp if cp is the queue head and not already
     * starting; with queue [A, B], doPlay(B) quits because the head is A. For player items,
     * currentStartingProgram is set only when startPlay returns true, so a failed start leaves the
     * head free for a later try. Image items are marked starting right away and get status 5.
     */
    private synchronized void doPlay(MediaPlayInfo cp) {
        logInfo("doPlay", "doPlay" +
                "() with controlStatus:" + controlStatus + ",pendingTaskSize:"
                + pendingQueue.size() + ",playing:" + isPlaying() + "" + ",hash:" + cp.hashCode()+",target:"+cp.program.url);
        if (controlStatus == STATUS_STOPPED || pendingQueue.isEmpty() || isPlaying()) {
            logInfo("doPlay", "quit");
            return;
        }
        if (cp != currentStartingProgram) {
            MediaPlayInfo head = pendingQueue.peek();// get top program in the queue
            if (head == cp) {
                if (head.program.getUrlType() == 0) {
                    logInfo("doPlay", " url:" + head.program.url);
                    boolean result = playerAgent.startPlay(head, videoView.getPlayerView());
                    if (result) {
                        currentStartingProgram = head;
                        logInfo("doPlay", "currentStartingProgram,set:" + currentStartingProgram);
                    }
                    logInfo("doPlay", " url:" + head.program.url + ",result:" + result + "" + ",hash:" + head.hashCode());
                } else {
                    currentStartingProgram = head;
                    logInfo("doPlay", "start image");
                    videoView.showImage(head.url, true, head.program.getSourceType() ==
                            1, new VideoErrorCallback(this, cp));
                    cp.status = 5;
                    if (internalListener != null) {
                        internalListener.onStatus(5, cp);

                    }
                }
                logInfo("doPlay", "start play:" + head.url + ",playing:" +
                        isPlaying() + ",hash:" + head.hashCode());
            } else {
                logInfo("doPlay", "this task is not on the" + " top!!!quit");
            }
        } else {
            logInfo("doPlay", "current program " +
                    "is on handling,plz wait"+",currentStartingProgram "+currentStartingProgram);
        }
    }

    /**
     * An item with an empty url is ignored. Otherwise it is appended and its preload is posted to
     * the control thread, so it runs later and in the order the messages were posted.
     */
    @Override
    public void addInfo(MediaPlayInfo info) {
        logInfo("offer", "[offer a program to the list:" + info.url + "]");
        if (TextUtils.isEmpty(info.url)) {
            return;
        }
        pendingQueue.add(info);
        logToConsole(info, TAG_ADD);

        postPreload(info);
    }


    /**
     * The controller is set to RUNNING before the url check, so even an empty url revives a
     * stopped controller. A valid info then becomes the only queued item and the head that doPlay
     * will accept.
     */
    @Override
    public void onPlayInfoReady(MediaPlayInfo info) {
        logDebug("popAll", "[popAll  p&& offer a new program" + "(" + info.hashCode() + ")to the list:" + info.url + "]");
        setControlStatus(STATUS_RUNNING);
        if (TextUtils.isEmpty(info.url)) {
            return;
        }
        // Clearing first leaves the new info as the only entry, so it becomes the head that
        // doPlay accepts.
        pendingQueue.clear();
        pendingQueue.add(info);
        logToConsole(info, TAG_ADD);
        logDebug("popAll", "[popAll a program to the list:" + info.url + "],pendingSize:" + pendingQueue.size());

        // An image is cleared only while isPlaying holds.
        if (isPlaying() && videoView != null) {// clear the shown image
            videoView.showImage(null, false, false, null);
        }
        // CHANGE_ENGINE is used when the engine index has changed since the agent last built a
        // player, otherwise CHANGE_FT; ResetSurfaceTask is handed to shutdown as its completion
        // task.
        IPlayer.StopType stopType = !playerAgent.isEngineChanged() ? IPlayer.StopType.CHANGE_FT : IPlayer.StopType.CHANGE_ENGINE;
        logDebug("popAll",stopType.name());
        playerAgent.shutdown(stopType,new ResetSurfaceTask(this,info));
    }


    @Override
    public void setPlaylist(List<MediaPlayInfo> playInfos) {
        for (MediaPlayInfo info : playInfos) {
            addInfo(info);
        }
    }

    /**
     * Only queued items are handled. A player item leaves the queue at once, and its removal from
     * the player is posted to the control thread with NEW_PROGRAM. An image item stays in the
     * queue; its image is hidden and it is marked status 6.
     */
    @Override
    public void retire(MediaPlayInfo info) {
        logDebug("remove", "remove  the program:" + info.program.url);
        if (pendingQueue.contains(info)) {
            if (info.program.getUrlType() == 0) {
                removeProgram(info);
                controlHandler.obtainMessage(MSG_REMOVE, info).sendToTarget();
            } else {
                videoView.showImage(info.url, false, info.program.getSourceType() == 1, null);
                info.status = 6;
                if (internalListener != null) {
                    internalListener.onStatus(6, info);
                }
            }
        } else {
            logInfo("remove", " warning: the  program is invalid!!!");
        }

    }

    /**
     * When the queue is empty or oldInfo is not in it, newInfo is put at the front. Otherwise
     * CollectionUtils.insert places it relative to oldInfo. Every branch replaces pendingQueue
     * with the returned queue and posts a preload for newInfo.
     */
    @Override
    public void replaceInfo(MediaPlayInfo oldInfo, MediaPlayInfo newInfo) {
        if (pendingQueue.isEmpty()) {
            pendingQueue = CollectionUtils.offerFirst(newInfo, pendingQueue);
            logToConsole(newInfo, TAG_ADD);
            postPreload(newInfo);
        } else {
            if (pendingQueue.contains(oldInfo)) {
                pendingQueue = CollectionUtils.insert(oldInfo, newInfo, pendingQueue);
                logToConsole(newInfo, TAG_ADD);
                postPreload(newInfo);
            } else {
                pendingQueue = CollectionUtils.offerFirst(newInfo, pendingQueue);
                logToConsole(newInfo, TAG_ADD);
                postPreload(newInfo);
            }
        }
    }


    /**
     * This is true only when the starting program is non-null and the very same object as
     * playingProgram.
     */
    private boolean isPlaying() {
        return currentStartingProgram != null && (currentStartingProgram == playingProgram);
    }

    /**
     * Setup only happens when the controller is not RUNNING. It builds a fresh PlayerAgent wired
     * to internalListener, quits any old threads with quitSafely and starts new control and
     * callback threads. Calling it while running returns the same instance unchanged; reset
     * delegates here.
     */
    public ProgramController init() {
        if (controlStatus != STATUS_RUNNING) {
            setControlStatus(STATUS_RUNNING);
            playerAgent = new PlayerAgent();
            playerAgent.setListener(internalListener);
            if (controlThread != null) {
                controlThread.quitSafely();
            }
            if (callbackThread != null) {
                callbackThread.quitSafely();
            }
            controlThread = new HandlerThread("pc_control");
            controlThread.start();
            controlHandler = new ControlHandler(controlThread.getLooper(), this);
            callbackThread = new HandlerThread("pc_callback");
            callbackThread.start();
            callbackHandler = new Handler(callbackThread.getLooper());
        }
        return this;
    }

    /**
     * When the agent already exists its surface is bound now; otherwise preload binds the view's
     * player view later.
     */
    @Override
    public ProgramManager bindVideoView(BaseVideoView videoView) {
        this.videoView = videoView;
        if (playerAgent != null) {
            playerAgent.bindSurfaceView(videoView.getPlayerView());
        }
        return this;
    }

    /**
     * This and the other delegating getters need init to have created playerAgent first.
     */
    @Override
    public int getPosition() {
        return playerAgent.getPosition();
    }

    @Override
    public int getDuration() {
        return playerAgent.getDuration();
    }

    @Override
    public int getSpeed() {
        return playerAgent.getSpeed();
    }

    /**
     * Calling this while stopped does nothing. Setting STOPPED first makes any queued doPlay quit.
     * A starting image is hidden and marked status 6, the queue is cleared, and the player is
     * destroyed with callback as its completion task.
     */
    @Override
    public void stopWith(Runnable callback) {
        logDebug("stop",  "stop method invoked!!");
        if (controlStatus == STATUS_STOPPED) {
            return;
        }
        setControlStatus(STATUS_STOPPED);
        if (videoView != null && (currentStartingProgram != null)) {
            // stop image
            if (currentStartingProgram.program.getUrlType() == 1) {
                videoView.showImage(null, false, false, null);
                currentStartingProgram.status = 6;
                if (internalListener != null) {
                    internalListener.onStatus(6, currentStartingProgram);
                }
            }
        }
        pendingQueue.clear();

        logDebug("stop", "clear " + " task list and stop all preload program");
        if (playerAgent != null) {
            playerAgent.shutdown(IPlayer.StopType.DESTROY,callback);
        } else {
            logDebug("stop", "player agent is null");
        }

    }

    /**
     * The position is passed straight to the agent's seek.
     */
    @Override
    public void setScale(int position) {
        logDebug("seek", "seek to pos:" + position);
        playerAgent.seekTo(position);
    }

    @Override
    public void setVolume(float volume) {
        playerAgent.setVolume(volume);
    }

    /**
     * HandlerThread.quit drops messages that are still pending, unlike the quitSafely used in
     * init. This method leaves controlStatus and the player agent unchanged.
     */
    @Override
    public void release() {
        if (callbackThread != null) {
            callbackThread.quit();
        }
        if (controlThread != null) {
            controlThread.quit();
        }
        if (videoView != null) {
            videoView.releaseVideoView();
        }
    }

    /**
     * A null info is ignored; controlHandler must exist, so init has to run before any item is
     * added.
     */
    final void postPreload(MediaPlayInfo info) {
        if (info != null) {
            controlHandler.obtainMessage(MSG_PRELOAD, info).sendToTarget();
        }
    }

    @Override
    public ProgramManager addStatusListener(BaseStatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /**
     * Pause playing media.
     */
    @Override
    public void pause() {
        playerAgent.pause();
    }

    /**
     * Resume paused media.
     */
    @Override
    public void resume() {
        playerAgent.resume();
    }

    /**
     * This is a plain field write that is read from the control thread inside doPlay.
     */
    private void setControlStatus(int status) {
        logDebug("setStatus", "set status:" + status);
        this.controlStatus = status;
    }

    void logDebug(String method, String msg) {
        LogUtils.d("PLAYER--", "[ProgramController][" + method + "][TOKEN:" + hashCode()
                + "][pend size:" + pendingQueue.size() + "][ThreadId:" + Thread.currentThread().getId()
                + "][msg:" + msg + "]");
    }

    final void logInfo(String method, String msg) {
        LogUtils.i("PLAYER--", "[ProgramController][" + method + "][TOKEN:" + hashCode()
                + "][pend size:" + pendingQueue.size() + "][ThreadId:" + Thread.currentThread().getId()
                + "][msg:" + msg + "]");
    }

    /**
     * Admin users only; videoView must be bound. The url is cut to its last 8 characters, so a
     * 20-character url keeps characters 12 to 19, and the line reads tag, status, url tail and E
     * followed by the engine index.
     */
    void logToConsole(MediaPlayInfo info, String TAG) {
        if (RightsUtil.isAdmin()){
            int length = info.program.url.length();
            // keep only the last 8 characters of the url
            consoleLog = length > 8 ? info.program.url.substring(length - 8) : info.program.url;
            int status = info.status;
            String currentLog = consoleLog;
            consoleLog = TAG + "," + status + "," + currentLog + ",E" +playerAgent.getEngineIndex();
            videoView.addConsoleLog("["+consoleLog+"]");
        }
    }

    /**
     * call back listener
     */
    private BaseStatusListener internalListener = new PlayerStatusListener(this);

   /**
    * The controller is held through a WeakReference so that pending messages do not keep it alive.
    */
   static class ControlHandler extends Handler {
        private WeakReference<ProgramController> ownerRef;

        public ControlHandler(Looper looper, ProgramController controller) {
            super(looper);
            this.ownerRef = new WeakReference<ProgramController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the controller has been collected, every message is ignored.
            if (ownerRef == null || ownerRef.get() == null) return;
            switch (msg.what) {
                case MSG_PRELOAD:
                    ownerRef.get().doPreload((MediaPlayInfo) msg.obj);
                    break;
                case MSG_PLAY:
                    ownerRef.get().doPlay((MediaPlayInfo) msg.obj);
                    break;
                case MSG_REMOVE:
                    // Removal messages always use the NEW_PROGRAM stop type.
                    ownerRef.get().playerAgent.remove((MediaPlayInfo) msg.obj, IPlayer.StopType.NEW_PROGRAM);
                    break;
                default:
            }
        }
    }

}
