/*
 * Drives an ExoPlayer SimpleExoPlayer behind the IPlayer contract, playing a queue of programs
 * held in a ConcatenatingMediaSource whose windows line up by index with preloadList of
 * MediaPlayInfo records. preload and popAll add programs, and start, pause, resume, seekTo, stop,
 * remove and release act on the player; many of these calls post their work to xPlayerHandler, so
 * they run in order on the constructing thread's Looper. The player is created lazily on the first
 * play, after waiting on a shared lock for the surface that the SurfaceEventCallback delivers.
 * Player and media-source listeners advance the queue, keep currentInfo's numeric status and event
 * fields current, and report each change to the BaseStatusListener through notifyStatusChange and
 * notifyEventChange.
 */
package com.ixraren.ottplayer.player.instance;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.EventEnu;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.RatioSurfaceView;
import com.ixraren.protocols.iplayer.RatioTextureView;
import com.ixraren.protocols.iplayer.StatesEnu;
import com.ixraren.protocols.iplayer.SurfaceEventCallback;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ReflectUtil;
import com.ixraren.protocols.utils.cloudytrace.CloudyTraceUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * IPlayer implementation over ExoPlayer, bound to SurfaceHolder targets. currentInfo is the
 * program the callbacks report on, and it is replaced by preload, start and the popAll paths.
 */
public class XPlayerImp extends IPlayer<SurfaceHolder> {
    /**
     * OkHttp client from CloudyTraceUtil, used only by buildMediaSource to fetch HLS streams.
     */
    private OkHttpClient client;
    /**
     * Playlist given to the player. Window i matches preloadList entry i, and every add or remove
     * below changes both at the same index to keep that pairing.
     */
    private ConcatenatingMediaSource mediaSource;
    /**
     * View that provides the surface, the Context for the player and data sources, and the
     * aspect-ratio target; it is set in bindSurfaceView.
     */
    private IResizeModeView<SurfaceHolder> displayView;
    /**
     * 多次使用的互斥锁对象
     */
    private Object lock;
    /**
     * Render target. bindSurfaceView and the onCreate callback set it, and onDestroy clears it,
     * which makes the next initXplayer wait on lock again.
     */
    private volatile SurfaceHolder surface;
    /**
     * 播放器引擎
     */
    private volatile SimpleExoPlayer player;
    /**
     * 标识同一资源，屏蔽重复通知ready消息
     */
    private AtomicInteger readyCount;
    /**
     * 标识同一资源，屏蔽重复通知prepare消息
     */
    private AtomicInteger prepareCount;
    /**
     * 标识同一资源，每次stop->start
     */
    private AtomicInteger startCount;
    /**
     * Receiver of every onStatus and onEvent call; while it is null, notifications are only
     * logged.
     */
    private volatile BaseStatusListener listener;
    /**
     * Last position in whole seconds. getPosition returns this cached value while nothing is
     * playing.
     */
    private volatile int pos;
    /**
     * Completion time of the media list load in ms; -1 means unset. onMediaSourceListLoadComplete
     * sets it and setFirstIDR consumes it.
     */
    private volatile long mediaListloadedTime;
    /**
     * Start time of the media list load in ms, or -1. It is reset after one use so later
     * completions do not recompute the load time.
     */
    private volatile long mediaListLoadStartTime;
    /**
     * Media list load duration in ms (completion minus start), or -1 until measured; setFirstIDR
     * copies it into currentInfo.
     */
    public volatile long mediaFileLoadTimeMs;
    /**
     * Time from media list load to the first IDR in ms, or -1; setFirstIDR computes it.
     */
    public volatile long firstIDRLoadtimeMs;
    /**
     * Queue of programs in playlist order. The head entries include the program currently playing.
     */
    private LinkedList<MediaPlayInfo> preloadList;
    /**
     * Created once and reused. It is added to the player on every doPlay.
     */
    private Player.EventListener playEventListener;
    /**
     * Only the popAll replacement path assigns this listener; destroy detaches it from
     * mediaSource.
     */
    private MediaSourceEventListener mediaSourceEventListener;
    private SurfaceEventCallback surfaceEventCallback;
    private VideoListener videoListener;
    /**
     * Serializes control calls on the Looper of the thread that built this instance.
     */
    private android.os.Handler xPlayerHandler;

