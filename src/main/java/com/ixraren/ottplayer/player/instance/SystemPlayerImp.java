/*
 * Plays programs through a pool of system media players drawn on a SurfaceHolder, preparing
 * programs ahead of playback. prepareSource creates at most MAX_PLAYERS_INSTANCE players, keyed by
 * MediaPlayInfo in players; further requests wait in pendingPreloadPrograms until a completion
 * frees a slot. A player's onPrepared adds its program to preloadedPrograms, and start plays only
 * a program found there, making its player the current mediaPlayer. Status codes written into each
 * MediaPlayInfo and event codes sent through the listener report the transitions. destroy empties
 * the pool on a background thread under preloadLock and can set shutdown, after which
 * prepareSource and start do nothing.
 */
package com.ixraren.ottplayer.player.instance;

import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.IMediaPlayer;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.SurfaceEventCallback;
import com.ixraren.protocols.utils.ReflectUtil;
import com.ixraren.protocols.utils.TimeUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SysSurfaceHolderMediaPlayer实现类 使用SurfaceHolder承载Surface
 *
 */
public class SystemPlayerImp extends IPlayer<SurfaceHolder> {

    /**
     * Monitor that the surface callback's onCreate holds while it stores the new holder and calls
     * notify.
     */
    private Object lock = new Object();
    private IResizeModeView<SurfaceHolder> displayView;
    private volatile BaseStatusListener listener;
    /**
     * Playback position in whole seconds, refreshed by the delayed task that getPosition posts;
     * lastPos keeps the previous value and stays -1 until the first refresh, so checkReadySend can
     * tell that playback has advanced.
     */
    volatile int pos = 0;
    volatile int lastPos = -1;
    volatile int engPos = 0;
    /**
     * Player of the program last passed to a successful start; it stays null until then, and most
     * control methods do nothing while it is null.
     */
    private volatile IMediaPlayer<String, SurfaceHolder> mediaPlayer;
    /**
     * Written only inside destroy's preloadLock block: true blocks prepareSource, and false, as
     * popAll passes, lets preloading resume.
     */
    private boolean shutdown;
    /**
     * Holder handed to players through setDisplay; it is taken from the bound view, replaced on
     * surface create and cleared on surface destroy.
     */
    private volatile SurfaceHolder surface;
    /**
     * Counts ready events (event 0) sent for the current playback; while it is above zero, neither
     * onInfo nor checkReadySend sends another. It is cleared on stop, remove, destroy, popAll,
     * errors and completion.
     */
    private AtomicInteger readyCount = new AtomicInteger();

    /**
     * The Max players instance.
     */
    public static int MAX_PLAYERS_INSTANCE = 1;
    /**
     * The Async.
     */
    public static boolean async = true;


    /**
     * Guards player creation and the shutdown flag; destroy's teardown and prepareSource both hold
     * it, so no player is created while the pool is being emptied.
     */
    private Object preloadLock = new Object();
    /**
     * Programs whose player has reported onPrepared but which start has not yet taken; start
     * refuses any program missing here.
     */
    private List<MediaPlayInfo> preloadedPrograms = Collections.synchronizedList(new ArrayList());
    /**
     * Programs refused because the pool was full; onCompletion preloads the head of this list
     * after freeing a slot, and prepareSource removes a program once it gets a player.
     */
    private List<MediaPlayInfo> pendingPreloadPrograms = Collections.synchronizedList(new ArrayList());
    /**
     * One player per program; its size is what MAX_PLAYERS_INSTANCE caps.
     */
    private ConcurrentHashMap<MediaPlayInfo, IMediaPlayer> players = new ConcurrentHashMap<>();


    @Override
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindSurfaceView(IResizeModeView<SurfaceHolder> displayView) {
        this.displayView = displayView;
        if (this.displayView == null) {
            return;
        }
        // Takes the holder the view already has, so a player prepared before the next surface
        // callback can still get a display; the callback keeps it current afterwards.
        surface = this.displayView.getSurfaceTarget();
        this.displayView.addCallback(surfaceEventCallback);
        logger_d("bindSurfaceView()", "sys_bindSurfaceView:" + displayView.getView().getClass().getName());
    }

