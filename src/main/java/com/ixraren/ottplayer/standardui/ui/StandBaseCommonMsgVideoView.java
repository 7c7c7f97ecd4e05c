/*
 * Turns player events and remote-control keys into UI changes on a TV player view built on top of
 * a carousel base view. Player and ad events reach comObserver on any thread and are wrapped as
 * Message objects. MHandler replays them in order, updates shared flags (abandonKeyEvent,
 * interceptKeyEvent, isAdTime, hasError, onCompletion, mediaPlayInfo) and calls the base class
 * show and hide methods. dispatchKeyEvent sends keys to an external listener, to size-change
 * handling or to filterKeyEvent, which reads those flags per viewType. Background single-thread
 * executors poll buffering time, playback progress and ad countdown, post results back to the
 * handler, and are shut down on detach.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.dataservice.util.VideoUtil;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.base.IBaseView;
import com.ixraren.ottplayer.external.IViewDissmissedListener;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.player.LogicUnit;
import com.ixraren.ottplayer.player.LoopLogicUnit;
import com.ixraren.ottplayer.standardui.ui.interfaces.AdClickListener;
import com.ixraren.ottplayer.standardui.utils.Common;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.ottplayer.standardui.widget.springlistview.BaseFixedFocusRecyclerAdapter;
import com.ixraren.ottplayer.util.CollectionUtils;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.Msg;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.datasource.AbstractDataBuilder;
import com.ixraren.protocols.error.NetError;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.msgmodle.IObserver;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.TimeUtil;
import com.ixraren.statistic.bip.StatisticsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandBaseCommonMsgVideoView extends StandCarouseVideoView implements IBaseView, IViewDissmissedListener {

    /**
     * Gap, in the units returned by getDuration and getCurrentPosition, beyond which a live stream
     * counts as time-shifted in the progress handler; for example duration 1000 and position 985
     * give 15, which is over 10, so the stream is shifted.
     */
    private static final int LIVE_DEFAULT_DELAYED_TIME = 10;
    /**
     * Handler message codes; each kind has its own value so removeMessages can cancel one kind,
     * such as a pending hide of the active view, without touching the others.
     */
    private static final int ON_OBSERVABLE_MSG = 1007;
    private static final int MSG_ON_BUFFREING_STUCK = 1006;
    private static final int MSG_HIDE_ACTIVEVIEW = 1008;
    private static final int MSG_ON_UPDATE_PROGRESS = 1009;
    private static final int MSG_ON_UPDATE_SPEED = 1010;
    private static final int MSG_ON_UPDATE_AD_PROGRESS = 1011;
    /**
     * Written on the main thread by onBufferStart and onBufferEnd and read in the loop of the
     * buffering timer on an executor thread, hence volatile; true ends that loop.
     */
    private volatile boolean bufferingEndForOnce;
    private int seekCurrrentPos;
    /**
     * Target position of the current key seek; doSeek methods build it while the key is held, the
     * key-up branch passes it to seekTo, and EVENT_READY resets it to 0.
     */
    private int seekto;
    /**
     * Anchor position taken when a seek key is first pressed; each repeat computes the target as
     * anchor plus or minus 30 times (repeat count + 1), not from the previous target, so targets
     * grow with the repeat count.
     */
    private int firstRepeatTime;
    /**
     * Remaining ad countdown last seen by the ad progress tick; the countdown label is only
     * refreshed when a new remaining value is below this one.
     */
    private int lastAdCountDownTime;
    /**
     * Full countdown of the current video ad, taken from AD_PLEASE_PLAY_VIDEO_AD or set to 0; the
     * ad tick subtracts the ad player position from it.
     */
    private int totalAdCountDownTime;
    /**
     * Built once and reused; every buffer start submits this same runnable to the stuck-timer
     * executor again.
     */
    private Runnable bufferingTimerRunable;
    private ExecutorService computeStuckSingleExecutors;
    /**
     * Holds the view weakly, so queued messages do not keep a detached view alive; all UI work
     * from observer events and pollers runs through it.
     */
    private MHandler cHandler = new MHandler(this);
    /**
     * One single-thread executor shared by the playback progress poller and the ad countdown
     * poller, so a task submitted while another loop runs starts only after that loop returns.
     */
    private ExecutorService updateProgressThreadPool;
    private UpdateAdProgressRunable updateAdProgressbarRunable;
    private Runnable updateProgressbarRunable;
    /**
     * Set by PLAYER_FSM_ERROR and DATA_LOAD_FAIL, cleared by PLAYER_FSM_STARTED and EVENT_READY;
     * while set, seeks, buffering UI and the active view are suppressed.
     */
    private boolean hasError; //用于标记是否播放失败
    private boolean onCompletion;
    /**
     * Count of buffering spells longer than the stuck threshold; it only grows within this class,
     * which is what lets the early return in the timer stop all future timers.
     */
    private int playingStuckTimes;
    /**
     * True when an engine switch ended with status 2 now or just before, which lets the progress
     * poller keep looping while status is 2.
     */
    private boolean isErrorChangeEng = false;
    /**
     * Click trace of the current preroll ad; a non-empty value enables the ad-click key and picks
     * the countdown label, and AD_PLEASE_PLAY_VIDEO clears it to an empty string.
     */
    private String adClickTrace;
    private boolean abandonKeyEvent = true;//用于收到开始播放消息之前 屏蔽所有按键
    private boolean interceptKeyEvent;//用于拦截点播 直播播放时 轮播时 点击进入详情，未结束任务时 屏蔽所有控制
    private AdClickListener adClickListener;
    /**
     * True outside a video ad window; AD_PLAYER_FSM_STARTED is dropped while it is true, so
     * AD_PLEASE_PLAY_VIDEO_AD must arrive first to clear it.
     */
    private boolean isNotVideoAdTime = true;
    /**
     * True while a preroll ad plays; it blocks the carousel setting key and, together with a click
     * trace, lets the ad-click key through while keys are otherwise blocked.
     */
    private boolean isAdTime;

    /**
     * All three constructors end in init, so focus and touch-mode setup are the same however the
     * view is created or inflated.
     */
    public StandBaseCommonMsgVideoView(@NonNull Context context) {
        super(context);
        init();
    }

    public StandBaseCommonMsgVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StandBaseCommonMsgVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Full screen is shown only when keys are not intercepted. When interception starts while
     * media info exists and the manager reports status 7, resume is called on the manager; ending
     * interception never calls resume here.
     */
    public void setInterceptKeyEvent(boolean interceptKeyEvent) {
        this.interceptKeyEvent = interceptKeyEvent;
        showFullScreen(!interceptKeyEvent);
        if (this.mediaPlayInfo != null){
            if (OTTPlayerManager.getInstance(getSelf()).getMediaPlayerStatus() == 7){
                if (interceptKeyEvent){
                    OTTPlayerManager.getInstance(getSelf()).resume();
                }
            }
        }
    }

    /**
     * Focusable in both key and touch mode so dispatchKeyEvent receives remote keys. Touch mode is
     * sampled once and stored in the static TouchScreenConstants flag, which later suppresses
     * start and menu toasts, and the fixed-focus switch of list adapters is turned off for touch.
     */
    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (isInTouchMode()){
            TouchScreenConstants.isInTouchMode = true;
            BaseFixedFocusRecyclerAdapter.fixedSwitchOn = false;
        }
    }

    /**
     * The listener is called from a new background thread when the ad-click key is released during
     * a preroll ad, not on the UI thread.
     */
    public void setOnAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    /**
     * buffering 卡顿计数
     */
    private void executeBufferingStuckTimer() {

        //超过最后一个提示次数后不再计数
        if (playingStuckTimes > AppConfig.config.bufferingStucksTimeShow[AppConfig.config.bufferingStucksTimeShow.length - 1]){
            // Once the stuck count has passed the last entry of bufferingStucksTimeShow no more
            // timers start; with entries {1, 3} this happens from the fourth long spell on.
            return;
        }
        // The runnable adds 100 ms per sleep until bufferingEndForOnce is true. When the total
        // passes VIDEO_STUCK_TIME_MILLSEC it counts one stuck spell, posts MSG_ON_BUFFREING_STUCK
        // if the new count equals any entry of bufferingStucksTimeShow, and stops itself by
        // setting the flag. With a 3000 ms threshold and entries {1, 3}, the first and third long
        // spells show the toast and the second does not.
        if (bufferingTimerRunable == null) {
            bufferingTimerRunable = new Runnable() {
                @Override
                public void run() {
                    // A fresh ThreadLocal set to 0 on every run keeps the elapsed time per run of
                    // this shared runnable; it is read and written only by the executor thread.
                    ThreadLocal bufferingTime = new ThreadLocal();
                    bufferingTime.set(0);
                    LogUtils.v("PLAYER--", "[PlayStatusController][log>>>=buffering stuck count thread   strart==]");
                    while (!bufferingEndForOnce) {
                        try {
                            Thread.sleep(100);
                            LogUtils.v("thread-leak-check", "buffer--run---");
                            bufferingTime.set((int) bufferingTime.get() + 100);
                            if ((int) bufferingTime.get() > UserAppConfig.VIDEO_STUCK_TIME_MILLSEC) {
                                // This increment runs on the executor thread; the handler message
                                // only carries the fact that a toast is due, and the count itself
                                // is read here and in the early return.
                                ++playingStuckTimes;
                                for (int i = 0; i < AppConfig.config.bufferingStucksTimeShow.length; i++){
                                    if (playingStuckTimes == AppConfig.config.bufferingStucksTimeShow[i]){
                                        cHandler.sendEmptyMessage(MSG_ON_BUFFREING_STUCK);
                                        LogUtils.e("PLAYER--","[PlayStatusController][View][log>>>-----bufferingstucked for once and hit the show toast rule  -----bufferingTime:" + bufferingTime.get()+"--stucktimes:"+playingStuckTimes+"]");
                                    }
                                }
                                bufferingEndForOnce = true;
                                LogUtils.v("PLAYER--", "[PlayStatusController][View][log>>>bufferingstucked for once  -----bufferingTime:" + bufferingTime.get()+"--stucktimes:"+playingStuckTimes+"]");
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.v("PLAYER--", "[PlayStatusController][log>>>=buffering stuck count thread   deied==]");
                }
            };
        }
        // One worker thread, so a new run waits in the queue until the previous run has seen
        // bufferingEndForOnce become true and returned.
        if (computeStuckSingleExecutors == null) {
            computeStuckSingleExecutors = Executors.newSingleThreadExecutor();
        }
        computeStuckSingleExecutors.execute(bufferingTimerRunable);
    }

    /**
     * Returns true when this view consumes the key. The back-to-carousel key is checked first, on
     * key up, for VOD entered from the carousel with no menu, collection list or hint shown. Then
     * viewType picks the rule set: case 0 uses vodLogicUnit key sets, case 1 loopLogicUnit and
     * case 2 liveUnit; any other viewType returns false.
     */
    private boolean filterKeyEvent(KeyEvent event) {
        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[abandonKeyEvent:" + abandonKeyEvent + "--interceptKeyEvent:" + interceptKeyEvent);
        // Player status is read once per key and used for every status 7 test below, so a state
        // change during handling is not seen.
        int status = OTTPlayerManager.getInstance(getSelf()).getMediaPlayerStatus();
        if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_BACK2LOOP)){
            if (event.getAction() == KeyEvent.ACTION_UP){
                if (isCarouseToVod && !isPlaySettingViewShow() && !isCollectionViewShow() && !isHintShow()){
                    backToCarouse();
                    return true;
                }
            }
        }
        switch (this.viewType) {
            case 0:
                // While keys are abandoned or intercepted, the only key that passes is the
                // ad-click key on key up during a preroll ad with a non-empty trace; the listener
                // runs on a new thread and the key is consumed, every other key is left
                // unconsumed.
                if (abandonKeyEvent || interceptKeyEvent) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][return false as abandonKeyEvent || interceptKeyEvent is invoked:::::abandonKeyEvent:" + abandonKeyEvent + "--interceptKeyEvent:" + interceptKeyEvent);
                    if (isAdTime && event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(adClickTrace) && isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_AD_CLICK) && adClickListener != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent][click ad]");
                                adClickListener.onAdClicked(adClickTrace);
                            }
                        }.start();
                        return true;
                    }
                    return false;
                }
                LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keyEvent is going to dispatch to handler,with abandonKeyEvent:" + abandonKeyEvent + "--interceptKeyEvent:" + interceptKeyEvent);
                // With the setting menu open the key is left for the menu; with the collection
                // list open only the setting key acts, swapping the list for the menu and hiding
                // the active view when status is 7.
                if (this.viewType != 5 && isPlaySettingViewShow()) {
                    LogUtils.d("VIEW--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "]");
                    return false;
                } else if (this.viewType != 5 && isCollectionViewShow()) {
                    if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.loopLogicUnit.UNIT_SHOW_PLAY_SETTING) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        removeCollectionView();
                        showPlaySetting(true);
                        if (isActivateViewShow() && status == 7) {
                            showActiveView(false);
                        }
                        return true;
                    }
                    return false;
                } else if (this.viewType != 5 && isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_SHOW_PLAY_SETTING) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isPlaySettingViewShow()) {
                        showPlaySetting(false);
                        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][type vod --keycode menu-actionup-removeplaysetting");
                        return true;
                    }
                    StatisticsManager.getInstance().onBtnMenu();
                    showPlaySetting(true);
                    if (isActivateViewShow() && status == 7) {
                        showActiveView(false);
                    }
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][showPlaySetting");
                    return true;
                } else if (this.viewType != 5 && isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_DISMISS_PAUSE_AD) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_dwn");
                    if (isPauseAdImageViewShow()) {
                        dissmissPauseAd();
                        return true;
                    }
                }
                // With a collection in the data the key opens the episode list and is consumed;
                // without one it shows the active view and key toast and then falls through
                // unconsumed.
                if (this.viewType != 5 && isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_COLLECTION) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_dwn");
                    if (!isPlaySettingViewShow()) {
                        if (data != null && VideoUtil.isCollection(data.getListVideoBean())) {
                            showCollectionView();
                            StatisticsManager.getInstance().onBtnDown();
                            if (isActivateViewShow() && status == 7) {
                                showActiveView(false);
                            }
                            return true;
                        } else {
                            showActiveView(true);
                            showKeyToast(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                        }
                    }
                }
                // On key down the seek keys only move a preview of the target on the progress bar;
                // the real seek is sent on key up. During loading the key is consumed with no
                // effect, and onPlayerSeeking stays set until EVENT_SEEK_END.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][action down----");
                    if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_SEEKBACKWARD)) {
                        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_left_down][isLoadingShow()]" + isLoadingShow());
                        if (!isLoadingShow()) {
                            onPlayerSeeking = true;
                            doSeekBackWard(event);
                        }
                        return true;
                    } else if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_SEEKFORWARD)) {
                        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_right_down][isLoadingShow()]" + isLoadingShow());
                        if (!isLoadingShow()) {
                            onPlayerSeeking = true;
                            doSeekForward(event);
                        }
                        return true;
                    }
                    // Checked only for keys that are not seek keys, since seek keys have already
                    // returned above.
                    if (handleLongKeyDown(event, status)){
                        return true;
                    }
                }
                // On key up a seek key commits the preview target with seekTo(seekto, 5) after
                // onAfterUserSeek, with the paused flag set when status is 7; after completion,
                // during loading or after an error the key is not consumed and no seek is sent.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][action up");
                    boolean upSeekForward = isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_SEEKFORWARD);
                    boolean upSeekBackward = isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_SEEKBACKWARD);
                    if (upSeekForward || upSeekBackward) {
                        if (!onCompletion && !isLoadingShow() && !hasError) {
                            onAfterUserSeek(upSeekForward, status == 7);
                            StatisticsManager.getInstance().onBtnSeek(upSeekForward);
                        } else {
                            return false;
                        }
                        showActiveView(true);
                        // Cleared before seekTo so the progress handler and the active-view hide
                        // timer stop treating the view as mid-seek.
                        onUserSeek = false;
                        seekTo(seekto, 5);
                        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][seekto:" + seekto + "--up——repeattimes:" + event.getRepeatCount() + "obuffering" + ":");
                        return true;
                    }
                    else if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_SHOW_ACTIVEINFO)) {
                        showActiveView(true);
                        showKeyToast(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                        dissmissPauseAd();
                        return true;
                    } else if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_PAUSE) ||
                            isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_RESUME)) {
                        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode  center");
                        // isResume is true when status is 7, so a press at status 7 resumes and
                        // any other status pauses; statistics receive the opposite flag.
                        if (this.viewType == 0 && !isLoadingShow()) {
                            boolean isResume = false;
                            if (status == 7) {
                                isResume = true;
                            }
                            onUserPauseOrResume(isResume);
                            StatisticsManager.getInstance().onBtnPauseOrResume(!isResume);
                            return true;
                        }
                    }
                }
                break;
            case 1:
                // Carousel rules: blocked keys are never consumed here, and the ad-click path of
                // the other cases does not exist in this branch.
                if (abandonKeyEvent || interceptKeyEvent) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][return false as abandonKeyEvent || interceptKeyEvent is invoked:::::abandonKeyEvent:" + abandonKeyEvent + "--interceptKeyEvent:" + interceptKeyEvent);
                    return false;
                }
                // With the channel list open, the setting key outside an ad swaps the list for the
                // menu; every other key is left for the list.
                if (isChannelViewShow()) {
                    if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.loopLogicUnit.UNIT_SHOW_PLAY_SETTING) && event.getAction() == KeyEvent.ACTION_DOWN && !isAdTime) {
                        showSelectChannel(false);
                        showPlaySetting(true);
                        return true;
                    }
                    return false;
                } else if (isPlaySettingViewShow()) {
                    return false;
                } else if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.loopLogicUnit.UNIT_SHOW_PLAY_SETTING) && event.getAction() == KeyEvent.ACTION_DOWN && !isAdTime) {
                    if (!isCollectionViewShow()) {
                        if (isPlaySettingViewShow()) {
                            showPlaySetting(false);
                        } else {
                            showHintView(false);
                            LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][type vod --keycode menu-actionup-showplaysetting");
                            showPlaySetting(true);
                            showSelectChannel(false);
                            StatisticsManager.getInstance().onBtnMenu();
                        }
                    }
                    return false;
                }
                if (handleLongKeyDown(event, status)){
                    return true;
                }
                else if (isKeyInArrayDomain(event.getKeyCode(), ((LoopLogicUnit) AppConfig.config.loopLogicUnit).UNIT_COLLECTION) && event.getAction() == KeyEvent.ACTION_UP) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_collection");
                    if (!isPlaySettingViewShow()) {
                        showSelectChannel(true);
                        showHintView(false);
                        return true;
                    }
                }else if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.loopLogicUnit.UNIT_CHANNEL_SWITCH_BACKWARD) && event.getAction() == KeyEvent.ACTION_DOWN && !isLoadingShow()) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_switch_backward");
                    if (!isChannelViewShow()) {
                        if (DataConfig.epg_carousel_api) {
                            if (data != null && data.getCarsouProgramListBean() != null) {
                                int channelPos = data.getCarsouProgramListBean().getCurrentChannelPos() - 1;
                                sendSelectChannelMessage(channelPos < 0 ? data.getCarsouProgramListBean().getData().size() - 1 : channelPos);
                                return true;
                            }
                        }else{
                            if (data != null && data.getOTTCarsouChannelListBean() != null){
                                int backflipChannelPos = data.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannelPos() - 1;
                                if (backflipChannelPos < 0){
                                    backflipChannelPos = data.getOTTCarsouChannelListBean().getData().getCurrentCategory().getList_channel().size() - 1;
                                }
                                LogUtils.v("CarouseChannel", "keyEvent setCurrentChannel back index = " + backflipChannelPos);
                                data.getOTTCarsouChannelListBean().getData().getCurrentCategory().setCurrentChannelPos(backflipChannelPos);
                                sendSelectChannelMessage(backflipChannelPos);
                                return true;
                            }
                        }
                        return false;
                    } else {
                        return false;
                    }
                }else if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.loopLogicUnit.UNIT_CHANNEL_SWITCH_NEXT) && event.getAction() == KeyEvent.ACTION_DOWN && !isLoadingShow()  ) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][keycode_switch_next");
                    if (!isChannelViewShow()) {
                        if (DataConfig.epg_carousel_api){
                            if (data != null && data.getCarsouProgramListBean() != null) {
                                sendSelectChannelMessage(data.getCarsouProgramListBean().getNextChannelPos());
                                return true;
                            }
                        }else{
                            if (data != null && data.getOTTCarsouChannelListBean() != null) {
                                int index = data.getOTTCarsouChannelListBean().getData().getCurrentCategory().getCurrentChannelPos() + 1;
                                sendSelectChannelMessage(index >= data.getOTTCarsouChannelListBean().getData().getCurrentCategory().getList_channel().size() ? 0 : index);
                                return true;
                            }
                        }
                        return false;
                    } else {
                        return false;
                    }
                }else {
                    // Any other key: the show-info key on key down shows the key toast and play
                    // info for the short toast time.
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][action active event----" + isKeyInArrayDomain(event.getKeyCode(), ((LoopLogicUnit) AppConfig.config.loopLogicUnit).UNIT_SHOW_ACTIVEINFO));
                    if (event.getAction() == KeyEvent.ACTION_DOWN && isKeyInArrayDomain(event.getKeyCode(), ((LoopLogicUnit) AppConfig.config.loopLogicUnit).UNIT_SHOW_ACTIVEINFO)) {
                        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][action active event----");
                        showKeyToast(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                        showPlayInfo(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                        return true;
                    }
                }
                break;
            case 2:
                // Same blocked-key and ad-click rule as case 0, using the vodLogicUnit ad-click
                // key set.
                if (abandonKeyEvent || interceptKeyEvent) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][status:" + status + "][return false as abandonKeyEvent || interceptKeyEvent is invoked:::::abandonKeyEvent:" + abandonKeyEvent + "--interceptKeyEvent:" + interceptKeyEvent);
                    if (isAdTime && event.getAction() == KeyEvent.ACTION_UP && !TextUtils.isEmpty(adClickTrace) && isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_AD_CLICK) && adClickListener != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent][click ad]");
                                adClickListener.onAdClicked(adClickTrace);
                            }
                        }.start();
                        return true;
                    }
                    return false;
                }
                if (isPlaySettingViewShow()) {
                    return false;
                }
                // Toggles the setting menu and returns false, so the key still reaches child views
                // through super.dispatchKeyEvent.
                if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.liveUnit.UNIT_SHOW_PLAY_SETTING) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isPlaySettingViewShow()) {
                        showPlaySetting(false);
                    } else {
                        showHintView(false);
                        LogUtils.v("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][type vod --keycode menu-actionup-showplaysetting");
                        showPlaySetting(true);
                        StatisticsManager.getInstance().onBtnMenu();
                    }
                    return false;
                }
                if (handleLongKeyDown(event,status)){
                    return true;
                }
                else if (isKeyInArrayDomain(event.getKeyCode(), (( LogicUnit)AppConfig.config.liveUnit).UNIT_SHOW_ACTIVEINFO) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "][event_active");
                    if (!isPlaySettingViewShow()) {
                        showKeyToast(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                        showPlayInfo(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                        return true;
                    }
                }
                break;
        }
        // Reached when no branch consumed the key; the caller then hands it to the standard view
        // dispatch.
        LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[status:" + status + "]" + "[ abandonKeyEvent:" + abandonKeyEvent + "--interceptKeyEvent:" + interceptKeyEvent + "return false]");
        return false;
    }

    /**
     * Opens the setting menu for a key down that the framework marks as a long press; a plain key
     * down of the same key returns false so the caller keeps checking. All three cases call it and
     * all use the vodLogicUnit key set.
     */
    private boolean handleLongKeyDown(KeyEvent event, int status){
        if (isKeyInArrayDomain(event.getKeyCode(), AppConfig.config.vodLogicUnit.UNIT_LONG_PRESS_SETTING) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.isLongPress()) {
                LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][handleLongKeyDown][status:" + status + "][keycode   long press ");
                showPlaySetting(true);
                return true;
            } else {
                LogUtils.i("KeyEvent--", "[KeyEventController][KeyEvent][handleLongKeyDown][status:" + status + "][keycode  not long press ");
            }
        }
        return false;
    }

    /**
     * A one-entry array is compared directly. Longer arrays are sorted in place and
     * binary-searched, so the shared config arrays are left sorted after their first use; an empty
     * array gives false and a null array throws a NullPointerException on length.
     */
    private boolean isKeyInArrayDomain(int inKey, int[] keys) {
        if (keys.length == 1) {
            return inKey == keys[0];
        }
        Arrays.sort(keys);
        return Arrays.binarySearch(keys, inKey) >= 0;
    }

    /**
     * An external keyEventListener receives every key. Otherwise back or escape tries this view's
     * rules, then the children, then on key up at full width asks sizeChangedListener to shrink.
     * Center or enter released while not full width asks to go full size and takes focus. Other
     * keys go to filterKeyEvent and then to the standard dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {//设置回调给个注册监听，交给主界面处理
        LogUtils.v("KeyEvent--", "[StandBaseCommonMsgVideoView][dispatchKeyEvent ()]");
        if (keyEventListener != null) {//回调主界面处理
            LogUtils.v("KeyEvent--", "[StandBaseCommonMsgVideoView][keyEventListener is not null,will intercept ]");
            return keyEventListener.onKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (filterKeyEvent(event)) {//优先视图消耗按键
                LogUtils.v("KeyEvent--", "[StandBaseCommonMsgVideoView][  back keyevent filter ,return true ]");
                return true;
            } else if (super.dispatchKeyEvent(event)) {//其次更下一级界面来消耗按键
                LogUtils.v("KeyEvent--", "[StandBaseCommonMsgVideoView][  view or activity consume this event ]");
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && sizeChangedListener != null && getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {//回调上一级界面处理当前返回键操作
                sizeChangedListener.handleKeyEvent(event);
                StatisticsManager.getInstance().onSizeChangedSmall();
                LogUtils.v("KeyEvent--", "[StandBaseCommonMsgVideoView][ size change notification consume this event ]");
                return true;
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP &&
                getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {

            if (sizeChangedListener != null) {
                sizeChangedListener.handleKeyEvent(event);
            }
            StatisticsManager.getInstance().onSizeChangeFull();
            requestFocus();
            LogUtils.v("KeyEvent--", "[StandBaseCommonMsgVideoView][ full size action, consume this event ]");
            return true;

        }
        if (filterKeyEvent(event)) {
            LogUtils.i("KeyEvent--", "controller has  consumed the keyevent");
            return true;
        } else {
            LogUtils.i("KeyEvent--", "controller did not consume the keyevent");
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Both executors are shut down and nulled so they are created again on next use; shutdown
     * accepts no new tasks, and a running loop ends by its own condition, not by interruption.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (computeStuckSingleExecutors != null) {
            computeStuckSingleExecutors.shutdown();
            computeStuckSingleExecutors = null;
        }
        if (updateProgressThreadPool != null) {
            updateProgressThreadPool.shutdown();
            updateProgressThreadPool = null;
        }
    }

    /**
     * Shows the active view and moves the progress bar to the requested position against the
     * current duration; no seek is issued here.
     */
    private void onApiSeek(int PositionMillSec, int requestId) {
        showActiveView(true);
        LogUtils.d("VIEW--", "[onApiSeek][update:" + PositionMillSec + "]");
        onProgressUpdate(PositionMillSec,OTTPlayerManager.getInstance(getSelf()).getDuration());
    }

    /**
     * The start toast is skipped while keys are intercepted or in touch mode.
     */
    @Override
    public void onReady(MediaPlayInfo info) {
        super.onReady(info);
        if (!interceptKeyEvent && !TouchScreenConstants.isInTouchMode){
            showToast(info);
        }
    }

    /**
     * Ignored after an error or while the channel list is open. The flag is cleared before the
     * timer starts, since a true flag would end the timer loop at once. Speed polling starts with
     * no delay for the built-in engine only.
     */
    @Override
    public void onBufferStart() {
        if (hasError || isChannelViewShow()) {
            return;
        }
        super.onBufferStart();
        showSpeedTv();
        bufferingEndForOnce = false;
        executeBufferingStuckTimer();
        if (!isThridPlayerEngine) {
            sendSpeedUpdateMsg(0);
        }
    }

    /**
     * Removing the pending speed message breaks the once-per-second speed chain, and setting the
     * flag ends the stuck timer loop at its next check.
     */
    @Override
    public void onBufferEnd(boolean negativeValue) {
        super.onBufferEnd(negativeValue);
        cHandler.removeMessages(MSG_ON_UPDATE_SPEED);
        bufferingEndForOnce = true;
    }

    @Override
    public IObserver getObservers() {
        return comObserver;
    }

    /**
     * update may run on any thread; wrapping the message and sending it to cHandler moves all
     * handling onto the handler's thread in arrival order.
     */
    public IObserver<Msg> comObserver = new IObserver<Msg>() {
        @Override
        public void update(Observable observable, Msg data) {//消息的接收
            Message message = Message.obtain();
            message.what = ON_OBSERVABLE_MSG;
            message.obj = data;
            cHandler.sendMessage(message);
        }
    };

    /**
     * The speed is read when scheduling and carried in arg1, so the value shown is up to the delay
     * old. The handler calls this again with 1000 ms, which keeps polling until there is no player
     * view or a buffer end removes the pending message.
     */
    private void sendSpeedUpdateMsg(int delayMillis) {
        if (getPlayerView() != null) {
            Message msg = Message.obtain();
            msg.what = MSG_ON_UPDATE_SPEED;
            msg.arg1 = OTTPlayerManager.getInstance(this).getVideoDataSpeed();
            cHandler.sendMessageDelayed(msg, delayMillis);
        } else if (cHandler != null) {
            cHandler.removeMessages(MSG_ON_UPDATE_SPEED);
        }
    }

    /**
     * For viewType 0 the start position picks the toast: head or no position shows the start
     * toast; a watch record with a non-zero value shows the history toast with that value as time
     * text, and a zero value shows the key toast. Other start positions show nothing. Other view
     * types always show the start toast.
     */
    private void showToast(MediaPlayInfo info) {
        LogUtils.d("VIEW--", "[StandBaseCommonMsgVideoView][showToast][viewType] = [" + viewType + "][info.startPos] = [" + info.startPos + "]");
        if (toastManager == null){
            initToastManager();
        }
        if (viewType == 0) {
            switch (info.startPos) {
                case HEAD_START:
                case NULL:
                    startPlayToast();
                    break;
                case WATCH_RECORD_START:
                    String time = TimeUtil.secToTime(info.startPos.getValue());
                    if (info.startPos.getValue() != 0) {
                        showHistoryToastView(true);
                        toastManager.bottomToastview.setHistoryToastData(time);
                    } else if (info.startPos.getValue() == 0) {
                        showKeyToast(true, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
                    }
                    break;
            }
        } else {
            startPlayToast();
        }
    }

    /**
     * Without a click trace the default label is used. With one, the first key of
     * adClickCountDownLableMap contained in the trace whose label is non-empty wins; as a HashMap
     * is iterated, the choice among several matching keys has no fixed order.
     */
    @Override
    public String getAdCountDownLable() {
        if (TextUtils.isEmpty(adClickTrace)) {
            return AppConfig.config.adCountDownLable;
        } else {
            if (AppConfig.config.adClickCountDownLableMap != null) {
                HashMap<String, String> map = AppConfig.config.adClickCountDownLableMap;
                Set<String> tags = map.keySet();
                for (String tag : tags) {
                    if (adClickTrace.contains(tag)) {
                        String countDownLavel = map.get(tag);
                        if (!TextUtils.isEmpty(countDownLavel)) {
                            return countDownLavel;
                        }
                    }
                }
            }
        }
        return AppConfig.config.adCountDownLable;
    }

    /**
     * Shows the ad container for the position and then the bitmap as an image ad.
     */
    private void preparePlayImageAd(Bitmap bitmap,int adPosition){
        LogUtils.d("AD--", "[msg][ad][log>>preparePlayImageAd]");
        showAd(true,adPosition);
        showImageAd(true,bitmap);
    }

    public void hideAdImage(){
        LogUtils.d("AD--", "hide Image Ad");
        showImageAd(false,null);
    }

    /**
     * Returns without media info. Collects the definition keys from urls, the engine names and the
     * scale list, clamps the scale index to the list, and works out the head/tail switch: 0 when
     * skipping is saved in preferences, 1 when not, -1 when the media has no head or tail. All of
     * it goes to onPlaySetting along with the current definition and saved engine.
     */
    private void setSettingData() {
        if (mediaPlayInfo == null || getSelf() == null) {
            return;
        }
        Common.settingMenuValue();
        List<String> engList = null;
        List<String> scaleList = null;
        List ftArray = null;
        if (mediaPlayInfo.urls != null) {
            ftArray = CollectionUtils.set2list(mediaPlayInfo.urls.keySet(), false);
        }

        String[] defArray = OTTPlayerManager.getInstance(getSelf()).getEngineNames();
        if (defArray != null) {

            engList = new ArrayList<>();
            for (int tmp = 0; tmp < defArray.length; tmp++) {
                engList.add(defArray[tmp]);
            }
        }
        int currentScele = mediaPlayInfo.currentScaleIndex;
        scaleList = OTTPlayerManager.getInstance(getSelf()).getScaleList();
        if (scaleList != null) {
            // Keeps the index inside the list: index 4 with a list of 3 scales becomes 2.
            currentScele = currentScele > (scaleList.size() - 1) ? (scaleList.size() - 1) : currentScele;
        }
        int switchType = 0;
        if (mediaPlayInfo.hasHeadOrTail) {
            if (SettingPreferenceUtils.getSkipReference()) {//已选择跳头跳尾
                switchType = 0;
            } else {
                switchType = 1;
            }
        } else {
            switchType = -1;//没有头尾 无法选择
        }
        onPlaySetting(mediaPlayInfo.currentFt,
                currentScele,
                SettingPreferenceUtils.getEngPreference(),
                switchType,
                ftArray,
                scaleList,
                engList);
    }

    /**
     * Clears the pause ad, collection list and floating web view, releases playback and restarts
     * on the manager's current play map with PLAY_TYPE 1 and video_id null, creating a new map
     * when there is none.
     */
    public void backToCarouse() {
        LogUtils.i("VIEW--", "StandBaseCommonMsgVideoView back to Carouse begin");
        dissmissPauseAd();
        removeCollectionView();
        removeNatantWebView();
        OTTPlayerManager.getInstance(getSelf()).release();
        HashMap<String, String> map = OTTPlayerManager.getInstance(getSelf()).getPlayMap();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("PLAY_TYPE", String.valueOf(1));
        map.put("video_id", null);
        OTTPlayerManager.getInstance(getSelf()).startPlay(map);
        isCarouseToVod = false;
    }

    /**
     * Does nothing while keys are abandoned or intercepted, without media info or after an error.
     * Showing removes any pending hide and schedules one, so the view hides the short toast time
     * after the last show. Only viewType 0 draws the view, but the hide timer is scheduled for
     * every type.
     */
    public void showActiveView(boolean show) {
        LogUtils.d("VIEW--", "[StandBaseCommonMsgVideoView][View][log>>>showActive view " + show + "]");
        if (abandonKeyEvent || interceptKeyEvent || mediaPlayInfo == null || hasError) {
            return;
        }
        if (show) {
            if (viewType == 0) {
                super.showActivateView(true);
            }
            cHandler.removeMessages(MSG_HIDE_ACTIVEVIEW);
            cHandler.sendEmptyMessageDelayed(MSG_HIDE_ACTIVEVIEW, UserAppConfig.VIEW_TOAST_TIME_SHORT_MILLSEC);
        } else {
            if (viewType == 0 && !interceptKeyEvent) {
                super.showActivateView(show);
            }
        }

    }


    /**
     * Static with a weak reference, so queued messages do not keep the view alive; every message
     * is dropped once the view has been collected.
     */
    private static class MHandler extends Handler {

        /**
         * Last position and duration sampled by the progress message, kept between messages for
         * logging.
         */
        private int duration;
        private int pos;

        private final WeakReference<StandBaseCommonMsgVideoView> selfView;

        public MHandler(StandBaseCommonMsgVideoView play) {
            selfView = new WeakReference<>(play);
        }

        @Override
        public void handleMessage(Message msg) {
            if (selfView == null || selfView.get() == null) {
                return;
            }
            switch (msg.what) {
                // remaining = total - ad player position, and the label updates only when
                // remaining drops. With total 15 and position 3, remaining 12 is shown if the last
                // value was 13; if the position steps back so remaining becomes 14, it is stored
                // but not shown.
                case MSG_ON_UPDATE_AD_PROGRESS:
                    int current = OTTPlayerManager.getInstance(selfView.get()).getCurrentPosition();
                    int remain = selfView.get().totalAdCountDownTime - current;
                    if (selfView.get().lastAdCountDownTime <= remain) {
                        selfView.get().lastAdCountDownTime = remain;
                        break;
                    }
                    selfView.get().lastAdCountDownTime = remain;
                    selfView.get().onAdCountDown(remain);
                    break;
                case MSG_ON_UPDATE_SPEED:
                    if (!selfView.get().isThridPlayerEngine) {
                        selfView.get().onSpeedUpdate(msg.arg1);
                    }
                    // Reschedules itself every 1000 ms even for a third-party engine, where the
                    // speed is not shown.
                    selfView.get().sendSpeedUpdateMsg(1000);
                    break;
                case ON_OBSERVABLE_MSG:
                    Msg msgData = (Msg) msg.obj;
                    LogUtils.i("VIEW--", "[StandBaseCommonMsgVideoView][msg][" + msgData.msgCode + "," + "mediaInfo:" + (selfView.get().mediaPlayInfo == null ? "null" : selfView.get().mediaPlayInfo.toString()) + "]");
                    switch (msgData.msgCode) {
                        // A new start blocks keys until a later message enables them and clears
                        // the view.
                        case INIT_START:
                            selfView.get().abandonKeyEvent = true;
                            selfView.get().resetView();
                            break;
                        // A new start clears the error state and the error view (null text, code
                        // "0") and the pause ad, then stores the player's media info.
                        case PLAYER_FSM_STARTED:
                            LogUtils.i("VIEW--", "[msg][PLAYER_FSM_STARTED:" + selfView.get().hashCode());
                            selfView.get().onStarted();
                            selfView.get().hasError = false;
                            selfView.get().onError(null, "0", false);
                            selfView.get().dissmissPauseAd();
                            selfView.get().mediaPlayInfo = (MediaPlayInfo) msgData.obj;
                            break;
                        case PLAYER_FSM_PAUSED:
                            selfView.get().onPaused();
                            break;
                        case PLAYER_FSM_STOPPED:
                            selfView.get().unRegisterTitleTimeTick();
                            break;
                        // Ends the buffering UI, stores the failing info and refreshes the setting
                        // data so the menu can be opened on the error screen. The error code is
                        // what and extra joined by a bar, and the engine type picks one of two
                        // texts. Keys are enabled afterwards so the user can act on the error.
                        case PLAYER_FSM_ERROR:
                            LogUtils.i("VIEW--", "PLAYER_FSM_ERROR:" + selfView.get().hashCode());
                            selfView.get().onBufferEnd(false);
                            selfView.get().mediaPlayInfo = (MediaPlayInfo) msgData.obj;
                            selfView.get().setSettingData();
                            selfView.get().hasError = true;
                            LogUtils.e("VIEW--", "[MSG][PLAYER_FSM_ERROR][Error>>>msg:" + msg.obj + "]");
                            String errorMsg = selfView.get().mediaPlayInfo.what + "|" + selfView.get().mediaPlayInfo.extra;
                            if (selfView.get().isThridPlayerEngine) {
                                selfView.get().onError("\u64ad\u653e\u9519\u8bef", errorMsg, true);
                            } else {
                                selfView.get().onError("\u64ad\u653e\u9519\u8bef,\u53ef\u5c1d\u8bd5\u5207\u6362\u64ad\u653e\u5f15\u64ce\u89e3\u51b3\u95ee\u9898", errorMsg, true);
                            }
                            LogUtils.i("VIEW--", "[KeyEventController][KeyEvent][dispatchKeyEvent]" + "[abandonKeyEvent:" + selfView.get().abandonKeyEvent + "--interceptKeyEvent:" + selfView.get().interceptKeyEvent);
                            selfView.get().abandonKeyEvent = false;
                            if (selfView.get().isPlayTimeShifted) {
                                selfView.get().isPlayTimeShifted = false;
                            }
                            break;
                        case PLAYER_FSM_COMPLETED:
                            selfView.get().onCompletion = true;
                            break;
                        // Sets play type and live start time, fills the header from the loading
                        // info and video bean, then loads collection data by viewType: 0 loads the
                        // VOD episode list, 1 loads the carousel list from the source chosen by
                        // epg_carousel_api.
                        case VIEW_LISTDATA_READY:
                            selfView.get().setPlayType(msgData.arg1);
                            selfView.get().setLiveStartTime(msgData.str1);
                            selfView.get().initUIWithVideoInfo((LoadingVideoInfo) msgData.obj, (VideoBean) msgData.obj1);
                            if (selfView.get().viewType == 0){
                                if (selfView.get().data != null){
                                    selfView.get().setVodCollectionData(selfView.get().data.getListVideoBean());
                                }
                            }
                            if (selfView.get().viewType == 1){
                                if (selfView.get().data != null){
                                    if (DataConfig.epg_carousel_api) {
                                        selfView.get().setCourselData(selfView.get().data.getCarsouProgramListBean());
                                    }else{
                                        selfView.get().setOTTCourselData();
                                    }
                                }
                            }
                            break;
                        // New video bean: shows info loading and clears the carousel collection.
                        case DATA_VIDEO_BEAN_GET:
                            selfView.get().onInfoLoading(true);
                            selfView.get().resetCarouselCollection();
                            break;
                        // Clears the error view and ad flag; arg1 selects the phase. 0 clears the
                        // view and shows info loading. 1 stores the engine type (non-zero arg2
                        // means third-party), shows video loading and the definition tip, enables
                        // keys and the menu toast unless intercepted or in touch mode; a
                        // third-party engine then blocks keys and hides the menu toast again. 2
                        // does the same as 1 without touching the engine.
                        case VIEW_PROGRESS_WORK_START:
                            selfView.get().onError(null, "0", false);
                            selfView.get().isAdTime = false;
                            switch (msgData.arg1) {
                                case 0:
                                    selfView.get().resetView();
                                    selfView.get().onInfoLoading(true);
                                    LogUtils.d("VIEW--", "GET_DATA_MEDIA_INFO:" + selfView.get().hashCode());
                                    break;
                                case 1:
                                    selfView.get().isThridPlayerEngine = msgData.arg2 == 0 ? false : true;
                                    selfView.get().resetView();
                                    selfView.get().onLoading(true);
                                    if (selfView.get().ftControlTips != null && !selfView.get().ftControlTips.isEmpty()) {
                                        selfView.get().tip_title.setText(selfView.get().ftControlTips);
                                        selfView.get().tip_title.setVisibility(View.VISIBLE);
                                    } else {
                                        selfView.get().tip_title.setVisibility(View.GONE);
                                    }
                                    selfView.get().abandonKeyEvent = false;
                                    selfView.get().showMenutoast((!selfView.get().interceptKeyEvent && !selfView.get().abandonKeyEvent && !TouchScreenConstants.isInTouchMode) ? true : false);
                                    if (selfView.get().isThridPlayerEngine) {
                                        selfView.get().abandonKeyEvent = true;
                                        selfView.get().showMenutoast(false);
                                    }
                                    LogUtils.d("VIEW--", "DATA_MEDIA_INFO_GET:" + selfView.get().hashCode() + "isThridPlayerEngine:" + selfView.get().isThridPlayerEngine);
                                    break;
                                case 2:
                                    selfView.get().resetView();
                                    selfView.get().onLoading(true);
                                    selfView.get().abandonKeyEvent = false;
                                    selfView.get().showMenutoast((selfView.get().interceptKeyEvent || selfView.get().abandonKeyEvent || TouchScreenConstants.isInTouchMode) ? false : true);
                                    LogUtils.d("VIEW--", "DATA_MEDIA_INFO_GET:" + selfView.get().hashCode());
                                    break;
                            }
                            break;
                        // Only phase 0 hides the info loading view here.
                        case VIEW_PROGRESS_WORK_FINISH:
                            if (msgData.arg1 == 0) {
                                selfView.get().onInfoLoading(false);
                            }
                            break;
                        case DATA_LIVE_SHELTER_SUCCESS:
                            if (msgData.obj != null) {
                                LiveShelterBean shelterBean = (LiveShelterBean) msgData.obj;
                                selfView.get().setLiveShelterLogo(shelterBean);
                            }
                            break;
                        case EVENT_BUFFER_START:// 如果触发的是onError后的buffering 则不显示
                            selfView.get().onBufferStart();
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView EVENT_BUFFER_STARThasError=" + selfView.get().hasError);
                            break;
                        case EVENT_BUFFER_END:
                            selfView.get().onBufferEnd(false);
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView EVENT_BUFFER_END");
                            break;
                        case EVENT_SEEK_START:
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView EVENT_SEEK_START onUserSeek = " + selfView.get().onUserSeek + "  onPlayerSeeking = " + selfView.get().onPlayerSeeking);
                            break;
                        case EVENT_SEEK_END:
                            selfView.get().onPlayerSeeking = false;
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView EVENT_SEEK_END");
                            break;
                        // Switch toasts are shown only while keys are neither intercepted nor
                        // abandoned.
                        case EVENT_CHANGE_FT_START:
                            if (!selfView.get().interceptKeyEvent && !selfView.get().abandonKeyEvent){
                                selfView.get().showSwitchStartToast();
                            }
                            break;
                        case EVENT_REFRESH_SETTING:
                            selfView.get().iPlaySetting.setSubMenuChecked(msgData.arg1, msgData.obj);
                            break;
                        // After a definition switch, playback is resumed when status is 7 and the
                        // title bar is refreshed.
                        case EVENT_CHANGE_FT_END:
                            if (!selfView.get().interceptKeyEvent && !selfView.get().abandonKeyEvent){
                                selfView.get().showSwitchEndToast();
                            }

                            if (OTTPlayerManager.getInstance(selfView.get()).getMediaPlayerStatus() == 7) {
                                OTTPlayerManager.getInstance(selfView.get()).resume();
                            }
                            selfView.get().setTitleBarData();
                            break;
                        // lastStatesInt is the character before the last one in statusBuff turned
                        // into a digit by subtracting 48, read only when the buffer is longer than
                        // 2; for "3527" it is 2. Status 7 resumes; otherwise a status of 2 now or
                        // before sets isErrorChangeEng and restarts the progress poller, which
                        // then keeps looping in status 2.
                        case EVENT_CHANGE_ENG_END:

                            int states = OTTPlayerManager.getInstance(selfView.get()).getMediaPlayerStatus();
                            StringBuffer statusBuff = selfView.get().mediaPlayInfo.statusBuff;
                            int lastStatesInt = 0;
                            if (statusBuff.length() > 2){
                                lastStatesInt = statusBuff.charAt(statusBuff.length()-2) - 48;
                            }
                            selfView.get().isErrorChangeEng = false;
                            LogUtils.d("VIEW--", "EVENT_CHANGE_ENG_END states = "+states+"   statusBuff = "+statusBuff+"   lastStatesInt = "+lastStatesInt);
                            if (states == 7) {
                                OTTPlayerManager.getInstance(selfView.get()).resume();
                            }else if (lastStatesInt == 2 || states == 2){
                                selfView.get().isErrorChangeEng = true;
                                selfView.get().runUpdateProgressThread();
                            }
                            break;
                        case EVENT_SURFACE_SIZE_CHANGE:
                            selfView.get().onVideoSizeChanged();
                            break;
                        // Seek, completion and error flags are reset and keys enabled first,
                        // because the ready toast and the probation view below test
                        // abandonKeyEvent and interceptKeyEvent.
                        case EVENT_READY:
                            selfView.get().seekto = 0;
                            selfView.get().onPlayerSeeking = false;
                            selfView.get().onUserSeek = false;//重置
                            selfView.get().onCompletion = false;
                            selfView.get().hasError = false;
                            selfView.get().abandonKeyEvent = false;
                            selfView.get().hideAdImage();
                            selfView.get().showLogoCover();
                            selfView.get().mediaPlayInfo = (MediaPlayInfo) msgData.obj;//由数据层信息才改变
                            selfView.get().onLoading(false);

                            LogUtils.d("VIEW--", "onInfoReady" + selfView.get().mediaPlayInfo.hashCode() + ",interceptKey" + selfView.get().interceptKeyEvent + ",abandonUserKey:" + selfView.get().abandonKeyEvent + ",ready====");
                            // For live media the current duration is also written back into
                            // mediaPlayInfo before the progress bar is set.
                            if (selfView.get().mediaPlayInfo.mediaType == MediaType.LIVE) {
                                int duration = OTTPlayerManager.getInstance(selfView.get()).getDuration();
                                LogUtils.d("VIEW--", "onInfoReady getDuration = " + duration+"  getCurrentPosition = "+OTTPlayerManager.getInstance(selfView.get()).getCurrentPosition());
                                selfView.get().mediaPlayInfo.duration = duration;
                                selfView.get().setProgressBarData(duration);
                            } else {
                                selfView.get().setProgressBarData(OTTPlayerManager.getInstance(selfView.get()).getDuration());
                            }
                            selfView.get().runUpdateProgressThread();
                            if (selfView.get().mediaPlayInfo.extra == 1){
                                selfView.get().abandonKeyEvent = false;
                            }

                            // For a third-party engine the setting data is rebuilt here from the
                            // ready info.
                            if (selfView.get().isThridPlayerEngine) {
                                LogUtils.d("VIEW--", "isThridPlayerEngine is true, set Setting Data on event ready with with " + selfView.get().mediaPlayInfo.viewType);
                                selfView.get().setSettingData();
                            }
                            // The ready callback and its start toast run only for non-zero extra.
                            if (!selfView.get().interceptKeyEvent && !selfView.get().abandonKeyEvent){
                                if (selfView.get().mediaPlayInfo.extra != 0){
                                    selfView.get().onReady(selfView.get().mediaPlayInfo);
                                    LogUtils.d("VIEW--", "onInfoReady" + selfView.get().mediaPlayInfo.hashCode() + ",info:" + selfView.get().mediaPlayInfo.toString());
                                }

                            }
                            // Shows the probation view when the end position is PROBATION and
                            // hides it for any other end position.
                            if (!selfView.get().interceptKeyEvent && !selfView.get().abandonKeyEvent){
                                if (selfView.get().mediaPlayInfo != null && selfView.get().mediaPlayInfo.endPos != null) {
                                    if (selfView.get().mediaPlayInfo.endPos == EndPos.PROBATION) {
                                        selfView.get().showProtationView(true);
                                    } else {
                                        selfView.get().showProtationView(false);
                                    }
                                }
                            }

                            // Ends any buffering UI still shown from before the ready event.
                            selfView.get().onBufferEnd(false);
                            break;
                        case AD_PLAYER_SHOW_NATANT_START:
                            selfView.get().showNatantAd();
                            break;
                        case AD_NATANT_START:
                            String url = (String) msgData.obj;
                            selfView.get().initH5Player(url);
                            break;
                        case AD_NATANT_END:
                            selfView.get().finishNatantAdPlay();
                            break;
                        // Dropped unless AD_PLEASE_PLAY_VIDEO_AD opened the video ad window first.
                        // Preroll positions set isAdTime; arg2 equal to 1 starts a new countdown
                        // poller, any other value stops the current one.
                        case AD_PLAYER_FSM_STARTED:
                            if (selfView.get().isNotVideoAdTime) {
                                LogUtils.e("VIEW--", "[MSG][AD_PLAYER_FSM_STARTED][video ad was time out.]");
                                return;
                            }
                            selfView.get().hideAdImage();
                            int adPosition = msgData.arg1;
                            selfView.get().showAd(true, adPosition);
                            if (selfView.get().totalAdCountDownTime > 0) {
                                selfView.get().vstCountText.setText("" + selfView.get().totalAdCountDownTime);
                            }
                            if (AdPosition.VAST_PREROLL_AD.equals(String.valueOf(adPosition)) || AdPosition.CARSOUSE_PREROLL_AD.equals(String.valueOf(adPosition))) {
                                selfView.get().isAdTime = true;
                            }
                            if (1 == msgData.arg2) {
                                selfView.get().runUpdateAdProgressThread(true);
                            } else {
                                selfView.get().runUpdateAdProgressThread(false);
                            }
                            break;
                        // Closes any video ad window. obj1 holds the position: the pause position
                        // shows the pause ad; any other position is parsed as an integer and shown
                        // as an image ad with the countdown poller stopped. A carousel preroll
                        // also enables keys and sets an empty MediaPlayInfo so the checks on
                        // mediaPlayInfo pass while carousel data loads.
                        case AD_PLEASE_PLAY_IMG_AD:
                            selfView.get().isNotVideoAdTime = true;
                            selfView.get().onLoading(false);
                            String tempPosition = (String) msgData.obj1;
                            if (AdPosition.VAST_PREROLL_AD.equals(tempPosition)){
                                selfView.get().isAdTime = true;
                                selfView.get().adClickTrace = (String) msgData.obj2;
                            }
                            Bitmap adBitmap = (Bitmap) msgData.obj;
                            if (tempPosition.equals(AdPosition.VAST_PAUSE_AD)) {
                                selfView.get().showPauseAd(true, adBitmap);
                            }else {
                                selfView.get().preparePlayImageAd(adBitmap,Integer.parseInt(tempPosition));
                                selfView.get().runUpdateAdProgressThread(false);
                            }
                            if (AdPosition.CARSOUSE_PREROLL_AD.equals(tempPosition)) {
                                selfView.get().isAdTime = true;
                                selfView.get().abandonKeyEvent = false;
                                selfView.get().mediaPlayInfo = new MediaPlayInfo();//保证loadingview的正常显示
                                if (DataConfig.epg_carousel_api) {
                                    selfView.get().setCourselData(selfView.get().data.getCarsouProgramListBean());
                                }else {
                                    selfView.get().setOTTCourselData();
                                }
                            }
                            break;
                        // Stops the previous countdown poller and opens the video ad window. The
                        // countdown total and last value come from obj4 when obj3 is present, else
                        // both are 0. A carousel preroll enables keys and loads carousel data; a
                        // VAST preroll blocks keys and stores the click trace; any other position
                        // blocks keys.
                        case AD_PLEASE_PLAY_VIDEO_AD:
                            selfView.get().runUpdateAdProgressThread(false);
                            selfView.get().isNotVideoAdTime = false;
                            if (msgData.obj3 != null) {
                                Integer videoAdCountDownTime = 0;
                                videoAdCountDownTime = (Integer) msgData.obj4;
                                selfView.get().totalAdCountDownTime = selfView.get().lastAdCountDownTime = videoAdCountDownTime.intValue();
                                if (selfView.get().adview != null && selfView.get().adview.getParent() != null) {//显示广告之前显示单帧图片过渡
                                    selfView.get().showBuffer(true);
                                    selfView.get().hideSpeedTv();
                                    selfView.get().showImageAd(false,null);
                                }
                            }else{
                                selfView.get().totalAdCountDownTime = selfView.get().lastAdCountDownTime = 0;
                            }
                            String position = (String) msgData.obj1;
                            if (AdPosition.CARSOUSE_PREROLL_AD.equals(position)) {
                                selfView.get().abandonKeyEvent = false;
                                selfView.get().mediaPlayInfo = new MediaPlayInfo();//保证loadingview的正常显示
                                if (DataConfig.epg_carousel_api) {
                                    selfView.get().setCourselData(selfView.get().data.getCarsouProgramListBean());
                                }else {
                                    selfView.get().setOTTCourselData();
                                }
                            }else if (AdPosition.VAST_PREROLL_AD.equals(position)){
                                selfView.get().abandonKeyEvent = true;
                                selfView.get().adClickTrace = (String) msgData.obj2;
                            }else{
                                selfView.get().abandonKeyEvent = true;
                            }
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView AD_PLEASE_PLAY_VIDEO_AD");
                            break;
                        // Main video starts: the ad is hidden and the click trace cleared; a
                        // carousel preroll also blocks keys until the ready event enables them.
                        case AD_PLEASE_PLAY_VIDEO:
                            selfView.get().hideAdImage();
                            selfView.get().isNotVideoAdTime = true;
                            selfView.get().showAd(false, -1);
                            selfView.get().onLoading(true);
                            selfView.get().adClickTrace = "";
                            String videoPosition = (String) msgData.obj1;
                            if (AdPosition.CARSOUSE_PREROLL_AD.equals(videoPosition)) {
                                selfView.get().isAdTime = false;
                                selfView.get().abandonKeyEvent = true;
                            } else if (AdPosition.VAST_PREROLL_AD.equals(videoPosition)) {
                                selfView.get().isAdTime = false;
                            }
                            break;
                        // Ad buffering shows the buffer view without the speed text unless the
                        // channel list is open.
                        case AD_EVENT_BUFFER_START:
                            if (!selfView.get().isChannelViewShow()) {
                                selfView.get().showBuffer(true);
                                selfView.get().hideSpeedTv();
                            }
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView AD_EVENT_BUFFER_START");
                            break;
                        case AD_EVENT_BUFFER_END:
                            selfView.get().showBuffer(false);
                            LogUtils.d("VIEW--", "StandBaseCommonMsgVideoView AD_EVENT_BUFFER_END");
                            break;
                        case EVENT_CAROUSEL_AUTO_RESUME:
                            LogUtils.e("VIEW--","[MSG][EVENT_CAROUSEL_AUTO_RESUME]");
                            selfView.get().backToCarouse();
                            break;
                        case AD_COUNT_DOWN:
                            selfView.get().onAdCountDown(msgData.arg1);
                            break;
                        case AD_DESTORY:
                            selfView.get().showAd(false, -1);
                            break;
                        // A failure without a NetError object is ignored. Otherwise the error is
                        // shown with its code, keys are enabled, and when obj4 is "switchchannel"
                        // the OTT carousel data is reloaded.
                        case DATA_LOAD_FAIL:
                            if (msgData.obj != null) {
                                LogUtils.e("VIEW--", "[MSG][DATA_LOAD_FAIL][Error>>>msg:" + msg.obj + "]");
                                NetError error = (NetError) msgData.obj;
                                selfView.get().hasError = true;
                                selfView.get().onError(error.msg, error.getErrorCodeMsg(), true);
                                selfView.get().abandonKeyEvent = false;
                                if ("switchchannel".equals(msgData.obj4)){
                                    selfView.get().setOTTCourselData();
                                }
                            }
                            break;
                        // Stores the built info; for viewType 3, the value runUpdateProgressThread
                        // also refuses, the logo, title and setting data are not refreshed.
                        case DATA_BUILDER_SUCCESS:
                            if (msgData.obj instanceof AbstractDataBuilder) {
                                AbstractDataBuilder builder = (AbstractDataBuilder) msgData.obj;
                                selfView.get().mediaPlayInfo = builder.mInfo;
                                if (builder.mInfo.viewType != 3) {
                                    selfView.get().setLogoCoverData();
                                    selfView.get().setTitleBarData();
                                    selfView.get().setSettingData();
                                }
                            }
                            break;
                        // arg1 equal to 1 means resume, which hides the active view; any other
                        // value shows it.
                        case API_PAUSE_OR_RESUME:
                            selfView.get().onPauseOrResume(msgData.arg1 == 1 ? true : false);
                            break;
                        case API_ON_STOP:
                            selfView.get().dissmissPauseAd();
                            selfView.get().finishNatantAdPlay();
                            break;
                        case API_SEEK:
                            selfView.get().onApiSeek(msgData.arg1, msg.arg2);
                            break;
                        case AD_MID_AD_VIEW_TIP://中贴广告标签提示
                            selfView.get().showMidTips(true);
                            break;
                        case AD_DISS_MID_AD_TIP:
                            selfView.get().showMidTips(false);
                            break;
                        default:
                            break;
                    }
                    break;
                // During a user seek the view is shown again, which schedules another hide, so it
                // stays up while seeking. Otherwise it hides unless status is 7, where it stays up
                // with no new timer.
                case MSG_HIDE_ACTIVEVIEW:
                    LogUtils.i("VIEW--", "[StandBaseCommonMsgVideoView][msg][playType：" + selfView.get().viewType + "][MSG_HIDE_ACTIVEVIEW]");
                    if (selfView.get().onUserSeek) {
                        selfView.get().showActiveView(true);
                    } else if (OTTPlayerManager.getInstance(selfView.get()).getMediaPlayerStatus() != 7){
                        selfView.get().showActiveView(false);
                        selfView.get().timeShiftOnce = false;
                    }
                    LogUtils.d("VIEW--", "[msg][VIEW][Log: hideActiveView(" + selfView.get().onUserSeek + ")]");


                    break;
                // Skipped during user or player seeks so the preview target on the bar is not
                // overwritten, and for carousel playback not entered from VOD.
                case MSG_ON_UPDATE_PROGRESS:
                    if (selfView.get().mediaPlayInfo == null || selfView.get().onUserSeek || selfView.get().onPlayerSeeking) {
                        LogUtils.v("VIEW--", "[progress][runUpdateProgressThread]" + "[status:" + OTTPlayerManager.getInstance(selfView.get()).getMediaPlayerStatus() + "][log>>>=progress  update won't send update msg,reason:" +
                                "onUserSeek:" + selfView.get().onUserSeek + ",onPlayeringSeeking" + selfView.get().onPlayerSeeking + ",seekTo:" + selfView.get().seekto + ",duration:" + (selfView.get().mediaPlayInfo == null ? "null" : selfView.get().mediaPlayInfo.duration) + "]");
                    } else {
                    if (selfView.get().viewType == 1 && !selfView.get().isCarouseToVod) {
                        LogUtils.v("VIEW--", "[progress][runUpdateProgressThread]" +
                                "[pos:" + pos + "][duration:" + duration + "]" + "[PLAY_TYPE_CAROUSE]");
                        break;
                    }
                    pos = OTTPlayerManager.getInstance(selfView.get()).getCurrentPosition();
                    duration = OTTPlayerManager.getInstance(selfView.get()).getDuration();

                    // Live time-shift check: a gap above 10 without an error marks the stream
                    // shifted; a smaller gap clears it and hides the time-shift toast. Duration
                    // 1000 and position 995 give 5, so the stream counts as live.
                    if (selfView.get().mediaPlayInfo != null && selfView.get().mediaPlayInfo.mediaType == MediaType.LIVE) {
                        if ((duration - pos > LIVE_DEFAULT_DELAYED_TIME && !selfView.get().hasError)) {
                            selfView.get().isPlayTimeShifted = true;

                        } else {
                            selfView.get().isPlayTimeShifted = false;

                            selfView.get().showTimeShiftTost(false);
                            selfView.get().timeShiftOnce=false;
                        }

                        LogUtils.v("VIEW--", "isPlayTimeShifted: " + selfView.get().isPlayTimeShifted);
                    }
                    LogUtils.v("VIEW--", "[progress][runUpdateProgressThread]" +
                            "[pos:" + pos + "][duration:" + duration + "]");
                    selfView.get().onProgressUpdate(pos,duration);

                    }
                    break;
                // The stuck toast is not shown while keys are blocked; the count from the timer
                // still grows.
                case MSG_ON_BUFFREING_STUCK:
                    if (selfView.get().interceptKeyEvent || selfView.get().abandonKeyEvent) {
                        break;
                    }
                    selfView.get().showBufferingStuckToast(true, UserAppConfig.VIDEO_STUCK_TIME_MILLSEC);
                    break;
            }
        }
    }

    /**
     * Reads the status from mediaPlayInfo, posts a progress message each second unless status is 7
     * (live media always posts), and loops while the status is 5, 7, 4, or 2 with isErrorChangeEng
     * set. Any exception, for example after the view has been collected, sets -1 and ends the
     * loop.
     */
    public static class UpdateProgressRunable implements Runnable{

        private WeakReference<StandBaseCommonMsgVideoView> weakReference;
        public UpdateProgressRunable(StandBaseCommonMsgVideoView view){
            weakReference = new WeakReference<>(view);
        }
        @Override
        public void run() {
            int status=0;
            if (weakReference != null && weakReference.get() != null){
                status = weakReference.get().mediaPlayInfo.status;
            }
            do {
                try {
                    LogUtils.i("VIEW--", "[progress][runUpdateProgressThread]" + "[status]" + status);
                    if (status != 7 || weakReference.get().mediaPlayInfo.mediaType == MediaType.LIVE) {
                        weakReference.get().cHandler.sendEmptyMessage(MSG_ON_UPDATE_PROGRESS);
                    }
                    Thread.sleep(1000);
                    status = weakReference.get().mediaPlayInfo.status;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = -1;
                }
            } while (status == 5 || status == 7 || status == 4 || (status == 2 && weakReference.get().isErrorChangeEng));
            LogUtils.i("VIEW--", "[progress][runUpdateProgressThread]" + "[log>>>=progress thread died] status = " + status);
        }
    }

    /**
     * Polls the ad player status each second and posts an ad tick; loops while the status is 104,
     * 105 or 107 and isRunning is true. setRunning(false) ends it at the next check, after one
     * more tick has been posted.
     */
    public static class UpdateAdProgressRunable implements Runnable {
        private boolean isRunning = true;
        private WeakReference<StandBaseCommonMsgVideoView> weakReference;

        public UpdateAdProgressRunable(StandBaseCommonMsgVideoView view) {
            weakReference = new WeakReference<>(view);
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        @Override
        public void run() {
            int status = -1;
            do {
                try {
                    status = OTTPlayerManager.getInstance(weakReference.get()).getAdMediaPlayerStatus();
                    weakReference.get().cHandler.sendEmptyMessage(MSG_ON_UPDATE_AD_PROGRESS);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    status = -1;
                }
            } while ((status == 105 || status == 107 || status == 104) && isRunning);
            LogUtils.i("VIEW--", "[progress][runUpdateAdProgressThread]" + "[log>>>=progress thread died]");
        }
    }

    /**
     * Refuses without media info or for viewType 3. The same runnable is submitted each time and
     * queues on the shared executor, so a new run starts only after the current loop and any
     * queued ad loop have ended.
     */
    private void runUpdateProgressThread() {
        if (mediaPlayInfo == null || mediaPlayInfo.viewType == 3) {
            LogUtils.i("VIEW--", "[progress][runUpdateProgressThread]" + "[log>>>mediaPlayInfo == null || mediaPlayInfo.viewType == Constants.PLAY_TYPE_AD  abort]");
            return;
        }
        if (updateProgressThreadPool == null) {
            updateProgressThreadPool = Executors.newSingleThreadExecutor();
            LogUtils.i("VIEW--", "[progress][runUpdateProgressThread]" + "[log>>>create a new thread pool  to update progressbar]");
        }
        if (updateProgressbarRunable == null)
            updateProgressbarRunable = new UpdateProgressRunable(this);
        LogUtils.i("VIEW--", "[progress][runUpdateProgressThread]" + "[log>>>execute a runable with thread pool  to update progressbar");
        updateProgressThreadPool.execute(updateProgressbarRunable);
    }

    /**
     * false stops and forgets the current countdown poller. true submits a new one, which waits
     * behind a running progress loop on the shared executor.
     */
    private void runUpdateAdProgressThread(boolean isUpdate) {
        if (!isUpdate) {
            if (updateAdProgressbarRunable != null) {
                updateAdProgressbarRunable.setRunning(false);
                updateAdProgressbarRunable = null;
            }
            return;
        }
        if (updateProgressThreadPool == null) {
            updateProgressThreadPool = Executors.newSingleThreadExecutor();
            LogUtils.i("VIEW--", "[progress][runUpdateAdProgressThread]" + "[log>>>create a new thread pool  to update online ad countDownTime.]");
        }
        updateAdProgressbarRunable = new UpdateAdProgressRunable(this);
        LogUtils.i("VIEW--", "[progress][runUpdateAdProgressThread]" + "[log>>>execute a runable with thread pool  to update online ad countDownTime.]");
        updateProgressThreadPool.execute(updateAdProgressbarRunable);
    }

    /**
     * true means resumed, which hides the active view; false shows it for the pause.
     */
    private void onPauseOrResume(boolean res) {
        if (res) {
            showActiveView(false);
            LogUtils.d("VIEW--", "[StandBaseCommonMsgVideoView][log>>>ok to  RESUME]");
        } else {
            showActiveView(true);
            LogUtils.d("VIEW--", "[StandBaseCommonMsgVideoView][log>>>ok to PAUSE]");
        }
    }

    /**
     * When an overlay closes while status is 7 and keys are not intercepted, the control view is
     * shown again.
     */
    @Override
    public void onViewDissmissed() {
        if (mediaPlayInfo != null && OTTPlayerManager.getInstance(this).getMediaPlayerStatus() == 7 && !interceptKeyEvent) {
            LogUtils.d("VIEW--", "[StandBaseCommonMsgVideoView][onViewDissmissed][showControllView with status PAUSED]");
            showControlView(true);
        }
    }

    /**
     * Drops a pending hide so it cannot hide the view after the reset.
     */
    @Override
    public void resetView() {
        LogUtils.i("VIEW--", "[StandBaseCommonMsgVideoView][ --reset view-]");
        cHandler.removeMessages(MSG_HIDE_ACTIVEVIEW);
        super.resetView();
    }

    /**
     * Only viewType 0 shows pause ads, so other types do nothing.
     */
    public void dissmissPauseAd() {
        if (viewType == 0) {
            showPauseAd(false, null);
        }
    }

    @Override
    public StandBaseCommonMsgVideoView getSelf() {
        return this;
    }

    /**
     * On the first key down the anchor is chosen: on the first seek, live media starts from the
     * duration and other media from the current position; later seeks start from the seek bar, or
     * from the current position when the bar is at 0. Repeats move the anchor up to the current
     * position only when playback has passed it. Does nothing after completion or an error.
     */
    private void doSeekForward(KeyEvent event) {
        if (onCompletion || hasError) {
            return;
        }
        int reprtCount = event.getRepeatCount();
        if (viewType != 5 && reprtCount == 0) {
            if (isFirstSeek) {
                if (mediaPlayInfo.mediaType == MediaType.LIVE) {
                    seekto = OTTPlayerManager.getInstance(getSelf()).getDuration();
                } else {
                    seekto = OTTPlayerManager.getInstance(getSelf()).getCurrentPosition();
                }
            } else {
                seekto = mSeekBar.getProgress() == 0 ? OTTPlayerManager.getInstance(getSelf()).getCurrentPosition() : mSeekBar.getProgress();
            }
            firstRepeatTime = seekto;
            onUserSeek = true;
            showActiveView(true);

            if (mediaPlayInfo.mediaType == MediaType.LIVE && !timeShiftOnce){
                if (isPlayTimeShifted){
                    showTimeShiftTost(true);
                }

            }

            onPreUserSeek(true);
        } else if (reprtCount > 0) {
            seekCurrrentPos = OTTPlayerManager.getInstance(getSelf()).getCurrentPosition();
            if (seekCurrrentPos > 0 && firstRepeatTime < seekCurrrentPos) {
                firstRepeatTime = seekCurrrentPos;
            }
        }
        LogUtils.i("KeyEvent--", "keycode_right_down" + " doSeekForward " + " isFirstSeek " + isFirstSeek + " repeatCount" + reprtCount + " firstRepeatTime" + firstRepeatTime);
        isFirstSeek = false;

        onUserSeekForawardTo(firstRepeatTime, reprtCount);
    }

    /**
     * True until the first seek key; it is set false on every seek and not set back within this
     * class.
     */
    boolean isFirstSeek = true;

    /**
     * A visible history toast means the first press turns down resuming: the toast is hidden and
     * the target starts at 0. Repeats move the anchor down to the current position only when
     * playback is behind it, and any backward seek on live media marks it time-shifted.
     */
    private void doSeekBackWard(KeyEvent event) {
        if (onCompletion || hasError) {
            return;
        }
        int reprtCount = event.getRepeatCount();
        if (viewType != 5 && reprtCount == 0) {
            if (isHistoryToastViewShow()) {
                showHistoryToastView(false);
                seekto = 0;
                LogUtils.i("KeyEvent--", " last watch toast show true");
            } else {
                if (isFirstSeek) {
                    if (mediaPlayInfo.mediaType == MediaType.LIVE) {
                        seekto = OTTPlayerManager.getInstance(getSelf()).getDuration();
                    } else {
                        seekto = OTTPlayerManager.getInstance(getSelf()).getCurrentPosition();
                    }
                } else {
                    seekto = mSeekBar.getProgress() == 0 ? OTTPlayerManager.getInstance(getSelf()).getCurrentPosition() : mSeekBar.getProgress();
                }
            }
            firstRepeatTime = seekto;
            onUserSeek = true;
            showActiveView(true);

            if (mediaPlayInfo != null && mediaPlayInfo.mediaType == MediaType.LIVE && !timeShiftOnce) {
                showTimeShiftTost(true);
            }
            onPreUserSeek(false);
        } else if (reprtCount > 0) {
            seekCurrrentPos = OTTPlayerManager.getInstance(getSelf()).getCurrentPosition();
            if (seekCurrrentPos > 0 && firstRepeatTime > seekCurrrentPos) {
                firstRepeatTime = seekCurrrentPos;
            }
        }
        LogUtils.i("KeyEvent--", "keycode_left_down" + " doSeekBackWard " + "isFirstSeek " + isFirstSeek + "  repeatCount" + reprtCount + " firstRepeatTime" + firstRepeatTime);
        isFirstSeek = false;

        if (mediaPlayInfo != null){
            if (mediaPlayInfo.mediaType == MediaType.LIVE){
                isPlayTimeShifted = true;
            }
        }
        LogUtils.v("VIEW--", "doSeekBackWard isPlayTimeShifted: " + isPlayTimeShifted + "   当前处于时移状态,可长按右键回到直播状态");
        onUserSeekBackwardTo(firstRepeatTime, reprtCount);
    }

    /**
     * Anchor 300 with repeat count 2 gives 300 - 90 = 210; results at or below 0 become 0. Only
     * viewType 0 shows the target on the progress bar.
     */
    private void onUserSeekBackwardTo(int onDownSeekTo, int reprtCount) {
        seekto = onDownSeekTo;
        seekto = seekto - (30 * (reprtCount + 1));
        if (seekto <= 0) {
            seekto = 0;
        }
        if (viewType == 0) {
            onProgressUpdate(seekto,OTTPlayerManager.getInstance(getSelf()).getDuration());
            LogUtils.i("VIEW--", "onUserSeekBackwardTo progressbar fake seekbackworadto:" + seekto);
        }
    }

    /**
     * Anchor 300 with repeat count 0 gives 330. When that reaches the duration, live media stops
     * at the duration and other media 3 before it, so duration 320 gives 317. Probation media is
     * also capped at the PROBATION value, and only viewType 0 shows the target.
     */
    public void onUserSeekForawardTo(int onDownSeekTo, int reprtCount) {
        boolean isLiveStream = mediaPlayInfo != null && mediaPlayInfo.mediaType != null && mediaPlayInfo.mediaType == MediaType.LIVE;
        seekto = onDownSeekTo;
        seekto = seekto + (30 * (reprtCount + 1));
        int duration = OTTPlayerManager.getInstance(getSelf()).getDuration();

        if (seekto >= duration) {
            if (isLiveStream) {
                seekto = duration;

            } else {
                seekto = (duration > 3) ? duration - 3 : duration;
            }
        }

        //播放片花结束时间的限制
        if (mediaPlayInfo != null && mediaPlayInfo.endPos != null && mediaPlayInfo.endPos == EndPos.PROBATION) {
            if (seekto >= EndPos.PROBATION.getValue()) {
                seekto = EndPos.PROBATION.getValue();
            }
        }

        if (viewType == 0) {
            onProgressUpdate(seekto, OTTPlayerManager.getInstance(getSelf()).getDuration());

            LogUtils.i("VIEW--", "onUserSeekForawardTo progressbar fake seekForwardto:" + seekto + "--onkeydownTimeis:" + onDownSeekTo + "--repeattimes:" + reprtCount);
        }
    }
}