    /**
     * Sets all load timings to -1 (unset) and builds the surface callback. Construction needs a
     * thread with a Looper, because xPlayerHandler binds to it and every posted action runs there.
     */
    public XPlayerImp() {
        client = CloudyTraceUtil.getOkHttpClient2();
        lock = new Object();
        readyCount = new AtomicInteger();
        prepareCount = new AtomicInteger();
        // Starting at 1 means a READY state does not report status 5 until start or resume sets
        // the counter to 0.
        startCount = new AtomicInteger(1);
        mediaListloadedTime = -1;
        mediaListLoadStartTime = -1;
        mediaFileLoadTimeMs = -1;
        firstIDRLoadtimeMs = -1;
        preloadList = new LinkedList<>();
        Collections.synchronizedCollection(preloadList);
        // Holds the player weakly, so a view that keeps this callback alive does not keep the
        // player alive.
        surfaceEventCallback = new SurfaceEventCallback<SurfaceHolder>() {
            private WeakReference<XPlayerImp> weakImp = new WeakReference<>(XPlayerImp.this);

            @Override
            public void onCreate(SurfaceHolder holder) {
                // Runs under the same lock that initXplayer waits on. Storing the holder and
                // calling notify wakes a play that is blocked waiting for the surface.
                synchronized (lock) {
                    logger_d("SurfaceEventCallback", "surface-- on create syn surface start-- in Thread " + Thread.currentThread()
                            .getName());
                    if (weakImp.get() != null) {
                        weakImp.get().surface=holder;
                        lock.notify();
                    }
                    logger_d("SurfaceEventCallback", "surface-- on create syn surface finish-");
                }
            }

            @Override
            public void onChange(SurfaceHolder holder, int w, int h) {
                logger_d("SurfaceEventCallback", "x_surfaceChanged in thread "+Thread.currentThread().getId()+",width w:" + w + ",h:" + h +",format:");
                // Records the new surface size on currentInfo and sends event 8. When the status
                // is 5 or 7, the new holder is attached to the player again.
                if (weakImp.get() != null && weakImp.get().player != null && weakImp.get().currentInfo != null) {
                    weakImp.get().currentInfo.w = w;
                    weakImp.get().currentInfo.h = h;
                    onEventCallback(8, currentInfo);
                    if (weakImp.get().currentInfo.status == 5
                            || weakImp.get().currentInfo.status == 7) {
                        if (holder instanceof Surface) {
                            weakImp.get().player.setVideoSurface((Surface) holder);
                            logger_d("SurfaceEventCallback", "on surface change,do setdisplay");
                        } else if (holder instanceof SurfaceHolder) {
                            weakImp.get().player.setVideoSurfaceHolder(holder);
                            logger_d("SurfaceEventCallback", "on surface change,do setdisplay");
                        }
                    }
                }
            }

            @Override
            public void onDestroy(SurfaceHolder holder) {
                // Clearing surface here forces the next initXplayer to wait for a fresh onCreate
                // instead of rendering to a destroyed holder.
                if (weakImp == null || weakImp.get() == null || weakImp.get().surface == null) {
                    logger_d("SurfaceEventCallback","surface-- on onDestroy  with surface is null");
                } else {
                    synchronized (weakImp.get().surface) {
                        logger_d("SurfaceEventCallback","surface-- on onDestroy syn surface start-");
                        if (weakImp.get() != null) {
                            weakImp.get().surface=null;
                        }
                        logger_d("SurfaceEventCallback","surface-- on onDestroy syn surface finish-");
                    }
                }

                logger_d("onDestroy", "surface-- with thread" + Thread.currentThread().getId());
            }
        };
        xPlayerHandler=new Handler(Looper.myLooper());
    }