    /**
     * Creates and starts preparing a player for info when the pool has room and info has none yet,
     * and returns it; otherwise queues info as pending, once, and returns null. It also returns
     * null after shutdown or when the data source cannot be set. onPreparedCallback runs after
     * status 4 is reported, which popAll uses to start playback only once the program is in
     * preloadedPrograms.
     */
    private IMediaPlayer prepareSource(final MediaPlayInfo info, final Runnable onPreparedCallback) {
        logger_d("prepareSource", "program(" + info.hashCode() + "),url:" + info.program.url);
        synchronized (preloadLock) {
            if (shutdown) {
                logger_i("prepareSource()", "method invoked,shutdown:true.quit");
                return null;
            }
            if (players.size() < MAX_PLAYERS_INSTANCE &&
                    !players.keySet().contains(info)) {
                final SysSurfaceHolderMediaPlayer preloadPlayer = new SysSurfaceHolderMediaPlayer();
                players.put(info,
                        preloadPlayer);
                // Stamps the preload time in seconds since the epoch.
                info.splts = System.currentTimeMillis() / 1000;
                // A program that was waiting gets its slot now, so it leaves the pending queue.
                pendingPreloadPrograms.remove(info);
                logger_d("prepareSource()", "player is created to load source:" + info.program.url + ",player_hashcode:"
                        + preloadPlayer.hashCode() + ",info_hash:" + info.hashCode());
                printPreloadInfo();
                preloadPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer mp) {
                        if (listener != null) {
                            // Seek completion is reported as event 7 for the program this player
                            // belongs to.
                            listener.onEvent(7, info);
                        }
                    }
                });
                preloadPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                        logger_v("onInfo", "what:" + what + ",extra:" + extra + ",program(" + info.hashCode() + ") ,url:"
                                + info.program.url);
                        if (listener == null) {
                            logger_v("onInfo", "fail because listener is null what:" + what + ",extra:" + extra);
                            return false;
                        }
                        // Codes 701 and 702 are forwarded as events 4 and 5; code 3 sends ready
                        // event 0 only if none has been sent since readyCount was last cleared.
                        // Other codes are ignored.
                        switch (what) {
                            case 701:
                                onEventCallback(4, info);
                                break;
                            case 702:
                                onEventCallback(5, info);
                                break;
                            case 3:
                                if (readyCount.get() == 0) {
                                    logger_d("onEventReady", "MEDIA_currentInfo_EVENT_READY");
                                    onEventCallback(0, info);
                                    readyCount.incrementAndGet();
                                }
                                break;
                        }
                        return false;
                    }
                });
                preloadPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {
                        logger_e("onError", "what:" + what + ",extra:" + extra);
                        switch (what) {
                            // The switch has only a default branch, so each error is handled
                            // alike: the player is reset and released and the program gets status
                            // 2.
                            default:
                                readyCount.set(0);
                                preloadPlayer.reset();
                                preloadPlayer.release();
                                // The error code is what padded to three digits followed by extra:
                                // what 1 and extra -1004 give "001-1004", what 38 and extra 0 give
                                // "0380", what 100 and extra 5 give "1005".
                                info.errorCode = (what > 99 ? what + "" : what > 9 ? "0" + what : "00" + what) + extra;
                                info.status = 2;
                                notifyStatusChange(listener, info);
                                break;
                        }
                        return false;
                    }
                });
                preloadPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        // Looping programs keep their player; no teardown happens for them.
                        if (info.program.loop) {
                            logger_d("onCompletion", "on player status completed with loop mode" + info.program.loop);
                            return;
                        }
                        // Listeners are detached first, so the stop and release below raise no
                        // further callbacks for this program.
                        preloadPlayer.setOnCompletionListener((IMediaPlayer.OnCompletionListener) null);
                        preloadPlayer.setOnErrorListener((IMediaPlayer.OnErrorListener) null);
                        preloadPlayer.setOnInfoListener((IMediaPlayer.OnInfoListener) null);
                        logger_d("onCompletion", "on player status completed:" + info.program.url);
                        // Status 6 is set here before the thread starts, so a second completion
                        // callback returns at this check instead of tearing down twice.
                        if (info.status == 6) {
                            return;
                        }
                        info.stopType = StopType.COMPLETED;
                        info.status = 6;
                        // Stopping and releasing run on a new thread, off the callback's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                preloadPlayer.setSurface(null);
                                logger_d("onCompletion", "stop current player");
                                readyCount.set(0);
                                preloadPlayer.stop();
                                logger_d("onCompletion", "release current player");
                                preloadPlayer.release();
                                info.status = 6;
                                info.stopType = StopType.COMPLETED;
                                // Removing the entry frees a pool slot, which the pending-queue
                                // check below can then fill.
                                players.remove(info);
                                logger_i("onCompletion", "the program (" + info.program.url + ")is completed,with player size:"
                                        + players.size());
                                notifyStatusChange(listener, info);
                                // The head of the pending queue is preloaded into the freed slot;
                                // prepareSource removes it from the queue once its player is
                                // created.
                                if (!pendingPreloadPrograms.isEmpty()) {
                                    // if any pending program ,trigger preload
                                    preload(pendingPreloadPrograms.get(0));
                                }
                            }
                        }).start();
                    }
                });
                preloadPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        logger_d("prepareSource", "onPrepared!" + info.program.url + ",hashcode:" + mp.hashCode());
                        preloadedPrograms.add(info);
                        // For VOD with a positive start position, the seconds are converted to
                        // milliseconds: a start of 90 seeks to 90000.
                        if (info.startPos.getValue() > 0 && info.mediaType == MediaType.VOD) {
                            preloadPlayer.seekTo(info.startPos.getValue() * 1000);
                            logger_i("prepareSource", "seek:" + info.startPos.getValue());
                        }
                        // setLooping is only called on API 23 and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mp.setLooping(info.program.loop);
                        }
                        logger_i("prepareSource()",
                                "mp preload success! with hashcode:" + info.hashCode() + ",with url:" + info.program.url + ",players.size()" + players.values().size());
                        // Status 4 is reported after info joins preloadedPrograms and before
                        // onPreparedCallback runs, so a start made from the callback is accepted.
                        info.status = 4;
                        notifyStatusChange(listener, info);
                        if (onPreparedCallback != null) {
                            onPreparedCallback.run();
                        }
                    }
                });
                // Status 3 is reported before the data source is set.
                info.status = 3;
                notifyStatusChange(listener, info);
                try {
                    // DRM programs load drmPlayUrl instead of url.
                    String preloadUrl = info.isDrm ? info.drmPlayUrl : info.url;
                    preloadPlayer.setDataSource(displayView.getView().getContext().getApplicationContext(), Uri.parse(preloadUrl));
                    // With a one-player pool the display is attached now; with a larger pool start
                    // attaches it, so only the started player draws on the surface.
                    if (MAX_PLAYERS_INSTANCE <= 1) {
                        preloadPlayer.setDisplay(surface);
                    }
                } catch (IOException e) {
                    logger_e("prepareSource", "IOException when SetDataSource:" + e.getMessage());
                    preloadPlayer.release();
                    // A data source failure is reported as status 2 with error code 125.
                    info.errorCode = "125";
                    info.status = 2;
                    notifyStatusChange(listener, info);
                    return null;
                }
                logger_d("prepareSource", "preparing......");
                // async chooses prepareAsync, where onPrepared fires later, or a blocking prepare
                // on the caller's thread while preloadLock is held.
                if (async) {
                    preloadPlayer.prepareAsync();
                } else {
                    try {
                        preloadPlayer.prepare();
                        logger_d("prepareSource", "prepared......");
                    } catch (IOException e) {
                        logger_e("prepareSource", "IOException when prepare:" + e.getMessage() + ",url:" + info.program.url);
                        e.printStackTrace();
                        info.errorCode = "125";
                        info.status = 2;
                        notifyStatusChange(listener, info);
                    }
                }
                return preloadPlayer;
            }
            // impossible to preload now,delay this program
            if (!pendingPreloadPrograms.contains(info) && !players.keySet().contains(info)) {
                pendingPreloadPrograms.add(info);
                logger_d("prepareSource", "can not preload now,delay this program(" + info.hashCode() + "),url:" + info.program.url);
            } else {
                logger_i("prepareSource", "this program " + info.program.url + " is already in the pending queue,or in preloading:" +
                        players.keySet().contains(info));
            }
            return null;
        }
    }

    /**
     * Preloads with no follow-up action; the program may land in the pending queue instead.
     */
    @Override
    public void preload(MediaPlayInfo info) {
        logger_d("preload()", "method invoked ");
        prepareSource(info, null);
    }

    /**
     * Plays a program whose player has finished preparing and returns true. It returns false after
     * shutdown, when the player exists but onPrepared has not fired, or when no player exists; in
     * the last case it requests a preload, and the caller must call start again later.
     */
    @Override
    public boolean start(final MediaPlayInfo currentInfo) {
        logger_d("start", "start program  :" + currentInfo.program.url + ",shutdown:" + shutdown);
        if (shutdown) {
            logger_d("start", "wont't do ,shutdown :true  :" + currentInfo.program.url);
            return false;
        }
        if (players.containsKey(currentInfo)) {
            logger_i("start", "start the preload program!!:" + currentInfo.program.url);
            if (!preloadedPrograms.contains(currentInfo)) {
                logger_e("start", "start the preload program failed,reason:this program is not prepared yet!!:" + currentInfo.program.url);
                return false;
            }
            // The program leaves preloadedPrograms, so it cannot be started twice.
            preloadedPrograms.remove(currentInfo);
            this.currentInfo = currentInfo;
            mediaPlayer = players.get(currentInfo);
            if (MAX_PLAYERS_INSTANCE > 1) {
                mediaPlayer.setDisplay(surface);
            }
            mediaPlayer.start();
            logger_d("start", "on Program  started,with url:" + currentInfo.program.url);
            // Reading the duration now fills currentInfo.duration for VOD, since status is still 4
            // and isPlaying accepts it.
            getDuration();
            this.currentInfo.status = 5;
            notifyStatusChange(listener, this.currentInfo);
            // After 1.5 seconds, checkReadySend sends the ready event if the position polled by
            // getPosition has moved forward and onInfo has not already sent it.
            displayView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkReadySend(pos);
                }
            }, 1500);
            return true;
        }
        logger_i("start", "the program is not in the preload queue,url:" + currentInfo.program.url + ",size:" +
                players.keySet().size());
        // not preloaded
        preload(currentInfo);
        return false;
    }


    /**
     * Tears down all players and pending programs, then prepares info and starts it from its
     * onPrepared callback. destroy runs this chain on its background thread with shutdown set to
     * false, so preloading works again afterwards.
     */
    @Override
    public void popAll(final MediaPlayInfo info, StopType stopType) {
        readyCount.set(0);
        destroy(stopType, new Runnable() {
            @Override
            public void run() {
                prepareSource(info, new Runnable() {
                    @Override
                    public void run() {
                        start(info);
                    }
                });
            }
        }, false);

    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
        }
    }

    /**
     * Speed and pitch are not applied; the result is always false.
     */
    @Override
    public boolean setPlaybackParameters(float speed, float pitch) {
        logger_e("setPlaybackParameters", "systemPlayer setPlaybackParameters is not supported or mediaPlayer=" + mediaPlayer);
        return false;
    }

    /**
     * Reads a speed for the current non-DRM url through a reflective static call to getP2PSpeed; a
     * null result, a DRM program or no current program gives 0.
     */
    @Override
    public int getSpeed() {
        int result = 0;
        if (currentInfo != null) {
            if (!currentInfo.isDrm) {
                Object speed = ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent",
                        "getP2PSpeed",
                        new Class[]{String.class},
                        new Object[]{currentInfo.url});
                result = speed != null ? (Integer) speed : 0;
            }
        }

        return result;
    }

    @Override
    public void pause() {
        logger_d("pause()", "sys_pause() invoked! with status:" + (currentInfo == null ? "" : currentInfo.status) + ",mid:" + hashCode());
        // Pausing is done only from status 5, which start and resume set; status 7 marks the pause
        // and lastPauseMts records its time in seconds.
        if (mediaPlayer != null && currentInfo != null && (currentInfo.status == 5)) {
            mediaPlayer.pause();
            currentInfo.status = 7;
            notifyStatusChange(listener, currentInfo);
            lastPauseMts = (int) (System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public void resume() {
        // Only a program paused by pause, status 7, is resumed, back to status 5.
        if (mediaPlayer != null && (currentInfo.status == 7)) {
            logger_d("resume()", "sys_resume() invoked!,mid:" + hashCode());
            mediaPlayer.start();
            currentInfo.status = 5;
            notifyStatusChange(listener, currentInfo);
        }
    }

    /**
     * Sends ready event 0 once pos has moved beyond lastPos, so at least one refresh must have
     * happened and the position must have advanced: lastPos 3 with pos 4 sends it, lastPos -1
     * never does.
     */
    private void checkReadySend(int pos) {
        if (readyCount.get() == 0 && lastPos != -1 && pos > lastPos) {
            logger_d("onEventReady", "MEDIA_currentInfo_EVENT_READY");
            onEventCallback(0, currentInfo);
            readyCount.incrementAndGet();
        }
    }

    /**
     * Returns the cached pos at once and schedules a refresh 300 ms later on the view's thread, so
     * the returned value lags one poll behind. The refresh rounds milliseconds up to seconds: 1500
     * ms becomes 2, 1000 ms becomes 1.
     */
    @Override
    public int getPosition() {
        if (mediaPlayer != null && displayView != null) {
                displayView.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying()) {
                            lastPos = pos;
                            pos = (mediaPlayer.getCurrentPosition() + 999) / 1000;
                            // currentPos is only updated while below the known duration; with a
                            // duration of 0 it is never updated.
                            if (currentInfo != null && pos < currentInfo.duration) {
                                currentInfo.currentPos = pos;
                            }
                            logger_v("getPosition", "mediaPlayer value:" + pos + "---status:" + currentInfo.status);
                        }
                    }
                }, 300);
        } else {
            logger_v("getPosition", "mediaPlayer is not playing value:" + pos + "---status:" +
                    (currentInfo == null ? "-1" : currentInfo.status));
        }
        return pos;
    }

    /**
     * Treats statuses 4, 5 and 7, set by onPrepared, start and pause, as playable; currentInfo
     * must be non-null.
     */
    private boolean isPlaying() {
        return currentInfo.status == 5 || currentInfo.status == 7 ||
                currentInfo.status == 4;
    }

    /**
     * Queries the player only for VOD, in a playable state, while the cached duration is zero or
     * less; milliseconds are truncated to seconds, so 3599999 ms gives 3599. Otherwise the cached
     * value is returned.
     */
    @Override
    public int getDuration() {
        if (currentInfo.duration <= 0 && isPlaying() && currentInfo.mediaType == MediaType.VOD) {
            currentInfo.duration = mediaPlayer.getDuration() / 1000;
        }
        return currentInfo.duration;
    }

    /**
     * Seeks to a time in seconds. The duration is refreshed from the player first; the seek is
     * skipped for negative times, a zero duration or a status other than 4, 5 or 7, and times past
     * the end are clamped: 7200 with a duration of 3600 seeks to 3600000 ms. Event 6 follows the
     * seek call.
     */
    @Override
    public void seekTo(int seekToTime) {
        logger_d("seekTo()", "getPos Seek to:" + TimeUtil.secToTime(seekToTime) + ",with duration:" + (currentInfo == null ? 0 : getDuration()) + ",seekTo:" + seekToTime);
        if(mediaPlayer != null){
            setDuration();
            if (seekToTime >= 0 && getDuration() > 0 &&
                    (currentInfo.status == 4 || currentInfo.status == 5 ||
                            currentInfo.status == 7)) {
                if (seekToTime > getDuration() && getDuration() > 0) {
                    seekToTime = getDuration();
                    logger_d("seekTo()", "Seek to time>totalTime:" + getDuration() + ",reset seekToTime to totaltime");
                }
                mediaPlayer.seekTo(seekToTime * 1000);
                onEventCallback(6, currentInfo);
            } else {
                logger_d("seekTo()", "Seek to:" + seekToTime + ",with duration:" + getDuration() + ",won't seek ,return");
            }
        }
    }

    /**
     * Unlike getDuration, this overwrites the cached duration whatever the media type or cached
     * value.
     */
    private void setDuration() {
        currentInfo.duration = mediaPlayer.getDuration() / 1000;
    }

    @Override
    public void stop(StopType stopType) {
        // Skips programs that stop, reset, release or an error have already left in status 6, 0, 1
        // or 2.
        if (mediaPlayer != null &&
                currentInfo.status != 2 && currentInfo.status != 1 &&
                currentInfo.status != 0 && currentInfo.status != 6) {
            logger_d("stop()", "--" + (stopType == null ? "" : stopType.name()) + ",with url:" + currentInfo.url);
            readyCount.set(0);
            // Duration and position are saved into currentInfo before stopping; getPosition
            // supplies its cached seconds value.
            currentInfo.duration = getDuration();
            currentInfo.currentPos = getPosition();
            if (currentInfo != null) {
                currentInfo.stopType = stopType;
            }

            // The player is only stopped, not released, and stays in players.
            mediaPlayer.stop();
            currentInfo.status = 6;
            notifyStatusChange(listener, currentInfo);
        }
    }

    /**
     * Drops one program. A pending program is only dequeued, with no status change; a program with
     * a player has that player's listeners detached, is stopped when active, reset, released and
     * removed, and status 6 is reported. Unknown programs are logged and ignored.
     */
    @Override
    public void remove(final MediaPlayInfo info, StopType stopType) {
        logger_d("remove", "method invoked,with program:" + (info == null ? "null" : info.program.url));
        printPreloadInfo();
        readyCount.set(0);
        if (pendingPreloadPrograms.contains(info)) {
            boolean result = pendingPreloadPrograms.remove(info);
            logger_d("remove", "removed this program :" + info.program.url + "result:" + result + "!!");
        } else if (players.keySet().contains(info)) {
            IMediaPlayer player = players.remove(info);
            preloadedPrograms.remove(info);
            // Detaching listeners first keeps the completion handler from tearing the same player
            // down a second time.
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            if (info.status != 2 && info.status != 1 &&
                    info.status != 0 && info.status != 6) {
                logger_d("remove", "stop the program:" + info.program.url);
                player.stop();
                info.stopType = stopType;
            }
            logger_d("remove", "release the program:" + info.program.url);
            player.reset();
            player.release();
            logger_d("remove", "released  finished with the program:" + info.program.url);
            info.status = 6;
            logger_d("remove", "on status:" + info.status);
            notifyStatusChange(listener, info);
        } else {
            logger_e("remove", "this program is invalid,abort remove action");
        }
    }

    /**
     * Releases the current player; status 1 marks it released, so repeat calls do nothing. The
     * player stays in players.
     */
    @Override
    public void release() {
        if (mediaPlayer != null && currentInfo.status != 1) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            currentInfo.status = 1;
            notifyStatusChange(listener, currentInfo);
            logger_d("release()", "release finish");
        }
    }

    /**
     * Resets the current player to status 0 unless it is already reset or released.
     */
    @Override
    public void reset() {
        if (mediaPlayer != null && currentInfo.status != 0 && currentInfo.status != 1) {
            mediaPlayer.reset();
            currentInfo.status = 0;
            logger_d("mediaReset()", "reset finish");
            notifyStatusChange(listener, currentInfo);
        }
    }

    /**
     * Stores the event code in info before notifying, so the listener reads it from info.
     */
    private void onEventCallback(int event, MediaPlayInfo info) {
        info.event = event;
        notifyEventChange(listener, info);
    }

    /**
     * Keeps surface in step with the view and reattaches the display when the size changes; the
     * outer instance is reached through a weak reference.
     */
    private SurfaceEventCallback<SurfaceHolder> surfaceEventCallback = new SurfaceEventCallback<SurfaceHolder>() {
        private WeakReference<SystemPlayerImp> weakImp = new WeakReference<>(SystemPlayerImp.this);

        @Override
        public void onCreate(SurfaceHolder holder) {
            synchronized (lock) {
                logger_d("SurfaceEventCallback", "surface-- on create syn surface start--");
                if (weakImp.get() != null) {
                    weakImp.get().surface = holder;
                    lock.notify();
                }
                logger_d("SurfaceEventCallback", "surface-- on create syn surface finish-");
            }
        }

        @Override
        public void onChange(SurfaceHolder holder, int width, int height) {
            logger_d("SurfaceEventCallback", "surface-- onChanged  ,width w:" + width + ",h:" + height + ",format:");
            // Records the new size and sends event 8 only when a listener and a current program
            // exist; a player in status 5 or 7 is given the holder again.
            if (weakImp.get() != null && weakImp.get().listener != null && weakImp.get().currentInfo != null) {
                weakImp.get().currentInfo.w = width;
                weakImp.get().currentInfo.h = height;
                weakImp.get().onEventCallback(8, weakImp.get().currentInfo);
                if (weakImp.get().currentInfo.status == 5 || weakImp.get().currentInfo.status == 7) {
                    weakImp.get().mediaPlayer.setDisplay(holder);
                    logger_d("SurfaceEventCallback", "on surface change,do setdisplay");
                }
            }
        }

        @Override
        public void onDestroy(SurfaceHolder holder) {
            // Clears surface; players set up afterwards receive null until onCreate stores a new
            // holder.
            if (weakImp != null && weakImp.get() != null && weakImp.get().surface != null) {
                synchronized (weakImp.get().surface) {
                    logger_d("SurfaceEventCallback", "surface-- on onDestroy syn surface start-");
                    if (weakImp.get() != null) {
                        weakImp.get().surface = null;
                    }
                    logger_d("SurfaceEventCallback", "surface-- on onDestroy syn surface finish-");
                }
            } else {
                logger_d("SurfaceEventCallback", "surface-- on onDestroy the surface is null");
            }
            logger_d("onDestroy", "surface-- with thread" + Thread.currentThread().getId());
        }
    };

    /**
     * Empties the pool and the pending queue on a new thread, then runs callback. With isShutDown
     * true, the view callback is also removed on the view's thread and shutdown blocks later
     * preloads; false clears shutdown.
     */
    @Override
    public void destroy(final StopType stopType, final Runnable callback, final boolean isShutDown) {
        logger_d("destroy()", " method invoke");
        readyCount.set(0);
        if (isShutDown) {
            displayView.getView().post(new Runnable() {
                @Override
                public void run() {
                    displayView.addCallback(null);
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                logger_d("destroy", "start destroy all the programs");
                synchronized (preloadLock) {
                    // Setting the flag inside preloadLock orders it with prepareSource: a call
                    // that waited for the lock sees the new value.
                    shutdown = isShutDown;
                    Object[] shutdownList = players.keySet().toArray();
                    IMediaPlayer player;
                    if (shutdownList != null) {
                        logger_d("destroy()", "shutdown list size" + shutdownList.length);
                        // Players in status 4, 5 or 7 are stopped and their position saved first;
                        // then each is reset, released and reported with status 6 and stopType.
                        for (int i = 0, size = shutdownList.length; i < size; i++) {
                            logger_d("destroy()", "shutdown player for:" + ((MediaPlayInfo) shutdownList[i]).program.url);
                            player = players.remove(shutdownList[i]);
                            MediaPlayInfo current = (MediaPlayInfo) shutdownList[i];
                            if (current.status == 5 || current.status == 7
                                    || current.status == 4) {
                                logger_d("destroy()", "do stop with program.status:" + current.status);
                                player.stop();
                                current.currentPos = getPosition();
                            }
                            current.status = 6;
                            // reset can throw IllegalStateException for a player in an unsuitable
                            // state; catching it lets release and the remaining players still run.
                            try {
                                player.reset();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            player.release();
                            current.stopType = stopType;
                            notifyStatusChange(listener, current);
                            logger_d("destroy()", "shutdown player finished for:" + current.program.url);
                        }
                        players.clear();
                        preloadedPrograms.clear();
                    } else {
                        logger_d("destroy()", "shutdown list null");
                    }
                    MediaPlayInfo pendingInfo;
                    int pendingListSize = pendingPreloadPrograms.size();
                    // Pending programs get status 6 and a notification even though no player was
                    // made for them.
                    for (int i = 0; i < pendingListSize; i++) {
                        pendingInfo = pendingPreloadPrograms.get(i);
                        pendingInfo.status = 6;
                        logger_d("destroy()", "clear  program in pending queue task with url: " +
                                pendingInfo.program.url);
                        notifyStatusChange(listener, pendingInfo);
                    }
                    if (pendingListSize > 0) {
                        pendingPreloadPrograms.clear();
                        logger_d("destroy()", "clear pending queue task,succeed!!! ");
                    } else {
                        logger_d("destroy()", "clear pending queue task,failed!!! ,reason queue size empty ");
                    }
                    // callback runs while still holding preloadLock; a prepareSource call from it
                    // re-enters the same monitor on this thread, so another thread's preload
                    // cannot slip in between.
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        }).start();
    }

    /**
     * Logs each program in players with its player's hash code, for tracing the pool.
     */
    private void printPreloadInfo() {
        if (players.isEmpty()) {
            logger_d("printPreloadInfo", "method invoked,with null preload size");
            return;
        }
        Iterator<MediaPlayInfo> iterator = players.keySet().iterator();
        MediaPlayInfo info;
        while (iterator.hasNext()) {
            info = iterator.next();
            logger_d("printPreloadInfo", "method invoked,with program:" + info.program.url
                    + ",hashcode:" + players.get(info).hashCode());
        }
    }
}
