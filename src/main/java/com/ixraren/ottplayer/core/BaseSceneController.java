/*
 * Abstract playback controller that owns a program manager and spreads its events over worker
 * threads. The static init stores the app context and shared parameters and starts the data,
 * rights and app-log services, so it has to run before any controller does work. The constructor
 * registers the controller as the manager's status listener and starts three handler threads. The
 * status, event, ad and error callbacks post a task to the message thread for the event dispatcher
 * and, for most of them, a matching task to the callback thread. A status of 5 starts a one-second
 * clock loop that calls the subclass's clockCallback until the clock thread is quit in
 * releaseController.
 */
package com.ixraren.ottplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.ottplayer.ad.fresh.AdEventListener;
import com.ixraren.ottplayer.app.IFreshPlayStatusListener;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.utils.RightsUtil;
import com.ixraren.ottplayer.videoview.BaseVideoView;
import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.logger.LoggerBaseExport;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.FileUtil;
import com.ixraren.protocols.utils.InfoUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class BaseSceneController extends LoggerBaseExport implements Handler.Callback, AdEventListener, BaseStatusListener {

    /**
     * Delay in milliseconds between clock ticks; handleMessage re-sends the tick this long after
     * each clockCallback returns, so ticks come about once a second plus the callback's own run
     * time.
     */
    private static final int clockSpace = 1 * 1000;

    /**
     * What-code of the only message handleMessage acts on; the message re-sends itself, so
     * onStatus keeps just one queued.
     */
    private static final int MSG_DO_CLOCK_WORK = 0x0002;

    /**
     * Scale codes for changeScale and ProgramManager.setScale, the parameters the Marker
     * annotation tags.
     */
    public static final int SCALE_FIT = 0;

    public static final int SCALE_FULL = 1;

    /**
     * Set by the static init and shared by every controller instance.
     */
    protected static HashMap<String, String> staticParams;

    /**
     * Application context shared by every controller; set by init, read by subclasses such as the
     * stream-size lookup during a definition change, and set to null by releaseController.
     */
    protected static Context mContext;

    /**
     * Playback manager that the control calls delegate to; the constructor registers this
     * controller as its status listener, so its status and event callbacks land here.
     */
    protected ProgramManager programManager = new ProgramController();

    protected PlayerEventDispatcher mMsgController = new PlayerEventDispatcher();

    /**
     * callbackHandler only runs posted tasks, while clockHandler and msgHandler also route plain
     * messages to handleMessage; tasks posted to one handler run in post order, but nothing orders
     * them against the other threads.
     */
    protected HandlerThread callbackHandlerThread;
    protected HandlerThread clockHandlerThread;
    protected HandlerThread msgHandlerThread;
    protected Handler callbackHandler;
    protected Handler clockHandler;
    protected Handler msgHandler;

    protected IResizeModeView surface;

    protected IFreshPlayStatusListener playStatusListener;

    /**
     * Tags int parameters that take SCALE_FIT or SCALE_FULL; it declares no members and checks
     * nothing itself.
     */
    @interface Marker {
    }

    public static void init(Context context, HashMap<String, String> staticParams) {
        BaseSceneController.staticParams = staticParams;
        BaseSceneController.mContext = context;
        DataServiceMgr.init(context);
        RightsUtil.init(context);

        ApplogManager.getInstance().init(null, false, true, context, FileUtil
                .existSdCard(), InfoUtils.getFormattedAppLogInfo(new InfoUtils.ApplogInfo().init
                (context)));
    }

    public BaseSceneController() {
        // Registered first so the manager's status and event callbacks reach onStatus and onEvent
        // from the start.
        this.programManager.addStatusListener(this);
        callbackHandlerThread = new HandlerThread("callbackHandler", Process.THREAD_PRIORITY_DEFAULT);
        callbackHandlerThread.start();
        callbackHandler = new Handler(callbackHandlerThread.getLooper());

        clockHandlerThread = new HandlerThread("clockHandler", Process.THREAD_PRIORITY_DEFAULT);
        clockHandlerThread.start();
        clockHandler = new Handler(clockHandlerThread.getLooper(), this);

        msgHandlerThread = new HandlerThread("msgHandler", Process.THREAD_PRIORITY_DEFAULT);
        msgHandlerThread.start();
        msgHandler = new Handler(msgHandlerThread.getLooper(), this);
    }

    public void setSurface(BaseVideoView surface) {
        // Keeps only the inner player view for resizing, while the manager is bound to the whole
        // video view.
        this.surface = surface.getPlayerView();
        programManager.bindVideoView(surface);
    }

    public void register(BaseObserverManager observer) {
        mMsgController.registerObserver(observer);
    }

    public boolean addPlayStatusListener(IFreshPlayStatusListener playStatusListener) {
        // Replaces any earlier listener, so only one is kept; the result is always true.
        this.playStatusListener = playStatusListener;
        return true;
    }

    @Override
    public void onLocalAdCountDownFinish() {

    }

    @Override
    public void onStatus(int code, MediaPlayInfo playInfo) {
        // The dispatcher copy goes to the message thread and the app-facing task to the callback
        // thread, so a slow handler on one does not hold up the other.
        msgHandler.post(new StatusPostRunnable(this, code, playInfo));
        callbackHandler.post(new StatusTask(this, code, playInfo));
        // status 5 (re)starts the periodic clock work
        if (code == 5) {
            // Removing any queued tick first keeps a single clock chain; without it each repeated
            // status 5 would add another loop, and clockCallback would run several times a second.
            clockHandler.removeMessages(MSG_DO_CLOCK_WORK);
            clockHandler.sendEmptyMessage(MSG_DO_CLOCK_WORK);
        }
    }

    @Override
    public void onEvent(int code, MediaPlayInfo playInfo) {
        callbackHandler.post(new EventTask(this, code, playInfo));
        msgHandler.post(new MsgEventTask(this, code, playInfo));
    }

    @Override
    public void onAdRequestBegin() {
        callbackHandler.post(new AdRequestBeginTask(this));
        msgHandler.post(new MsgAdRequestBeginTask(this));
    }

    @Override
    public void onSendTracking(AdStatisticsFields adStatisticsFields) {
        // Tracking data only reaches the dispatcher; no callback-thread task is posted.
        msgHandler.post(new MsgAdStatisticsTask(this, adStatisticsFields));
    }

    @Override
    public void onAdRequestError(AdStatisticsFields adStatistics) {
        callbackHandler.post(new AdRequestErrorTask(this, adStatistics));
        msgHandler.post(new MsgAdRequestErrorTask(this, adStatistics));
    }

    @Override
    public void onAdRequestSuccess(String adId, LinkedHashMap<Program, FreshAdBean> programMap) {
        callbackHandler.post(new AdRequestSuccessTask(this, adId, programMap));
        msgHandler.post(new MsgAdRequestSuccessTask(this, adId, programMap));
    }

    @Override
    public void onAdNonExistent() {
        callbackHandler.post(new AdNonExistentTask(this));
        msgHandler.post(new MsgAdNonExistentTask(this));
    }

    @Override
    public void onAdCountDown(int countDown) {
        callbackHandler.post(new AdCountDownTask(this, countDown));
        msgHandler.post(new MsgAdCountDownTask(this, countDown));
    }

    @Override
    public void onAdCountDownFinish() {
        callbackHandler.post(new AdCountDownFinishTask(this));
        msgHandler.post(new MsgAdCountDownFinishTask(this));
    }

    /**
     * Subclass work run on the clock thread once per tick; handleMessage ignores its return value.
     */
    protected abstract boolean clockCallback();

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_DO_CLOCK_WORK) {
            clockCallback();
            // Re-sends the tick after the callback returns, so the loop continues until the tick
            // is removed or the looper quits.
            clockHandler.sendEmptyMessageDelayed(MSG_DO_CLOCK_WORK, clockSpace);
        }
        return true;
    }

    public abstract void changeFt(IPlayer.Definition ft);

    public void stop(Runnable action) {
        if (programManager != null) {
            programManager.stopWith(action);
        }
    }

    public abstract boolean offer(Program program, boolean autoStart);

    /**
     * 释放资源
     */
    public void releaseController() {
        // Quitting the clock thread ends the tick loop, because the re-sent ticks are no longer
        // handled.
        if(programManager != null) programManager.release();
        if (callbackHandlerThread != null) callbackHandlerThread.quit();
        if (clockHandlerThread != null) clockHandlerThread.quit();
        // The context is static, so clearing it affects every controller, not only this one.
        mContext = null;
        playStatusListener = null;
    }

    public abstract boolean remove(Program program);

    public abstract void changeScale(@Marker int scale);

    public abstract void changeEngine(int engineType);

    /**
     * 视频播放相关
     */
    public abstract void seekTo(int time);

    public abstract int getDuration();

    public abstract int getPosition();

    /**
     * 网速
     */
    public abstract int getSpeed();

    public void onError(MediaPlayInfo playInfo, SdkError error) {
        msgHandler.post(new MsgErrorTask(this, playInfo, error));
        callbackHandler.post(new ErrorTask(this, playInfo, error));
    }

    protected void onPeerInfoCallback(int code, MediaPlayInfo playinfo) {
        // Peer-engine state only reaches the dispatcher on the message thread; nothing is posted
        // to the callback thread.
        msgHandler.post(new MsgStatusTask(this, code, playinfo));
    }

    public void pause() {
        programManager.pause();
    }

    public void resume() {
        programManager.resume();
    }

    public void setVolume(float volume) {
        // Values above 1.0 are dropped without a call: 1.5 is ignored while 0.5 is passed on, in
        // line with the 0 to 1.0 range the manager takes.
        if (volume > 1.0f) return;
        programManager.setVolume(volume);
    }

    public abstract void showPauseAd(boolean show);

}