    @Override
    public void setListener(BaseStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 控制播放器播放资源
     */
    private synchronized void play(final boolean playWhenReady){
        // Resets the per-program counters and timings, creates the player if none exists, and
        // prepares mediaSource. If no surface appears, initXplayer returns null and play exits
        // after the timeout notification.
        logger_d("play()","x play() invoked info = "+currentInfo.toString());
        doCleanUp();
        if (player == null) {
            player = initXplayer();
        }
        if (player == null) {
            return;
        }
        doPlay(playWhenReady);
    }
    /**
     * Resolves a surface under lock first, then builds the ExoPlayer with an adaptive track
     * selector and attaches it to displayView according to the view's type.
     */
    private synchronized SimpleExoPlayer initXplayer() {
        synchronized (lock){
            logger_d("initXplayer()","surface start");
            // displayView may already own a surface before any onCreate callback arrives, so it is
            // asked directly first.
            if(surface==null && displayView!=null){//判断是否是临时实例
                surface = displayView.getSurfaceTarget();
            }
            if (this.surface == null) {//如果surface为空则进行等待
                try {
                    logger_d("initXplayer()","surface-- is not created yet,surface is not ready,waiting...");
                    // Waits at most 3 s. The onCreate callback's notify ends the wait early.
                    lock.wait(3 * 1000L);
                } catch (InterruptedException e) {
                    logger_e("initXplayer()","x_surface is not created yet,surface is not ready,waiting..finished.");
                    e.printStackTrace();
                }
            }
            // Still no surface after the wait: currentInfo gets errorCode 138 and status 2, and
            // null is returned so play stops.
            if (this.surface == null) {
                logger_e("MP------","surface create timeout with displayView:" + displayView);
                if (listener != null && currentInfo != null) {
                    currentInfo.errorCode = "138";
                    currentInfo.status=2;
                    notifyStatusChange(listener, currentInfo);
                }
                return null;
            }else {
                logger_d("initXplayer()","surface is ready");
            }
        }
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Uses displayView's Context, so bindSurfaceView must run before the first play.
        player = ExoPlayerFactory.newSimpleInstance(displayView.getView().getContext(), trackSelector);
        player.setVolume(1);
        logger_d("initXPlayer()","create new xplayer");
        // A TextureView or SurfaceView display is handed to the player as a view; any other
        // display falls back to the raw SurfaceHolder.
        if (displayView instanceof RatioTextureView) {
            if (Build.VERSION.SDK_INT < 14) {
                logger_e("initXplayer","the android platform is not support texture view, use surface view instead");
                return null;
            }
            player.setVideoTextureView((TextureView) displayView);
        } else if (displayView instanceof RatioSurfaceView) {
            player.setVideoSurfaceView((SurfaceView) displayView);
        } else {
            player.setVideoSurfaceHolder(this.surface instanceof SurfaceHolder ? surface : null);
        }
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // Seeks snap to the nearest sync frame instead of decoding up to the exact position.
        player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        return player;
    }

    /**
     * Prepares the current playlist and starts or holds playback. It requires play to have created
     * player and currentInfo to be set.
     */
    private void doPlay(boolean playWhenReady){
        String playUrl=currentInfo.isDrm?currentInfo.drmPlayUrl:currentInfo.url;
        // With no usable URL (the DRM URL for DRM programs, otherwise the plain URL), errorCode
        // 141 is reported as event 10 and nothing is prepared.
        if(TextUtils.isEmpty(playUrl)){
            currentInfo.errorCode="141";
            onEventCallback(10,currentInfo);
            return;
        }
        setPlayerStatusListener();
        resetFirstIDR();
        // Zeroing readyCount lets the next READY state send event 0 for this program.
        readyCount.set(0);
        // Prepares the whole concatenated source, so every queued program is part of one timeline.
        player.prepare(mediaSource);
        // Only speeds above 1 are applied again here; a speed of exactly 1 keeps the player's
        // default parameters.
        if(playbackSpeed>1){
            setPlaybackParameters(playbackSpeed, 1);
        }
        logger_v("doPlay","playbackSpeed is "+playbackSpeed);
        logger_d("doPlay",",setPlayWhenReady:"+playWhenReady);
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * Marks both load metrics as unmeasured (-1) for the next program.
     */
    private void resetFirstIDR() {
        firstIDRLoadtimeMs =-1;
        mediaFileLoadTimeMs =-1;
    }

    /**
     * 1、添加资源到列表
     * 2、是替换或是添加
     */
    private void addMediaSource(final MediaPlayInfo info, final boolean popAll) {
        // Handles three cases: the first program creates the playlist, a normal add appends to the
        // tail, and a popAll add replaces every pending program after the current one with info.
        // Only the first two report status 3 right away.
        logger_i("addMediaSource","add program("+info.hashCode()+")url:" +info.program.url +",popAll:"+popAll);
        final String playUrl=info.isDrm?info.drmPlayUrl:info.url;
       // With no playlist or an empty one, info becomes window 0 of a new
       // ConcatenatingMediaSource. The start position argument is used only for VOD and is 0
       // otherwise.
       if(mediaSource == null || mediaSource.getSize() == 0){//第一次play，创建增加媒体源
            preloadList.offer(info);
            mediaSource = new ConcatenatingMediaSource(false , buildMediaSource(Uri.parse(playUrl), getExtensionStr(playUrl),info.program.loop,info.mediaType==MediaType.VOD?info.startPos.getValue():0));
            logger_v("addMediaSource", "one add source:" + playUrl + ",len:" +mediaSource.getSize());
            info.status=3;
            notifyStatusChange(listener,info);
            //播放器资源拼接
        } else if(!popAll){
            preloadList.offer(info);
            mediaSource.addMediaSource(buildMediaSource(Uri.parse(playUrl), getExtensionStr(playUrl),info.program.loop,info.mediaType==MediaType.VOD?info.startPos.getValue():0));
            logger_v("addMediaSource", " add source,pop all ,false" + playUrl + ",len:" +mediaSource.getSize()+",preload_size:"+preloadList.size());
            info.status=3;
            notifyStatusChange(listener,info);
        }else {
            // Position of the playing program in the queue. Every entry after it is discarded
            // below.
            int currentIndex = preloadList.indexOf(currentInfo);
            logger_v("addMediaSource", "change ft,remove all the pending programs :source_size:" + mediaSource.getSize()
                    + ",preload_size:" + preloadList.size() + ",playerWindowIndex:"
                    + (player == null ? "0" : "period:" + player.getCurrentPeriodIndex() + ",window:" + player.getCurrentWindowIndex()
                    + ",currentInfoIndex:" + currentIndex + ",currentInfo:" + currentInfo.hashCode() + ",tartgetInfo:" + info.hashCode()));
            // At -1 the removal loop below does not run, but info is still queued as the target.
            if (currentIndex == -1) {
                LogUtils.e("MP--","The info is not match,change ft abort..." + currentInfo.hashCode() + ",targetHash:" + info.hashCode());
            }
            //移除当前节目之后所有待播的节目
            for (int i = preloadList.size() - 1; i != currentIndex && currentIndex >= 0; i--) {
                // Walks from the tail down to just past currentIndex and removes the same index
                // from both lists. With size 4 and currentIndex 1, indexes 3 and then 2 are
                // removed, and each removed program reports status 6 with CHANGE_FT.
                MediaPlayInfo pending = preloadList.remove(i);
                LogUtils.d("MP--","REMOVE  INFO for:" + pending.hashCode());
                pending.status = 6;
                pending.stopType = StopType.CHANGE_FT;
                mediaSource.removeMediaSource(i);
                logger_i("addMediaSource", "change ft,remove all the pending programs :source_size:" + mediaSource.getSize()
                        + ",preload_size:" + preloadList.size() + ",remove program(" + pending.hashCode() + "),url:" + pending.program.url);
                notifyStatusChange(listener, pending);
            }
            preloadList.offer(info);
            // Bound to the current thread's Looper. popAll runs this path inside xPlayerHandler's
            // runnable, so load events arrive on that same thread.
            Handler handler=new Handler();
            // Any source type returned by buildMediaSource is accepted as the target.
            final MediaSource target = buildMediaSource(Uri.parse(playUrl), getExtensionStr(playUrl),info.program.loop,info.mediaType==MediaType.VOD?info.startPos.getValue():0);
            // Watches loads in the playlist. Only onLoadCompleted acts; every other callback just
            // logs.
            mediaSourceEventListener=new MediaSourceEventListener() {
                @Override
                public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
                    logger_d("MediaSourceEvent", "onMediaPeriodCreated,windowIndex" +windowIndex );
                }

                @Override
                public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
                    logger_d("MediaSourceEvent", "onMediaPeriodReleased,windowIndex" +windowIndex+",preload:"+preloadList.size() );
                }

                @Override
                public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                    logger_v("MediaSourceEvent", "onLoadStarted,windowIndex" +windowIndex+",url:"+loadEventInfo.dataSpec.uri);
                }

                @Override
                public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                    logger_v("MediaSourceEvent", "onLoadCompleted :window index:"+windowIndex+",type:"+mediaLoadData.dataType+",trackFormat:"+mediaLoadData.trackFormat+"data_url:" +loadEventInfo.dataSpec.uri+","+
                                    "mediaSourceSize:"+mediaSource.getSize()+",preloadSize:"+preloadList.size());
                    // Runs on the first completed load of the replacement's window. The
                    // listener removes itself so the switch happens only once. The old current
                    // program is marked stopped, playback seeks into the loaded window at the new
                    // start position (seconds times 1000), and the source right before the target
                    // is dropped.
                    if(popAll && windowIndex == mediaSource.indexOf(target)){
                        mediaSource.removeEventListener(this);
                        currentInfo.status=6;
                        currentInfo.stopType = StopType.CHANGE_FT;
                        preloadList.remove(currentInfo);
                        logger_i("MP--","REMOVE  INFO completed:" +currentInfo.hashCode());
                        logger_i("hash_code--,drain all","c_h:"+currentInfo.hashCode()+",info_hash:"+info.hashCode());
                        notifyStatusChange(listener,currentInfo );
                        player.seekTo(windowIndex,info.startPos.getValue()*1000);
                        int targetIndex = mediaSource.indexOf(target);
                        mediaSource.removeMediaSource(targetIndex-1);
                        // currentInfo moves to the new program only after the old one has been
                        // notified as stopped.
                        currentInfo = info;
                        info.status=4;
                        info.splts=System.currentTimeMillis() / 1000;
                        info.event= 2;
                        // Event 2 for the new program is sent 3 s later through xPlayerHandler,
                        // without blocking its thread.
                        xPlayerHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onEventCallback(2, info);
                            }
                        }, 3*1000);
                        logger_i("hash_code--","i_h:"+info.hashCode()+",medisSoueceSize:"+mediaSource.getSize()+",preloadSize:"+preloadList.size());
                    }
                }

                @Override
                public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                    logger_d("MediaSourceEvent", "onLoadCanceled,on media source prepared:" +windowIndex+",url:"+loadEventInfo.dataSpec.uri+",preloadListSize:"+preloadList.size());
                }

                @Override
                public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                    logger_e("MediaSourceEvent", "onLoadError,windowIndex:"+windowIndex+",url:"+loadEventInfo.dataSpec.uri+",wasCanceled:"+wasCanceled);
                }

                @Override
                public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
                    logger_d("MediaSourceEvent", "onReadingStarted,windowIndex:"+windowIndex );
                }

                @Override
                public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
                }

                @Override
                public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
                }
            };
            // Registered before target is added, so the first load completion of target's window
            // is observed.
            mediaSource.addEventListener(handler,mediaSourceEventListener);
            mediaSource.addMediaSource(target);
            logger_v("addMediaSource", " add source,pop all,true" + playUrl+",len:"+mediaSource.getSize()+",preload_size:"+preloadList.size());
        }
    }

    /**
     * Clears the ready and prepare counters, stamps lastPauseMts with the current time in seconds,
     * and resets the load metrics.
     */
    private void doCleanUp() {
        logger_d("doCleanUp()","");
        readyCount.set(0);
        prepareCount.set(0);
        lastPauseMts = (int) (System.currentTimeMillis() / 1000);
        resetFirstIDR();
    }

    /**
     * Strips everything from the last '?' onward. For example, "h/a.m3u8?t=1" becomes "h/a.m3u8",
     * so the content type can be inferred from the path's ending.
     */
    public String getExtensionStr(String url){
        if(url.contains("?")){
            return url.substring(0,url.lastIndexOf("?"));
        }
        return url;
    }

    /**
     * Posted to xPlayerHandler. It does nothing without a player or while the program's status is
     * 6 or 2; otherwise it holds playback and reports status 7.
     */
    @Override
    public void pause() {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                logger_d("pause()","pause invoke");
                if (player == null) {
                    logger_d("pause()","XPlayer pause with player  null");
                    return;
                }
                if (currentInfo.status == 6 || currentInfo.status == 2) {
                    logger_d("pause()","current program is stopped,invalid action");
                    return;
                }
                logger_d("pause()","pause() setPlayWhenReady:false");
                player.setPlayWhenReady(false);
                currentInfo.status=7;
                notifyStatusChange(listener, currentInfo);
                lastPauseMts = (int) (System.currentTimeMillis() / 1000);
            }
        });
    }

    /**
     * Setting startCount to 0 lets the next READY with playWhenReady report status 5 again, which
     * replaces the 7 set by pause.
     */
    @Override
    public void resume() {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                logger_d("resume()","resume invoke");
                if (player != null) {
                    startCount.set(0);//重置
                    logger_d("pause()","pause() setPlayWhenReady:true");
                    player.setPlayWhenReady(true);
                } else {
                    logger_d("resume()","XPlayer resume fail with player null");
                }
            }
        });
    }

    /**
     * Posted. Statuses 1 and 6 are skipped, so a program is stopped and notified at most once
     * until its status changes.
     */
    @Override
    public void stop(final StopType removeType) {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player == null||currentInfo==null || currentInfo.status == 1||currentInfo.status==6) {
                    logger_d("stop()","player is " + player + " OR status is invalid,aborting stop action,with status:" +(currentInfo == null ? "null" : currentInfo.status));
                    return;//播放器异常时，不作处理
                }
                if(currentInfo==null){
                    return;
                }
                // Duration is read before player.stop, while the player still reports it.
                currentInfo.duration = getDuration();
                logger_d("stop()","stop: " + (removeType == null ? "" : removeType.name()));
                currentInfo.stopType = removeType;
                player.stop();

                currentInfo.status = 6;
                notifyStatusChange(listener, currentInfo);
            }
        });
    }

    /**
     * Posted. An errored program resets the queue. Otherwise playback jumps to the next window and
     * the removed program's window is dropped, or, with no next window, playback stops and the
     * whole queue is cleared. Each non-empty path ends by reporting status 6 for playInfo.
     */
    @Override
    public void remove(final MediaPlayInfo playInfo, final StopType type) {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                logger_d("remove","invoke with stopType:" + playInfo.toString());
                if (player == null) {
                    return;
                }
                readyCount.set(0);
                // An errored program resets the playlist. It and every program before it leave
                // the head of both lists, the remaining sources are prepared again paused, and
                // startCount 0 lets the next READY report status 5.
                if (playInfo.status == 2) {//当前源播放异常，重置
                    logger_d("remove","current program is on error,do reset");
                    int targetIndex = preloadList.indexOf(playInfo);
                    for (int i = 0; i <= targetIndex ; i++) {
                        preloadList.remove(0);
                        mediaSource.removeMediaSource(0);
                    }
                    startCount.set(0);
                    resetFirstIDR();
                    player.prepare(mediaSource);
                    logger_d("remove","playInfo error setPlayWhenReady:false");
                    player.setPlayWhenReady(false);
                    playInfo.stopType = type;
                    playInfo.status = 6;
                    notifyStatusChange(listener, playInfo);
                    return;
                }
                // Playback is held while the seek and removal below change the timeline.
                if (player.hasNext()) {//没有播放异常，执行remove
                    logger_d("remove","has next setPlayWhenReady:false");
                    player.setPlayWhenReady(false);
                    int current = preloadList.indexOf(playInfo);
                    // Stops without touching either list when playInfo is not queued or nothing
                    // follows it.
                    if (current == -1||preloadList.size()<=current+1) {//当前节目不在列表中或没有下一个节目
                        LogUtils.e("MP--","preload list not match exception,with current:" +current+",preloadlist:"+preloadList.size());
                        return;
                    }
                    // The next program starts at its own startPos (seconds times 1000) when it is
                    // VOD, and at 0 otherwise.
                    MediaPlayInfo next = preloadList.get(preloadList.indexOf(playInfo) + 1);
                    player.seekTo(player.getNextWindowIndex(), next.mediaType == MediaType.VOD ? next.startPos.getValue() * 1000 : 0);
                    // After the seek, the previous window is the one just left. With windows [A,
                    // B], the seek to 1 is followed by removing index 0, which leaves [B].
                    mediaSource.removeMediaSource(player.getPreviousWindowIndex());
                    preloadList.remove(playInfo);
                    LogUtils.e("MP--","REMOVE  INFO remove:" +playInfo.hashCode());
                    logger_d("remove()","prepare next,currentSourceSize:" + mediaSource.getSize() + ",currentWindowIndex:" + player.getCurrentWindowIndex());
                }else {
                    // No next window: the player stops and both lists are emptied together.
                    player.stop();
                    preloadList.clear();
                    mediaSource.clear();
                    logger_d("remove()","prepare next ,reach the end");
                }
                playInfo.status = 6;
                notifyStatusChange(listener, playInfo);
            }
        });
    }

    /**
     * Registers the player and video listeners, creating each one only once. These listeners
     * translate ExoPlayer state into status and event numbers on the queue's MediaPlayInfo
     * records.
     */
    private void setPlayerStatusListener() {
        if (playEventListener == null)
            playEventListener = new Player.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    logger_d("onTimelineChanged()","XPlayer playStatus onTimelineChanged,windowIndex:"+player.getCurrentWindowIndex()+",reason:"+reason);
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    logger_d("onTracksChanged()","XPlayer playStatus onTracksChanged,windowIndex:"+player.getCurrentWindowIndex());
                }

                @Override
                public void onMediaSourceListLoadStart( MediaSource mediaSource,long startTimeMs){
                    logger_d("XPlayer playStatus onMediaSourceListLoadStart()"," start "+startTimeMs+",source:"+mediaSource);
                    mediaListLoadStartTime = startTimeMs;
                    // The source that started loading is located in the playlist, and its paired
                    // queue entry gets status 4. An index outside the queue is only logged.
                    int index = XPlayerImp.this.mediaSource.indexOf(mediaSource);
                    if(index>=0&&index<=XPlayerImp.this.preloadList.size()-1){
                        preloadList.get(index).status=4;
                        notifyStatusChange(listener,preloadList.get(index));
                    }else {
                        LogUtils.e("MP--","exception happened,with invalid index:"+index);
                    }
                }


                @Override
                public void onMediaSourceListLoadComplete(long loadCompleteTimeMs ){
                    logger_d("XPlayer playStatus onMediaSourceListLoadComplete()"," complete "+loadCompleteTimeMs );
                    if (currentInfo == null) {
                        return;
                    }
                    // Both ends of the interval must be known. For example, a start at 1000 and a
                    // completion at 1450 give mediaFileLoadTimeMs 450.
                    if (mediaListLoadStartTime == -1 || loadCompleteTimeMs == -1) {
                        return;
                    }
                    mediaListloadedTime = loadCompleteTimeMs;//multiple media source load, use one mediaListloadedTimeMs
                    mediaFileLoadTimeMs = mediaListloadedTime- mediaListLoadStartTime;
                    //防止多次计算，导致信息失准
                    mediaListLoadStartTime = -1;
                    logger_d("onMediaSourceListLoadComplete()","limpid mediaFileLoadTime:" + currentInfo.mediaFileLoadTimeMs);
                }


                @Override
                public void onMediaSourcePreparedToDecode(MediaPeriod mediaPeriod) {
                    LogUtils.d("MP--","ON source prepared:");
                }
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    logger_d("onPlayerStateChanged", "playWhenReady = " + playWhenReady + "  playbackState = " + playbackState);
                    // BUFFERING sends event 4. READY ends buffering with event 5, then may report
                    // status 5 and event 0. ENDED finishes non-looping programs. IDLE does
                    // nothing.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING: //资源准备中或缓冲中
                            if (currentInfo != null) {
                                currentInfo.buffering = true;
                            }
                            onEventCallback(4, currentInfo);
                            break;
                        case Player.STATE_READY:
                            if (currentInfo.buffering) {//缓冲结束状态
                                currentInfo.buffering = false;
                                onEventCallback(5, currentInfo);
                                //注意这里不应该使用 else
                            }
                            // Playback counts as started only when the player is ready and also
                            // meant to play; a paused prepare (play(false)) reports neither status
                            // 5 nor event 0.
                            if (playWhenReady) {
                                // Status 5 is reported at most once per start or resume, because
                                // startCount is raised after the first report.
                                if (startCount.get() == 0 && currentInfo.status!=5) {
                                    getDuration();
                                    currentInfo.status=5;
                                    startCount.incrementAndGet();
                                    notifyStatusChange(listener, currentInfo);
                                }
                                // Event 0 fires once per prepare or start cycle, and splts is
                                // stamped in epoch seconds at that moment.
                                if ((readyCount.get() == 0)) {
                                    currentInfo.splts=System.currentTimeMillis() / 1000;
                                    readyCount.incrementAndGet();
                                    onEventCallback(0, currentInfo);
                                }
                            }
                            break;
                        case Player.STATE_ENDED:
                            // The end of a non-looping program reports status 6 with COMPLETED and
                            // clears both lists. A looping program reaching ENDED changes nothing.
                            if (currentInfo.status!=6) {
                                if(!currentInfo.program.loop) {
                                    currentInfo.status = 6;
                                    currentInfo.stopType = StopType.COMPLETED;
                                    notifyStatusChange(listener, currentInfo);
                                    preloadList.clear();
                                    mediaSource.clear();
                                }
                            }
                            break;
                        case Player.STATE_IDLE:
                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    logger_d("XPlayer playStatus onRepeatModeChanged()","XPlayer onRepeatModeChanged");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    logger_d("XPlayer playStatus onShuffleModeEnabledChanged()","XPlayer onShuffleModeEnabledChanged");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    logger_e("XPlayer playStatus onPlayerError()","XPlayer status error with " + error.getMessage()+",witch code:"+error.errorCode);
                    if (listener != null) {
                        currentInfo.errorCode = error.errorCode + "";
                        currentInfo.status = 2;
                        notifyStatusChange(listener, currentInfo);
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    logger_d("XPlayer playStatus onPositionDiscontinuity()","XPlayer onPositionDiscontinuity:"+reason+",mediaSourceSize:"+mediaSource.getSize()+
                        ",currentWindowIndex:"+player.getCurrentWindowIndex()+",nextIndex:"+player.getNextWindowIndex()+",preloadSize:"+preloadList.size());
                    // A period transition means playback has moved into the next window. For a
                    // non-looping program, playback is held, the finished window and its queue
                    // entry are removed, and status 6 with COMPLETED is reported. currentInfo
                    // still refers to the finished program until start sets the next one.
                    if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION){//递进、后退到新资源
                        try {
                            if (currentInfo.program.loop) {
                                logger_d("onPositionDiscontinuity", "on a new  program started with loopmode true");
                            } else {
                                logger_d("onPositionDiscontinuity","on a new  program started setPlayWhenReady:false");
                                player.setPlayWhenReady(false);
                                mediaSource.removeMediaSource(player.getPreviousWindowIndex());//去除上一条资源数据
                                preloadList.remove(currentInfo);
                                LogUtils.e("MP--","REMOVE  INFO posdisc:" +currentInfo.hashCode());
                                logger_d("onPositionDiscontinuity", "mediaSource_size:" + mediaSource.getSize() + ",preload_size:" + preloadList.size());
                                currentInfo.stopType = StopType.COMPLETED;
                                currentInfo.status = 6;
                                notifyStatusChange(listener, currentInfo);
                            }
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                            logger_e("onPositionDiscontinuity", "removeMediaSource fail because IllegalArgumentException");
                        }
                    } else {
                        logger_e("onPositionDiscontinuity()","onPositionDiscontinuity fail with reason:" + reason);
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    logger_d("XPlayer playStatus onPlaybackParametersChanged()","XPlayer onPlaybackParametersChanged");
                }

                @Override
                public void onSeekProcessed() {
                    logger_d("XPlayer playStatus onSeekProcessed()","XPlayer onseekProcessed");
                    // Event 7 closes the pair that seekTo opens with event 6.
                    onEventCallback(7, currentInfo);
                }
            };
        player.addListener(playEventListener);
        if (videoListener == null)
            videoListener = new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                logger_d("onVideoSizeChanged()","XPlayer onVideoSizeChanged with width=" + width + " height=" + height);
                if (displayView == null) {
                    return;
                }
                // A zero dimension keeps the ratio at 1. For example, 1920 by 1080 gives about
                // 1.78.
                float videoAspectRatio = 1;
                if (height != 0 && width != 0) {
                    videoAspectRatio = 1.0f * width / height;
                }
                logger_d("onVideoSizeChanged()","xplayer_invalid video width(" + width + ") or height(" + height + ") with ratio:" +
                        videoAspectRatio+",xratio:"+pixelWidthHeightRatio);
                final float viewAspectRatio = videoAspectRatio;
                // The ratio is applied on the view's own thread, because view state is changed
                // there.
                displayView.getView().post(new Runnable() {
                    @Override
                    public void run() {
                        displayView.setAspectRatio(viewAspectRatio);
                    }
                });

            }

            @Override
            public void onRenderedFirstFrame() {
                logger_d("XPlayer playStatus onRenderedFirstFrame()","XPlayer onRender first frame");
            }
        };
        player.addVideoListener(videoListener);

    }

    /**
     * Computes the time from media list load to the first IDR and copies both load metrics into
     * currentInfo, with any value below -1 stored as -1.
     */
    private void setFirstIDR(){
        if (currentInfo == null||player==null) {
            return;
        }
        long firstIDRTsMs = player.getFirstIDRTs();
        // For example, an IDR at 5300 ms after a list load that ended at 5000 ms gives 300.
        // mediaListloadedTime is then cleared so the same load is not measured twice.
        if (firstIDRTsMs != -1&&mediaListloadedTime!=-1) {
            firstIDRLoadtimeMs = firstIDRTsMs - mediaListloadedTime;
            mediaListloadedTime = -1;
        }
        currentInfo.firstIDRLoadtimeMs = firstIDRLoadtimeMs < -1 ? -1 : firstIDRLoadtimeMs;
        currentInfo.mediaFileLoadTimeMs = mediaFileLoadTimeMs < -1 ? -1 : mediaFileLoadTimeMs;
        logger_d("setFirstIDR","limpid firstIDRLoadtimeMs:" + currentInfo.firstIDRLoadtimeMs+",mediaFileLoadTimeMs:"+ mediaFileLoadTimeMs);
    }

    /**
     * Stamps the event number on info and forwards it. Because event is a field on info, a later
     * call overwrites it.
     */
    private void onEventCallback(int event,MediaPlayInfo info){
        logger_d("onEventCallback()","on event:"+event);
        info.event=event;
        notifyEventChange(listener,info);
    }

    @Override
    public int getPosition() {
        // Outside statuses 5, 7 and 4 the cached value is returned, unless the status is 8 on a
        // looping program, in which case the position is still read live.
        if (currentInfo == null || (!isPlaying()&& !(currentInfo.status == 8 && currentInfo.program.loop))) {
            return pos;
        }
        //使用getCurrentPosition获取当前播放位置，按秒向上取整
        pos = (int) (player.getCurrentPosition() + 999) / 1000;
        // The position is capped at duration, and currentPos is updated only while the position is
        // below duration.
        if (pos > currentInfo.duration) {
            pos = currentInfo.duration;
        }
        if (currentInfo != null && pos < currentInfo.duration) {
            currentInfo.currentPos = pos;
        }
        return pos;
    }

    /**
     * The read runs on xPlayerHandler, while the return happens right away, so the value returned
     * is the one stored by an earlier update, not the one queued here.
     */
    public int getBufferedPosition() {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentInfo != null && (isPlaying()|| (currentInfo.status == 8 && XPlayerImp.this.currentInfo.program.loop))) {
                    currentInfo.bufferedPos = (int) (XPlayerImp.this.player.getBufferedPosition() + 999) / 1000;
                }
            }
        });
        logger_v("getBufferedPosition","value:"+currentInfo.bufferedPos);
        return currentInfo.bufferedPos;
    }

    /**
     * Statuses 5, 7 and 4 count as active for the position queries.
     */
    private boolean isPlaying(){
       return currentInfo.status == 5 || currentInfo.status == 7
               || currentInfo.status == 4;
    }

    /**
     * Converts the player's ms to whole seconds by truncation, so 59,999 ms gives 59. While the
     * duration is unknown, the last stored value is kept.
     */
    @Override
    public int getDuration() {
        if (player != null && player.getDuration() != C.TIME_UNSET) {
            currentInfo.duration = (int) (player.getDuration() / 1000);
        }
        return currentInfo.duration;
    }

    @Override
    public void seekTo(final int seek) {
        logger_d("seekTo","seekTo:"+seek+",withDur:"+getDuration());
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    // Event 6 is sent before the seek, and onSeekProcessed later sends event 7.
                    onEventCallback(6, currentInfo);
                    // Positions are in seconds and the player works in ms. A target at or past the
                    // known duration is clamped, so 90 with a 60 s duration seeks to 60,000 ms.
                    if (player.getDuration() != C.TIME_UNSET && seek >= getDuration()) {
                        player.seekTo(getDuration()*1000);
                    }
                    else {
                        player.seekTo(seek*1000);
                    }
                } else {
                    logger_d("seekTo","player is null,aborting seekTo action");
                }
            }
        });
    }

    /**
     * Posted. Status 1 marks a released player, so a second release is ignored.
     */
    @Override
    public void release() {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (player == null ||currentInfo.status==1) {
                    logger_d("release()","player is null OR status is invalid,aborting release action,with action:" +(currentInfo == null ? "null" : currentInfo.status));
                    return;
                }
                logger_d("release()","XPlayer is going to  release");
                currentInfo.status=1;
                player.release();
                notifyStatusChange(listener,currentInfo);
                logger_d("release()","XPlayer is  released");
            }
        });
    }

    @Override
    public void reset() {
        logger_d("reset()","XPlayer reset do Nothing");
    }

    /**
     * Reads a throughput figure by calling getP2PSpeed reflectively with the program URL. DRM
     * programs, a missing currentInfo or a null result all give 0.
     */
    @Override
    public int getSpeed() {
        if(currentInfo!=null){
            if(currentInfo.isDrm)
                return 0;
            Object speedValue = ReflectUtil.invokeStaticMethod("com.ixraren.ottplayer.utils.P2PEngineAgent"
                    , "getP2PSpeed", new Class[]{String.class}, new Object[]{currentInfo.url});
            return speedValue == null ? 0 : (Integer) speedValue;
        }
        return 0;
    }

    /**
     * Tears down in order: the surface callback is detached on the view thread if asked, then
     * listeners, surfaces and playback are stopped, every pending program is reported stopped, and
     * release is posted. runnable starts on a new thread right away, without waiting for the
     * posted release.
     */
    @Override
    public void destroy(final StopType stopType, final Runnable runnable, boolean clearCallback) {
        logger_d("destroy()","destroy method invoke");
        if (clearCallback) {
            displayView.getView().post(new Runnable() {
                @Override
                public void run() {
                    displayView.addCallback(null);
                }
            });
        }
        if(mediaSource!=null){
            mediaSource.removeEventListener(mediaSourceEventListener);
        }
        if(player!=null){
            player.stop();
            player.setVideoSurfaceView(null);
            player.setVideoSurface(null);
            player.setVideoSurfaceHolder(null);
            player.removeListener(playEventListener);
        }
        if (preloadList != null && !preloadList.isEmpty()) {
            // Entries already at status 6 were reported before, so only the others get stopType
            // and a status 6 notification.
            for (MediaPlayInfo info:preloadList) {
                if(info.status==6){
                    continue;
                }
                info.status=6;
                info.stopType = stopType;
                notifyStatusChange(listener, info);
            }
            preloadList.clear();
        }
        release();
        if(runnable!=null){
            new Thread(runnable).start();
        }
    }


    /**
     * Takes the view's current surface right away and registers for later surface events. This
     * must come before the first play, since initXplayer reads the view's Context.
     */
    @Override
    public void bindSurfaceView(IResizeModeView<SurfaceHolder> displayView) {
        this.displayView = displayView;
        surface=displayView.getSurfaceTarget();
        displayView.addCallback(surfaceEventCallback);
        logger_d("bindSurfaceView()","bindSurfaceView:" + displayView.getView().getClass().getName());
    }

    /**
     * Posted. The first program on an empty playlist becomes currentInfo and is prepared paused
     * through play(false). Later programs are only appended to the queue.
     */
    @Override
    public void preload(final MediaPlayInfo info) {
        xPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaSource == null||mediaSource.getSize()<1) {
                    currentInfo = info;
                    logger_i("hash_code--,set_c,preload,","c_h:"+currentInfo.hashCode());
                    addMediaSource(info, false);
                    play(false);
                } else {
                    addMediaSource(info, false);
                }
            }
        });
    }

    @Override
    public void setVolume(float trueVolume) {
        if (player != null) {
            player.setVolume(trueVolume);
        }
    }

    /**
     * Speeds below 1 are rejected with false. trueAudio is passed as the pitch.
     */
    @Override
    public boolean setPlaybackParameters(float speed, float trueAudio) {
        if (player == null||speed<1) {
            logger_e("setPlaybackParameters", "setPlaybackParameters fail with because player is null"+" or speed = "+speed);
            return false;
        }
        PlaybackParameters playbackParameters = new PlaybackParameters(speed, trueAudio);
        player.setPlaybackParameters(playbackParameters);
        logger_v("setPlaybackParameters","setPlaybackParameters success with speed="+speed+"---pitch="+trueAudio);
        return true;
    }

    /**
     * Posted only when a player exists, yet true is returned either way. Zeroing the counters
     * makes the next READY report status 5 and event 0 for info. For VOD, seekTo posts another
     * runnable, so the seek to startPos runs after this one finishes.
     */
    @Override
    public boolean start(final MediaPlayInfo info) {
        logger_d("start","start program("+info.hashCode()+"):"+info.program.url);
        if (player != null) {
            xPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentInfo = info;
                    logger_i("hash_code--,start,set_c","c_h:"+currentInfo.hashCode()+",setPlayWhenReady:true"+",startPos:"+info.startPos.getValue());
                    prepareCount.set(0);
                    startCount.set(0);
                    readyCount.set(0);
                    player.setPlayWhenReady(true);
                    if (currentInfo.mediaType == MediaType.VOD) {
                        seekTo(currentInfo.startPos.getValue());
                    }
                    setFirstIDR();
                    logger_d("MediaSourceEvent", "on start:"+info.program.url);
                }
            });
        }
        return true;
    }

    /**
     * Event 1 is sent at once on the caller's thread; the replacement itself is posted. With no
     * playlist yet, only an error is logged.
     */
    @Override
    public void popAll(final MediaPlayInfo info,StopType type) {
        logger_v("popAll","replace all with new program("+info.hashCode()+"),url:"+info.program.url);
        if (mediaSource != null) {
            info.event=1;
            notifyEventChange(listener,info);
            xPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    logger_v("popAll",",setPlayWhenReady:true");
                    player.setPlayWhenReady(true);
                    // Live programs replace everything right away: the old program is reported as
                    // status 6, both lists are emptied, info is queued alone and prepared, and
                    // event 2 is sent. VOD waits for the target to load through addMediaSource's
                    // popAll path.
                    if(info.mediaType==MediaType.LIVE) {
                        currentInfo.status=6;
                        notifyStatusChange(listener, currentInfo);
                        mediaSource.clear();
                        preloadList.clear();
                        addMediaSource(info, false);
                        currentInfo = info;
                        player.prepare(mediaSource);
                        info.event=2;
                        notifyEventChange(listener,info);
                    }else{//点播执行以下操作
                        addMediaSource(info, true);
                    }
                }
            });
        } else {
            logger_e("popAll","replace all with new program("+info.hashCode()+"),url:"+info.program.url+",exception:media source null or a replace action is in progress");
        }
    }

    /**
     * The content type comes from the extension with "." prepended, so a path ending in ".m3u8"
     * selects HLS over OkHttp. TYPE_OTHER uses a default data source with progressive extractors,
     * and any other type throws IllegalStateException. When looping, the source is wrapped in
     * LoopingMediaSource, which repeats it without end.
     */
    private MediaSource buildMediaSource(Uri uri,String extension, boolean isLoop,int startPos) {
        @C.ContentType int type ;
        if (TextUtils.isEmpty(extension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + extension);
        }
        logger_d("buildMediaSource","loop:"+isLoop);
        MediaSource mediaSource;
        switch (type) {
            case C.TYPE_HLS:
                OkHttpDataSourceFactory dataSourceFactory = new OkHttpDataSourceFactory(client,"pptv-x-player");
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                DefaultDataSourceFactory defaultDataSourceFactory= new DefaultDataSourceFactory(displayView.getView().getContext().getApplicationContext(), "pptv-x-player");
                DefaultExtractorsFactory extractorsFactory=new DefaultExtractorsFactory();
                mediaSource=new ExtractorMediaSource.Factory(defaultDataSourceFactory)
                        .setExtractorsFactory(extractorsFactory)
                        .createMediaSource(uri);
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        if(isLoop) {
            mediaSource = new LoopingMediaSource(mediaSource);
        }
        return mediaSource;
    }

    @Override
    protected void notifyStatusChange(BaseStatusListener listener, MediaPlayInfo info) {
        // Drops the notification, with a log line, when either the listener or info is null. The
        // log line also reads the sizes of preloadList and mediaSource.
        if (listener != null && info != null) {
            logger_d("notifyStatusChange","on program ("+info.hashCode()+")" + StatesEnu.getName(info.status)+"\uff0curl:"+info.program.url+",preloadSize:"+preloadList.size()+",sourceSize:"+mediaSource.getSize());
            listener.onStatus(info.status,info);
        } else {
            logger_e("notifyStatusChange","exception:" + (listener == null ? "listener is null" : info == null ? "info is null" : ""));
        }
    }

    @Override
    protected void notifyEventChange(BaseStatusListener listener,MediaPlayInfo info){
        // Same null guard as notifyStatusChange, forwarding info.event instead of info.status.
        if (listener != null && info != null) {
            logger_d("notifyEventChange","on program ("+info.hashCode()+")" + EventEnu.getName(info.event)+ "\uff0curl:"+info.program.url+",preloadSize:"+preloadList.size()+",sourceSize:"+mediaSource.getSize());
            listener.onEvent(info.event,info);
        } else {
            logger_e("notifyEventChange","exception:" + (listener == null ? "listener is null" : info == null ? "info is null" : ""));
        }
    }
}
