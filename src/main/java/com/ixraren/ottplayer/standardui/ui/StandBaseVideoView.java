/*
 * Provides the base overlay layout for the standard player UI: a FrameLayout whose child at index
 * 0 is the player surface, with overlays stacked above it for loading, buffering, controls, error,
 * ads, the trial hint, the logo cover and a floating H5 ad WebView. Each overlay is inflated
 * lazily by an init method and is shown or hidden by adding or removing it as a child, so
 * "getParent() != null" is the visibility test used throughout. IBaseView callbacks drive these
 * overlays from the shared mediaPlayInfo, loadingbean and viewType state. Boot-ad listener
 * callbacks are posted to MHandler, which updates the countdown and the ad view. initSurface
 * should run first, because resetView, onError and showFullScreen keep playerView and cornerView
 * while removing everything else.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixraren.dataservice.util.VideoUtil;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.base.BaseVideoView;
import com.ixraren.ottplayer.base.IBaseView;
import com.ixraren.ottplayer.external.IViewDissmissedListener;
import com.ixraren.ottplayer.external.OTTPlayerManager;
import com.ixraren.ottplayer.player.interfaces.OnKeyEventListener;
import com.ixraren.ottplayer.player.interfaces.OnSizeChangedListener;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.OnMultiListItemClickListener;
import com.ixraren.ottplayer.standardui.utils.Common;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.ottplayer.standardui.widget.ADWebView;
import com.ixraren.ottplayer.standardui.widget.DButton;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.standardui.widget.IndicateSeekBar;
import com.ixraren.ottplayer.standardui.widget.springlistview.CheckedSettingItem;
import com.ixraren.ottplayer.util.AsyncImageView;
import com.ixraren.ottplayer.util.UpdateLogoCover;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.epg.bean.LiveShelterBean;
import com.ixraren.protocols.databean.epg.bean.LoadingVideoInfo;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.databean.epg.bean.VideoBean;
import com.ixraren.protocols.iplayer.IAdBootListener;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;
import com.ixraren.protocols.utils.TimeUtil;
import com.mivaro.ottstatistics.StatisticsTools;
import com.mivaro.ottstatistics.tools.StatisticConstant;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 标版播放器的基布局器
 */
public abstract class StandBaseVideoView extends FrameLayout implements IBaseView, IViewDissmissedListener {


    /**
     * Stored by initUIWithVideoInfo together with loadingbean.
     */
    public VideoBean data;
    /**
     * Supplies the title for the loading view and the title bar. When it is null, setTitleBarData
     * returns early and setLoadingData only logs.
     */
    public LoadingVideoInfo loadingbean;

    /**
     * Built on demand by setLogoCoverData (geometry) or setLogoCoverUrl (url), whichever runs
     * first. showLogoCover needs both the bean and its url.
     */
    LogoCoverResultBean.LogoCover logoCoverBean;
    public String ftControlTips;
    /**
     * showProtationView, showControlView and onResolutionChanged read this without a null check,
     * so it must be assigned before they run. Other readers skip their work when it is null.
     */
    protected MediaPlayInfo mediaPlayInfo;
    public OnMultiListItemClickListener settingCallback;

    /**
     * Inflated without a parent by initAdTipsView and attached or detached by showMidTips.
     */
    public View adTipsView;
    public View adTipsTx;

    /**
     * Created once by initLogoView, then handed to LogoCoverManager as its logo view.
     */
    public AsyncImageView logoCoverView;
    public UpdateLogoCover LogoCoverManager;
    /**
     * Created by initConnerView and attached by initLoadingView. resetView and onError always keep
     * it, and showFullScreen(false) keeps it as well.
     */
    public FrameLayout cornerView;

    /**
     * The surface set by initSurface, always inserted at child index 0 so that every overlay draws
     * above it.
     */
    public View playerView;
    public View bufferView;
    public LinearLayout menu_toast_layout;
    public ImageView bufferImageView;
    /**
     * Started when the buffer view is attached and stopped when it is detached, so the animation
     * runs only while it is visible.
     */
    AnimationDrawable bufferDrawable;

    public TextView bufferingSpeedTv;

    AnimationDrawable loadDrawable;
    AnimationDrawable menuDrawable;
    public View loadingView;
    public View inforBufferView;
    public TextView inforBufferingSpeedTv;
    public View adview;
    public TextView vstCountText;
    public View adCountDown;
    public TextView vstLabelText;
    public View adLine;
    public ImageView pasterImageView;
    /**
     * Root of the inflated control bar. The seek bar, time labels, play button and title bar below
     * all come from it, so initControlView must run before any of them is used.
     */
    public View controlView;
    public StandardPlaySettingSpringView iPlaySetting;
    public StandardPlayerTitleBar titleBar;
    AnimationDrawable inforBufferDrawable;
    public ImageView loadingImageView;
    public ImageView inforBufferImageView;
    public TextView titleView;
    public View errorView;
    public TextView errorCodeTx;
    public TextView errorMsgTx;
    public DButton errorBackBtn;
    public View protationView;
    public TextView mCurrentTimeTv = null;
    public TextView mDurationTv = null;
    public IndicateSeekBar mSeekBar = null;
    public ImageView mPlayBtn = null;
    public ImageView prompt_icon_menu;
    public TextView tip_title;
    public TextView stage_title;
    public TextView sourceView;


    /**
     * Title parts waiting to be used. initUIWithVideoInfo joins them into the loading title once
     * and then clears this field.
     */
    private String[] titleArray;
    /**
     * Created with the view, so its messages are handled on the looper of the thread that
     * constructs the view.
     */
    public MHandler cHandler = new MHandler(this);

    public View adLastText;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. In touch mode it lets
     * onProgressChanged update the anchor time label while the user drags.
     */
    protected boolean onPlayerSeeking;
    protected boolean onUserSeek;
    public TextView inforBuffering_title;
    public TextView buffering_title;
    /**
     * When true, showFullScreen(true) does not show the menu toast on the loading view.
     */
    protected boolean isThridPlayerEngine = false;

    /**
     * User-defined setting groups keyed by group title. The LinkedHashMap keeps insertion order;
     * appendUserDefineMenuList replaces the whole map.
     */
    public LinkedHashMap<String, ArrayList<CheckedSettingItem>> append = new LinkedHashMap<>();

    public VideoUtil.VideoType videoType = VideoUtil.VideoType.UNKNOWN;
    public int mVt;
    /**
     * Set by setPlayType. Only when it is 0 do onStarted, onReady and onPaused change the
     * play/pause button icon.
     */
    public int viewType;
    public long live_start_time = 0;
    /**
     * Reset to false by showFullScreen(false).
     */
    public boolean timeShiftOnce = false;
    public View timeShiftTipView;
    protected boolean isPlayTimeShifted = false;

    /**
     * None of the constructors builds any overlay; each overlay is inflated by its init method the
     * first time it is needed.
     */
    public StandBaseVideoView(@NonNull Context context) {
        super(context);
    }

    public StandBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Creates the non-focusable corner container once. The tag identifies it in the logs written
     * when the child-removal helpers keep it.
     */
    private void initConnerView() {
        if (this.cornerView == null) {
            this.cornerView = new FrameLayout(getContext());
            this.cornerView.setFocusable(false);
            this.cornerView.setTag("connerView");
        }
    }

    public View getPlayerView() {
        return playerView;
    }


    /**
     * These values are used as drawable levels for mPlayBtn through setPlayStatusBtn, so the
     * button drawable selects its image by level.
     */
    public static final int BTN_PLAY = 0;
    public static final int BTN_PASUE = 1;
    public static final int BTN_SEEKFORWARD = 2;
    public static final int BTN_SEEKBACKWARD = 3;

    /**
     * 初始化错误界面
     */
    public void initErrorView() {
        // Inflates with this view as root but attachToRoot false. The view therefore gets
        // FrameLayout layout params from the XML but is not added; onError attaches it.
        if (this.errorView == null) {
            this.errorView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_error_view, this, false);
            this.errorCodeTx = (TextView) errorView.findViewById(R.id.error_code_tx);
            this.errorMsgTx = (TextView) errorView.findViewById(R.id.ottplayer_error_title);
            errorMsgTx.setIncludeFontPadding(true);
            this.errorBackBtn = (DButton) errorView.findViewById(R.id.error_back_btn);
            this.errorView.setTag("errorView");
        }
    }
    /**
     * 时移小TIP
     */
    private void initTimeShiftTipsView() {
        // Inflated with this view as root but not attached, the same way as the error view, so its
        // XML layout params are kept.
        if (this.timeShiftTipView == null) {
            this.timeShiftTipView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_time_shift_tips, this, false);
            this.timeShiftTipView.setTag("timeShiftTipsView");
        }
    }
    /**
     * When v is true, makes sure the tip view exists. If that view is detached and
     * DataConfig.suNStatistics is set, it reports a custom statistics event. A false argument does
     * nothing.
     */
    public void showLiveTipPic(boolean v){
        if(v) {
            initTimeShiftTipsView();
            if(timeShiftTipView != null && timeShiftTipView.getParent() == null && DataConfig.suNStatistics) {
                sendTimeShitSA();
            }
        }
    }
    /**
     * Removes the time-shift tip only when it exists and is currently attached.
     */
    protected void removeTimeShiftPic(){
        boolean inview = false;
        if(timeShiftTipView != null && timeShiftTipView.getParent() != null){
            inview = true;
        }
        if(inview){
            removeView(timeShiftTipView);
        }
    }
    public void LiveTipPicScale(){
        LogUtils.v("VIEW--","[StandBaseVideoView][LiveTipPicScale]");
        playerView.getWidth();
    }
    /**
     * The pivot is placed at the bottom-right corner, so scaling keeps that corner fixed and the
     * tip grows up and to the left. If the tip has not been measured yet, both sizes are 0, and
     * the pivot is set in a posted runnable after layout.
     */
    private void scalePicView(float scale){
        int realWidth = timeShiftTipView.getMeasuredWidth();
        int realHeight = timeShiftTipView.getMeasuredHeight();

        // Either measured dimension being non-zero counts as measured.
        if(realHeight != 0 || realWidth != 0) {
            timeShiftTipView.setPivotX(realWidth);
            timeShiftTipView.setPivotY(realHeight);
        }else{
            timeShiftTipView.post(new Runnable() {
                @Override
                public void run() {
                    timeShiftTipView.setPivotX(timeShiftTipView.getMeasuredWidth());
                    timeShiftTipView.setPivotY(timeShiftTipView.getMeasuredHeight());
                }
            });
        }
        //放大倍数
        timeShiftTipView.setScaleX(scale);
        timeShiftTipView.setScaleY(scale);

        //设置边距
        int playerHeight = playerView.getHeight();
        // The cast assumes the tip was inflated with this FrameLayout as root, which
        // initTimeShiftTipsView ensures.
        LayoutParams layoutParams = (LayoutParams) timeShiftTipView.getLayoutParams();
        // The bottom margin is a third of the player height. For example, a 720 px tall player
        // gives a 240 px margin.
        layoutParams.setMargins(0,0,0, playerHeight/3);
        timeShiftTipView.setLayoutParams(layoutParams);
        // The view is attached only if it is detached, so repeated calls only rescale and
        // reposition it.
        if(timeShiftTipView.getParent() ==null)
            addView(timeShiftTipView);
    }
    /**
     * 初始化广告提示界面
     */
    public void initAdTipsView() {
        // Inflated with a null root, so the layout root's own layout_ attributes are dropped, and
        // addView supplies FrameLayout's default match-parent params.
        if (this.adTipsView == null) {
            this.adTipsView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_ad_tips, null);
            this.adTipsTx = this.adTipsView.findViewById(R.id.ad_tips_tx);
        }
    }

    /**
     * Inflates on demand and then adds or removes the tips view. Both directions check the parent,
     * so repeated calls have no further effect.
     */
    public void showMidTips(boolean v) {
        initAdTipsView();
        if (v) {
            if (this.adTipsView.getParent() == null) {
                addView(this.adTipsView);
            }
        } else {
            if (adTipsView.getParent() != null) {
                removeView(adTipsView);
            }
        }
    }
    /**
     * Empty messages are skipped. The output has the form "[mMetod][tag][logMsg]"; for example,
     * seekTo's call logs "[VIEW--][seekTo][log>>>seek to ...]".
     */
    protected void printLog(String mMetod, String tag, String logMsg) {
        if (TextUtils.isEmpty(logMsg))
            return;

        tag = "[" + mMetod + "][" + tag + "]";
        logMsg = "[" + logMsg + "]";
        LogUtils.i("VIEW--", tag + logMsg);
    }
    /**
     * Records seekType on mediaPlayInfo before seeking. In touch mode, a target at or past the end
     * is pulled back by 3 units. For example, a duration of 600 and a time of 600 seek to 597;
     * outside touch mode, 600 is passed through unchanged.
     */
    protected void seekTo(int time, int seekType) {
        this.printLog("VIEW--", "seekTo", "log>>>seek to " + time + ",seekType:" + seekType);
        if (this.mediaPlayInfo != null) {
            this.mediaPlayInfo.seekType = seekType;
        }
        int duration = OTTPlayerManager.getInstance(getSelf()).getDuration();
        if (time >= duration && TouchScreenConstants.isInTouchMode) {
            duration = duration - 3;
            OTTPlayerManager.getInstance(getSelf()).seekTo(duration);
        } else
            OTTPlayerManager.getInstance(getSelf()).seekTo(time);
    }
    /**
     * Inflates the control bar once and wires its play button, seek bar listener and, in touch
     * mode, an enlarged touch area. Every method that touches mSeekBar, mPlayBtn or the time
     * labels calls this first.
     */
    public void initControlView() {
        if (this.controlView == null) {
            LogUtils.v("VIEW--","[standBaseVideoView][initControlView][bindview]");
            this.controlView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_title_control, null);
            this.mCurrentTimeTv = (TextView) this.controlView.findViewById(R.id.current_time);
            this.mDurationTv = (TextView) this.controlView.findViewById(R.id.duration_time);
            this.mSeekBar = (IndicateSeekBar) this.controlView.findViewById(R.id.seekbar);
            this.mSeekBar.anchorView = (DButton) this.controlView.findViewById(R.id.inticatetime);
            this.titleBar = (StandardPlayerTitleBar) this.controlView.findViewById(R.id.player_title_bar);

            this.mPlayBtn = (ImageView) this.controlView.findViewById(R.id.player_status);
            this.mPlayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.v("VIEW--","[standBaseVideoView][initControlView][onStatusBtnclick]");
                    // When the player's status code equals 7, a click resumes; any other status
                    // pauses.
                    onUserPauseOrResume(OTTPlayerManager.getInstance(StandBaseVideoView.this).getMediaPlayerStatus() == 7);
                }
            });
            this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The anchor label follows the drag only in touch mode. Otherwise
                    // updateSeekBar keeps it in step with playback.
                    if (onPlayerSeeking && TouchScreenConstants.isInTouchMode) {
                        mSeekBar.anchorView.setText(TimeUtil.secToTime(progress));

                    }
                    LogUtils.d("VIEW--","[standBaseVideoView][initControlView][onProgressChanged:" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    onPlayerSeeking = true;

                    mSeekBar.anchorView.setVisibility(View.VISIBLE);
                    LogUtils.v("VIEW--","[standBaseVideoView][initControlView][onStartTrackingTouch:" + seekBar.getProgress());

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogUtils.v("VIEW--","[standBaseVideoView][initControlView][onStopTrackingTouch:" + seekBar.getProgress());
                    // Seeking happens only when the drag ends, using seek type 5, and is then
                    // recorded on mediaPlayInfo by seekTo.
                    seekTo(seekBar.getProgress(), 5);
                    mSeekBar.anchorView.setVisibility(View.INVISIBLE);
                    onPlayerSeeking = false;
                }
            });

            // In touch mode, touches anywhere on the main controller near the seek bar are
            // forwarded to the bar, which makes its hit area taller than the bar itself.
            if (TouchScreenConstants.isInTouchMode) {
                final View mainController = controlView.findViewById(R.id.main_controller);
                mainController.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Rect rect = new Rect();
                        mSeekBar.getHitRect(rect);
                        // The vertical tolerance is half the spare height. For example, a 100 px
                        // controller with a 20 px bar accepts touches up to 40 px above or below
                        // the bar.
                        int padding = (mainController.getHeight() - mSeekBar.getHeight()) / 2;
                        if (event.getY() < (rect.top - padding) || event.getY() > (rect.bottom + padding)) {
                            return false;
                        }
                        // The event is rebuilt with x relative to the bar's left edge and y fixed
                        // at the middle row of the bar's hit rect, so only the horizontal position
                        // drives progress.
                        float y = rect.top + rect.height() / 2;
                        float x = event.getX() - rect.left;
                        // A press that starts outside the bar's width is refused, so a drag must
                        // begin on the bar. Later moves past either edge are clamped to 0 or to
                        // the bar's width.
                        if ((x < 0 || x > rect.width()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                            return false;
                        } else {
                            if (x > rect.width()) {
                                x = rect.width();
                            } else if (x < 0) {
                                x = 0;
                            }
                            MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                                    event.getAction(), x, y, event.getMetaState());
                            return mSeekBar.onTouchEvent(me);
                        }
                    }
                });
            }


            // Scales the whole inflated control tree by the screen-width factor once, at creation.
            SizeUtil.resetViewWithScale(this.controlView, SizeUtil.screenWidthScale);
            this.controlView.setTag("controllview");
        }
    }

    /**
     * Inflated once with a null root and scaled to the screen width. showProtationView and
     * setProgressBarData both call this before they use the view.
     */
    public void initProtationView() {
        if (this.protationView == null) {
            this.protationView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_protation_hint_view, null);
            SizeUtil.resetViewWithScale(protationView, SizeUtil.screenWidthScale);
            this.protationView.setTag("protationView");

        }
    }

    /**
     * 显示试看提示
     */
    public void showProtationView(boolean show) {
        // The log line dereferences mediaPlayInfo.endPos, so both must be set before any call,
        // including hide calls.
        LogUtils.i("VIEW--", "showProtationView" + show + ",isProtation:" + mediaPlayInfo.endPos.toString());
        initProtationView();
        if (!show) {
            if (this.protationView != null && this.protationView.getParent() != null) {
                this.removeView(this.protationView);
            }
            return;
        }
        // The hint is attached only for trial playback, when endPos is PROBATION.
        if (mediaPlayInfo.endPos == EndPos.PROBATION) {
            if (protationView != null && protationView.getParent() == null) {
                this.addView(protationView);
            }
        }
    }

    /**
     * The control bar is never shown while the loading view is attached; a request to show it in
     * that case removes it instead. When it is first attached, the title is shown and, unless
     * mediaPlayInfo.status is 7, the button is set to the play level.
     */
    protected void showControlView(boolean v) {
        LogUtils.d("VIEW--","showControllView");
        this.initControlView();
        if (v && !isLoadingShow()) {
            if (this.controlView.getParent() == null) {
                if (titleBar != null) {
                    titleBar.showTitle(true, true);
                }
                addView(controlView);
                if (7 != mediaPlayInfo.status) {
                    this.setPlayStatusBtn(BTN_PLAY);
                }

            }

        } else {
            if (this.controlView.getParent() != null) {
                LogUtils.d("VIEW--","showControllView removeView");
                this.removeView(this.controlView);
            }
        }

    }

    /**
     * Only toggles the anchor label between VISIBLE and INVISIBLE, so its layout space is always
     * kept.
     */
    public void showSeekbarIndicator(boolean v) {
        this.initControlView();
        if (v) {
            this.mSeekBar.anchorView.setVisibility(View.VISIBLE);
        } else {
            this.mSeekBar.anchorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播控界面title数据设置
     */
    public void setTitleBarData() {
        // The resolution label comes from the ordinal of mediaPlayInfo.currentFt and falls back to
        // 0 when there is no current definition. initControlView runs first when the title bar
        // does not exist yet.
        if (loadingbean == null) {
            LogUtils.d("VIEW--", "[StandBaseVideoView][setTitleBarData][loading bean is null||vBean is null]");
            return;
        }
        if (titleBar == null)
            initControlView();
        if (DataConfig.detail_api_epg) {
            int ft = 0;
            if (mediaPlayInfo != null && mediaPlayInfo.currentFt != null){

                ft = mediaPlayInfo.currentFt.ordinal();
            }
            titleBar.setTitleTextInfo(loadingbean.title, Common.getFormatResolutionString(ft,getContext().getApplicationContext()));
        } else {
            int ft = 0;
            if (mediaPlayInfo != null && mediaPlayInfo.currentFt != null){

                ft = mediaPlayInfo.currentFt.ordinal();
            }

            titleBar.setTitleTextInfo(loadingbean.title, Common.getFormatResolutionString(ft,getContext().getApplicationContext()));
        }
        LogUtils.i("VIEW--", " [StandBaseVideoView][setTitleBarData]--with title info:" + loadingbean.title);

    }

    /**
     * Safe to call before the control bar exists; it does nothing then.
     */
    public void unRegisterTitleTimeTick() {
        if (titleBar != null) {
            titleBar.unregisterTimeTick();
            LogUtils.i("VIEW--", "[StandBaseVideoView][PLAYER_FSM_STOPPED][titleBar.unregisterTimeTick()]");
        }

    }

    /**
     * Selects the button image by drawable level, using the BTN_ values.
     */
    public void setPlayStatusBtn(int level) {
        this.initControlView();
        this.mPlayBtn.getDrawable().setLevel(level);
    }

    /**
     * The string must match the pattern "yyyy-MM-dd HH:mm:ss", which is parsed in the device's
     * default time zone.
     */
    public void setLiveStartTime(String time) {
        this.live_start_time = TimeUtil.getTimeStampFromDateString(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * update seekbar with current point and duration
     *
     * @param current  seconds
     * @param duration seconds
     */
    public void updateSeekBar(int current, int duration) {
        // The current time, anchor label and progress always update. Secondary progress scales
        // bufferingPercent to the bar's max; for example, 50 percent of a max of 3600 gives 1800.
        // Only live media update the max and duration text here; for other media,
        // setProgressBarData sets them.
        LogUtils.v("VIEW--", "[View][StandBaseVideoView][updateSeekBar][log>>>current:" + current + "][duration] : " + duration);

        this.initControlView();
        this.mCurrentTimeTv.setText(TimeUtil.secToTime(current));
        this.mSeekBar.anchorView.setText(TimeUtil.secToTime(current));
        this.mSeekBar.setProgress(current);
        if (mediaPlayInfo != null) {
            this.mSeekBar.setSecondaryProgress((int) (mediaPlayInfo.bufferingPercent * mSeekBar.getMax() / 100.0F));

            if (mediaPlayInfo.mediaType == MediaType.LIVE) {
                this.mSeekBar.setMax(duration);
                this.mDurationTv.setText(TimeUtil.secToTime(duration));
            }
        }
    }

    /**
     * Every callback posts a message to cHandler instead of changing views directly. Finish, skip,
     * error and "no ad" all hide the ad view and notify bootAdListener, while pause only hides the
     * ad view.
     */
    private IAdBootListener mbootAdListener = new IAdBootListener() {
        @Override
        public void bootAdFinished() {
            cHandler.sendEmptyMessage(ON_BOOT_AD_DISSMISS);
            if (bootAdListener != null)
                bootAdListener.adFinished();
        }

        @Override
        public void isBootAdExist(boolean isHasValue) {
            if (!isHasValue) {
                cHandler.sendEmptyMessage(ON_BOOT_AD_DISSMISS);
                if (bootAdListener != null)
                    bootAdListener.adFinished();
            }
        }

        @Override
        public void bootAdcountDown(int remain, int total) {
            // Only the remaining count is forwarded, in arg1; the total is not used.
            Message msg = cHandler.obtainMessage(ON_BOOT_AD_COUNT_DOWN);
            msg.arg1 = remain;
            cHandler.sendMessage(msg);
        }

        @Override
        public void bootAdStarted() {
            cHandler.sendEmptyMessage(ON_BOOT_AD_SHOW);
            if (bootAdListener != null)
                bootAdListener.adStarted();
        }

        @Override
        public void bootAdSkip() {
            cHandler.sendEmptyMessage(ON_BOOT_AD_DISSMISS);
            if (bootAdListener != null)
                bootAdListener.adFinished();
        }

        @Override
        public void bootAdError() {
            cHandler.sendEmptyMessage(ON_BOOT_AD_DISSMISS);
            if (bootAdListener != null)
                bootAdListener.adFinished();
        }

        @Override
        public void bootAdPause() {
            cHandler.sendEmptyMessage(ON_BOOT_AD_DISSMISS);
        }
    };

    /**
     * Starts the boot ad through the manager for this view, with mbootAdListener receiving its
     * progress.
     */
    public void playBootAd(HashMap<String, String> bootAdParams) {
        OTTPlayerManager.getInstance(getSelf()).playBootAd(bootAdParams, mbootAdListener);
    }

    /**
     * Holds a single listener; addBootAdListener replaces any earlier one.
     */
    public BootAdListener bootAdListener;

    public void addBootAdListener(BootAdListener listener) {
        this.bootAdListener = listener;
    }

    public interface BootAdListener {
        void adFinished();

        void adStarted();
    }

    /**
     * Message codes for MHandler. The two countdown codes update the same label.
     */
    private static final int ON_AD_COUNT_DOWN = 1001;
    private static final int ON_BOOT_AD_COUNT_DOWN = 1002;
    private static final int ON_BOOT_AD_SHOW = 1003;
    private static final int ON_BOOT_AD_DISSMISS = 1004;
    private static final int MSG_GET_SETTING_DATA = 1006;

    public static final int MSG_SHOW_NATANT_AD = 10001;
    public static final int MSG_HIDE_NATANTAD = 10002;

    /**
     * Holds the view through a WeakReference, so queued messages do not keep a discarded view
     * alive; messages that arrive after the view is collected are dropped.
     */
    private static class MHandler extends Handler {

        private final WeakReference<StandBaseVideoView> selfView;

        public MHandler(StandBaseVideoView v) {
            this.selfView = new WeakReference<StandBaseVideoView>(v);
        }


        /**
         * Called from onDetachedFromWindow so that pending countdown, boot-ad and floating-ad
         * messages do not act on a detached view.
         */
        public void clearMsgsandRunables() {
            removeMessages(ON_AD_COUNT_DOWN);
            removeMessages(ON_BOOT_AD_COUNT_DOWN);
            removeMessages(ON_BOOT_AD_SHOW);
            removeMessages(ON_BOOT_AD_DISSMISS);
            removeMessages(MSG_SHOW_NATANT_AD);
            removeMessages(MSG_HIDE_NATANTAD);
        }

        @Override
        public void handleMessage(Message msg) {
            if (selfView == null || selfView.get() == null)
                return;
            switch (msg.what) {
                case ON_BOOT_AD_COUNT_DOWN:
                // Both countdowns write arg1 into the same ad label, if that label has been
                // inflated.
                case ON_AD_COUNT_DOWN: {
                    // count down
                    if (selfView.get().vstCountText != null)
                        selfView.get().vstCountText.setText("" + msg.arg1);
                    break;
                }
                case ON_BOOT_AD_SHOW: {
                    // The boot ad reuses the general ad overlay. showAd(true) resets the other
                    // overlays before attaching it.
                    selfView.get().showAd(true, 501011);
                    break;
                }
                case ON_BOOT_AD_DISSMISS: {
                    selfView.get().showAd(false, 501011);
                    break;
                }
                case MSG_SHOW_NATANT_AD:
                    selfView.get().showNatantAd();
                    break;
                case MSG_HIDE_NATANTAD:
                    selfView.get().hideNatantAd();
                    break;
            }

        }

    }

//==================================================Player BufferView======================================================================================

    private void initBufferView() {
        // The animation drawable comes from the configured loading resource. The buffering title
        // starts GONE, and showBufferingTitle toggles it.
        if (this.bufferView == null) {
            this.bufferView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_buffering_view, null);
            this.bufferImageView = (ImageView) this.bufferView.findViewById(R.id.loading_progress);
            bufferDrawable = (AnimationDrawable) getResources().getDrawable(AppConfig.config.loadingDrawableRes);
            this.bufferImageView.setImageDrawable(bufferDrawable);
            this.bufferingSpeedTv = (TextView) this.bufferView.findViewById(R.id.ottplayer_buffering_loading_tx);
            buffering_title = (TextView) this.bufferView.findViewById(R.id.buffering_title);
            buffering_title.setVisibility(View.GONE);
            this.bufferView.setTag("bufferingview");
        }
    }

    //====================================================Player ReloadingView==================================================================================
    public void initInforBufferView() {

        // A second, independent instance of the buffering layout, used for info-loading
        // (onInfoLoading). Unlike bufferView, its title is left visible.
        if (this.inforBufferView == null) {
            this.inforBufferView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_buffering_view, null);
            this.inforBufferImageView = (ImageView) this.inforBufferView.findViewById(R.id.loading_progress);
            inforBufferDrawable = (AnimationDrawable) getResources().getDrawable(AppConfig.config.loadingDrawableRes);
            this.inforBufferImageView.setImageDrawable(inforBufferDrawable);
            this.inforBufferingSpeedTv = (TextView) this.inforBufferView.findViewById(R.id.ottplayer_buffering_loading_tx);
            inforBuffering_title = (TextView) this.inforBufferView.findViewById(R.id.buffering_title);
            this.inforBufferView.setTag("inforBufferingview");
        }
    }

//==================================================Player LoadingView================================================================================================

    /**
     * 初始化加载界面
     */
    public void initLoadingView() {
        // Also attaches cornerView whenever it exists and is detached, so preparing the loading
        // view brings the corner container back after a reset.
        if (this.cornerView != null && this.cornerView.getParent() == null)
            this.addView(cornerView);
        if (this.loadingView == null) {
            this.loadingView = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_loading_view, null);
            this.loadingImageView = (ImageView) this.loadingView.findViewById(R.id.loading_progress);
            loadDrawable = (AnimationDrawable) getResources().getDrawable(AppConfig.config.loadingDrawableRes);
            this.loadingImageView.setImageDrawable(loadDrawable);
            LogUtils.d("VIEW--","[View][StandBaseVideoView][initLoadingView][initLoadAniDrawable with id"+AppConfig.config.loadingDrawableRes+"]");
            this.titleView = (TextView) this.loadingView.findViewById(R.id.loading_title);
            this.sourceView = (TextView) this.loadingView.findViewById(R.id.loading_source);
            this.tip_title = (TextView) this.loadingView.findViewById(R.id.login_tip_title);
            prompt_icon_menu = (ImageView) this.loadingView.findViewById(R.id.prompt_icon_menu);
            menu_toast_layout = (LinearLayout) this.loadingView.findViewById(R.id.menu_toast_layout);
            this.loadingView.setTag("loadingview");
        }
    }

    /**
     * A title that contains "广告" and is shorter than 12 characters is blanked. For example, a
     * 4-character title containing it shows nothing, while a longer title shows in full. It is
     * called only from onLoading, after titleView has been inflated.
     */
    private void setLoadingData() {
        if (loadingbean != null) {

            if (loadingbean.title.contains("广告") && loadingbean.title.length() < 12)
                titleView.setText("");
            else
                titleView.setText(loadingbean.title);
            LogUtils.i("VIEW--", "setloadingdata_tv--with title info     ----" + loadingbean.title);
        } else {
            LogUtils.i("VIEW--", "setloadingdata_tv--loadingbean is null");
        }
    }

    /**
     * Joins the non-empty parts with two spaces. For example, {"A", "", "B"} gives "A  B"; a null
     * or empty array gives "".
     */
    private String getFormatTitle(String[] strs) {
        String res = "";
        if (strs != null && strs.length > 0) {
            for (int i = 0; i < strs.length; i++) {
                if (!TextUtils.isEmpty(strs[i])) {
                    res += strs[i];
                    if (i != strs.length - 1)
                        res += "  ";
                }
            }

            LogUtils.i("VIEW--", "getFormatTitle--with titleArray ----" + res);
        }
        return res;

    }

    /**
     * The parts are only stored here; they take effect at the next initUIWithVideoInfo.
     */
    public void setloadingTitle(String... s) {
        this.titleArray = s;
    }

    //==================================================Player AdView================================================================================================
    private void initVstAdView() {
        // Inflates the ad overlay once and caches its countdown, label, line and paster image
        // views for showAd and MHandler.
        if (this.adview == null) {
            this.adview = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_ad_view, null);
            this.vstCountText = (TextView) this.adview.findViewById(R.id.player_ad_count_and_skip);
            this.adLastText = (View) this.adview.findViewById(R.id.ad_last_text);
            this.adLine = this.adview.findViewById(R.id.ad_line);
            this.adCountDown = this.adview.findViewById(R.id.countdown_view);
            this.vstLabelText = (TextView) this.adview.findViewById(R.id.ad_label_tx);
            this.pasterImageView = (ImageView) this.adview.findViewById(R.id.paster_imageView);
            this.adview.setTag("adview");
        }
    }

    /**
     * Inflates the ad view first, so callers always receive the paster image view, even before any
     * ad has been shown.
     */
    public ImageView getPasterImageView(){
        initVstAdView();
        return pasterImageView;
    }
    OnSizeChangedListener sizeChangedListener;

    public OnSizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    OnKeyEventListener keyEventListener;

    public OnKeyEventListener getKeyEventListener() {
        return keyEventListener;
    }

    public void setKeyEventListener(OnKeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    /**
     * The label for ads that are not start ads. showAd uses this; boot and start ads use
     * adCountDownLable_boot instead.
     */
    public String getAdCountDownLable() {
        return AppConfig.config.adCountDownLable;
    }

    /**
     * The label text depends on the position: the two start-ad positions use the boot label.
     * Position 300107 then shows the fixed label "广告" with the countdown text and line hidden;
     * every other position shows them. Attaching a detached ad view first calls resetView, which
     * clears the other overlays and ends the floating ad. An ad view that is already attached only
     * removes the buffer view.
     */
    @Override
    public void showAd(boolean v, int adPosition) {
        this.initVstAdView();

        // The AdPosition constants are parsed as integers before they are compared.
        if (adPosition == Integer.valueOf(AdPosition.START_AD).intValue() || adPosition == Integer.valueOf(AdPosition.VAST_START_AD_JJC).intValue()) {
            this.vstLabelText.setText(AppConfig.config.adCountDownLable_boot);

        } else {
            this.vstLabelText.setText(getAdCountDownLable());
        }

        if(adPosition == 300107){
            this.vstLabelText.setVisibility(View.VISIBLE);
            vstLabelText.setText("广告");
            vstCountText.setVisibility(View.GONE);
            adLastText.setVisibility(View.GONE);
            adLine.setVisibility(View.GONE);
        }else{
            this.vstLabelText.setVisibility(View.VISIBLE);
            adCountDown.setVisibility(View.VISIBLE);
            vstCountText.setVisibility(View.VISIBLE);
            adLastText.setVisibility(View.VISIBLE);
            adLine.setVisibility(View.VISIBLE);
        }
        if (v) {
            if (this.adview.getParent() == null) {
                this.resetView();
                this.addView(this.adview);
            } else {
                if (this.bufferView != null && this.bufferView.getParent() != null) {
                    this.removeView(this.bufferView);
                }
            }
        } else {
            if (this.adview.getParent() != null) {
                this.removeView(this.adview);
            }
        }
    }

    /**
     * Posted through cHandler, like the boot countdown, so the label is updated on the handler's
     * looper.
     */
    @Override
    public void onAdCountDown(int count) {
        Message msg = cHandler.obtainMessage(ON_AD_COUNT_DOWN);
        msg.arg1 = count;
        cHandler.sendMessage(msg);
    }

    /**
     * Sets the play level only for view type 0.
     */
    @Override
    public void onStarted() {
        if (viewType == 0)
            this.setPlayStatusBtn(BTN_PLAY);
    }

    /**
     * Scales the percentage to the bar's max. For example, a rate of 25 with a max of 1200 gives a
     * secondary progress of 300. Updates before the bar exists are ignored.
     */
    @Override
    public void onBufferingUpdate(int rate) {
        if (mSeekBar != null) {
            mSeekBar.setSecondaryProgress((int) (rate * mSeekBar.getMax() / 100.0F));
        }
    }

    @Override
    public void onBufferStart() {
        this.showBuffer(true);
    }

    /**
     * The buffer view is not shown while the loading view is attached; a request to show it in
     * that case removes it. Adding it starts the animation and removing it stops it.
     */
    public void showBuffer(boolean v) {
        LogUtils.d("VIEW--", "showBuffer" + v);
        this.initBufferView();
        if (v && !isLoadingShow()) {
            if (this.bufferView.getParent() == null) {
                this.addView(this.bufferView);
                bufferDrawable.start();
            }
        } else {
            if (this.bufferView.getParent() != null) {
                this.removeView(this.bufferView);
                this.bufferDrawable.stop();
            }
        }
    }

    /**
     * Moves only between VISIBLE and INVISIBLE. A GONE label is left as it is, and showSpeedTv
     * only restores INVISIBLE.
     */
    public void hideSpeedTv(){
        if(bufferingSpeedTv != null){
            if(bufferingSpeedTv.getVisibility() == View.VISIBLE){
                bufferingSpeedTv.setVisibility(View.INVISIBLE);
            }
        }
    }
    public void showSpeedTv(){
        if(bufferingSpeedTv != null){
            if(View.INVISIBLE == bufferingSpeedTv.getVisibility()){
                bufferingSpeedTv.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Follows the same rules as showBuffer, but for the second buffering instance. It is also
     * suppressed while the loading view is attached.
     */
    public void showinforBuffer(boolean v) {

        this.initInforBufferView();
        if (v && !isLoadingShow()) {
            if (this.inforBufferView.getParent() == null) {
                this.addView(this.inforBufferView);
                this.inforBufferDrawable.start();

            }
        } else {
            if (this.inforBufferView.getParent() != null) {
                this.removeView(this.inforBufferView);
                this.inforBufferDrawable.stop();
            }
        }
    }

    /**
     * Has no effect until initLoadingView has inflated the toast layout.
     */
    public void showMenutoast(boolean v) {
        LogUtils.d("VIEW--","showMenutoast:" + v + "--is menu_toast_layout init:" + (menu_toast_layout != null));
        if (menu_toast_layout != null) {
            if (v) {
                menu_toast_layout.setVisibility(View.VISIBLE);
            } else {
                menu_toast_layout.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Attachment to a parent is what counts as shown for every overlay here.
     */
    public boolean isLoadingShow(){
        return this.loadingView != null && this.loadingView.getParent() != null;
    }
    public boolean isBufferShow(){
        return this.bufferView != null && this.bufferView.getParent() != null;
    }
    @Override
    public void onBufferEnd(boolean hasFirstFrame) {
        this.showBuffer(false);
    }



    /**
     * When finish is true, every child except the surface and the corner container is removed, and
     * then the error view is filled in and attached. A null title keeps the previous text. An
     * empty errMsg or the literal "null" clears the code line. When finish is false, the error
     * view is only detached.
     */
    @Override
    public void onError(String title, String errMsg, boolean finish) {
        LogUtils.i("VIEW--", "[StandBaseVideoView][onError][title : " + title + "][errMsg : " + errMsg + "][show : " + finish + "]");
        this.initErrorView();
        if (finish) {
            List objs = new ArrayList();
            objs.add(playerView);
            objs.add(cornerView);
            this.removeAllViewInlayout(objs);
            if (errorView.getParent() == null) {
                if (title != null) {
                    this.errorMsgTx.setText(title);
                }
                // 有错误码才显示
                if(!TextUtils.isEmpty(errMsg)&&!"null".equals(errMsg)){
                    this.errorCodeTx.setText("错误码:" + errMsg);
                } else {
                    this.errorCodeTx.setText("");
                }

                LogUtils.i("VIEW--", "StandBaseVideoView onError addView");
                this.addView(this.errorView);
            }
        } else {
            if (this.errorView.getParent() != null) {
                this.removeView(this.errorView);
            }
        }
    }

    @Override
    public void onReady(MediaPlayInfo mediaPlayInfo) {
        if (viewType == 0)
            this.setPlayStatusBtn(BTN_PLAY);
    }

    @Override
    public void onInfoLoading(boolean b) {

        this.showinforBuffer(b);

    }

    /**
     * Keeps one child and drops the rest without a layout request. For example, with 5 children
     * and keep at index 2, the first call removes indexes 0–1, and the second removes indexes 1–2
     * of the remaining 3. If keep is first or last, one range call is enough.
     */
    public void removeAllViewInlayout(View keep) {
        int target = indexOfChild(keep);
        if (target == 0) {
            removeViewsInLayout(target + 1, this.getChildCount() - 1);
        } else if (target == this.getChildCount() - 1) {
            removeViewsInLayout(0, this.getChildCount() - 1);
        } else {
            removeViewsInLayout(0, target);
            // the kept view is now the first child
            removeViewsInLayout(1, this.getChildCount() - 1);
        }
    }

    /**
     * Collects the children to remove first and removes them afterwards, so indexes do not shift
     * during the scan. Null entries in toKeepList never match a child. The in-layout removal does
     * not request a new layout pass.
     */
    public void removeAllViewInlayout(List toKeepList) {

        LogUtils.i("VIEW--", "StandBaseVideoView remove all view--");
        int childCount = this.getChildCount();
        List toRemoved = new ArrayList();
        for (int idx = 0; idx < childCount; idx++) {
            View target = this.getChildAt(idx);
            if (!toKeepList.contains(target)) {
                toRemoved.add(target);
            } else {
                LogUtils.i("VIEW--", "[StandBaseVideoView ][remove all view][reserve view:"
                        + target.getTag() + ",simpleName:" + target.getClass().getSimpleName() + "]");
            }
        }

        int size = toRemoved.size();
        for (int idx = 0; idx < size; idx++) {
            this.removeViewInLayout((View) toRemoved.get(idx));
            LogUtils.i("VIEW--", "[StandBaseVideoView ][remove all view][remove view:"
                    + ((View) toRemoved.get(idx)).getTag() + "]");
        }

    }

    /**
     * When showing, it attaches the loading view and starts its animation only if the view is
     * detached, but refreshes the title on every call. Hiding detaches the view and stops the
     * animation.
     */
    @Override
    public void onLoading(boolean show) {
        this.initLoadingView();
        if (show) {
            if (this.loadingView.getParent() == null) {
                this.addView(this.loadingView);
                loadDrawable.start();
            }
            // 且loadingbean不为空 就赋值
            setLoadingData();
        } else {
            if (this.loadingView.getParent() != null) {
                this.removeView(this.loadingView);
                this.loadDrawable.stop();
                LogUtils.i("VIEW--", "[View][StandBaseVideoView][onLoading][false]");
            }

        }
    }

    /**
     * Forwards position and duration to updateSeekBar, which also keeps the anchor label and
     * buffering progress in step.
     */
    @Override
    public void onProgressUpdate(int seconds, int duration) {
        LogUtils.v("VIEW--", "[View][StandBaseVideoView][onProgressUpdate][log>>>current:" + seconds + "][duration] : " + duration);
        this.updateSeekBar(seconds, duration);
    }

    /**
     * This and the following callbacks have empty bodies in this class.
     */
    @Override
    public void onCompletion() {

    }

    @Override
    public void setLiveShelterLogo(LiveShelterBean info) {

    }

    @Override
    public void showPauseAd(boolean show, Bitmap bitmap) {


    }

    /**
     * Always false here, because this class shows no pause-ad image.
     */
    @Override
    public boolean isPauseAdImageViewShow() {
        return false;
    }

    @Override
    public void onAdError(int what, int extra) {

    }

    @Override
    public void onVideoSizeChanged() {


    }

    @Override
    public void onAdStarted() {


    }

    @Override
    public void onAdLoading() {

    }

    @Override
    public void onAdFinished() {


    }

    @Override
    public void onPlaySetting(IPlayer.Definition curUrlFt, int curAudio, int curSubtitle, int total, List<IPlayer.Definition> ftList, List<String> audioList, List<String> subtitleList) {

    }

    @Override
    public void onPaused() {

        if (viewType == 0) {
            setPlayStatusBtn(BTN_PASUE);
        }
    }

    /**
     * Only records the new definition; setTitleBarData reads its ordinal to build the resolution
     * label.
     */
    @Override
    public void onResolutionChanged(IPlayer.Definition targetFt) {

        mediaPlayInfo.currentFt = targetFt;
    }


    /**
     * Replaces the whole custom menu map and its click callback together.
     */
    public void appendUserDefineMenuList(LinkedHashMap<String, ArrayList<CheckedSettingItem>> append, OnMultiListItemClickListener targetFt) {
        this.append = append;
        this.settingCallback = targetFt;
    }


    @Override
    public void setPlayType(int viewType) {
        this.viewType = viewType;
        LogUtils.d("VIEW--","--StandBaseVideoView setPlayType = " + viewType);
    }

    /**
     * Sets the bar maximum and the duration text. For trial playback, it adds a 2-pixel yellow
     * marker at endPos/total of the bar's width and writes endPos/60 into the trial hint. For
     * example, a total of 3600 and an endPos of 360 put the marker at 0.1 of the width and show
     * "6". Any other playback clears the markers.
     */
    @Override
    public void setProgressBarData(int total) {
        LogUtils.d("VIEW--","--StandBaseVideoView setProgressBarData = " + total);
        this.initControlView();
        mSeekBar.setMax(total);
        if (mediaPlayInfo != null && mediaPlayInfo.endPos == EndPos.PROBATION) {
            mSeekBar.clearDecorationDrawables();
            IndicateSeekBar.DecorationDrawable decorationDrawable = new IndicateSeekBar.DecorationDrawable();
            decorationDrawable.rationX = mediaPlayInfo.endPos.getValue() / (float) total;
            decorationDrawable.width = 2;
            decorationDrawable.decoration = new ColorDrawable(Color.YELLOW);
            mSeekBar.addDecorationDrawable(decorationDrawable);
            this.initProtationView();
            ((DTextView) this.protationView.findViewById(R.id.ottplayer_protation_tv)).setText("" + (mediaPlayInfo.endPos.getValue() / 60));
        } else {
            mSeekBar.clearDecorationDrawables();
        }
        this.mDurationTv.setText(TimeUtil.secToTime(total));
    }

    /**
     * Stores both beans. If setloadingTitle parts are pending, their joined form replaces
     * loadingbean.title when it is not empty; for example, ("A", "B") gives "A  B". The pending
     * parts are then cleared, so they apply only once.
     */
    @Override
    public void initUIWithVideoInfo(LoadingVideoInfo loadingbean, VideoBean vbean) {
        this.loadingbean = loadingbean;
        this.data = vbean;
        if (titleArray != null) {
            String title = getFormatTitle(this.titleArray);
            if (!TextUtils.isEmpty(title)) {
                this.loadingbean.title = title;
            }

            titleArray = null;
        }
        LogUtils.i("VIEW--", "setLoadingInfo:" + (loadingbean == null ? "---null" : loadingbean.title));

    }

    /**
     * Removes every child except the surface and the corner container. Before that, it tears down
     * any floating ad WebView so that it is not just detached while still loaded.
     */
    @Override
    public void resetView() {
        LogUtils.i("VIEW--","--StandBaseVideoView --reset view-");
        List toKeepList = new ArrayList();
        toKeepList.add(playerView);
        toKeepList.add(cornerView);
        if(mWebView != null){
            finishNatantAdPlay();
        }
        this.removeAllViewInlayout(toKeepList);
    }

    /**
     * Leaving full screen keeps the surface, corner, logo, ad, loading, error, both buffer views,
     * the ad tips and a visible attached floating ad, and removes everything else, such as the
     * controls and the trial hint. Entering full screen shows the trial hint when neither an ad
     * nor loading is on screen, and shows the menu toast on the loading view only for the built-in
     * engine outside touch mode.
     */
    @Override
    public void showFullScreen(boolean show) {
        LogUtils.d("VIEW--", "[StandBaseVideoView][showFullScreen:" + show + "]");
        if (!show) {
            List views = new ArrayList();
            views.add(playerView);
            views.add(cornerView);
            views.add(logoCoverView);
            views.add(adview);
            views.add(loadingView);
            views.add(errorView);
            views.add(bufferView);
            views.add(inforBufferView);
            views.add(adTipsView);
            if(mWebView != null && mWebView.getVisibility() == VISIBLE && mWebView.getParent() != null){
                views.add(mWebView);
            }


            if (this.loadingView != null && this.loadingView.getParent() != null) {
                showMenutoast(false);
            }

            removeAllViewInlayout(views);

            timeShiftOnce = false;
        } else {

            if (mediaPlayInfo != null && mediaPlayInfo.endPos == EndPos.PROBATION
                    && (adview == null || adview.getParent() == null)
                    && (loadingView == null || loadingView.getParent() == null)) {
                this.showProtationView(true);

            }
            if (this.loadingView != null && this.loadingView.getParent() != null && !isThridPlayerEngine && !TouchScreenConstants.isInTouchMode) {
                showMenutoast(true);
            }

        }
    }

    /**
     * Writes the speed with a "KB/s" suffix; for example, 512 becomes "512KB/s". Updates before
     * the buffer view exists are ignored.
     */
    @Override
    public void onSpeedUpdate(int speedInKBPS) {
        if (this.bufferingSpeedTv != null) {
            this.bufferingSpeedTv.setText("" + speedInKBPS + "KB/s");
        }
    }

    /**
     * Destroys the floating ad WebView and drops queued handler messages, so that nothing touches
     * this view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.finishNatantAdPlay();
        if(cHandler != null){
            cHandler.clearMsgsandRunables();
        }
    }
    //=============================================H5Player===================================================
    private WebView mWebView;
    /**
     * mWebView holds at most one floating-ad WebView, which this method creates or reuses. A
     * reused WebView is detached first, so a new page stays off screen until showNatantAd. An
     * empty URL is ignored. Whether the page is shown is decided later in onReceivedTitle.
     */
    @Override
    public void initH5Player(String adUrl) {
        if(TextUtils.isEmpty(adUrl))
            return;
        if(mWebView == null){
            mWebView = new ADWebView(getContext());
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            setWebViewSettings();
        }else if(mWebView.getParent() != null){
            this.removeView(mWebView);
        }
        mWebView.loadUrl(adUrl);
    }

    /**
     * Attaches the WebView at full size, as -1 stands for MATCH_PARENT. It does nothing if no
     * WebView exists or the WebView is already attached.
     */
    @Override
    public void showNatantAd() {

        if(mWebView == null || mWebView.getParent() != null)
            return;
        LayoutParams adParams = new LayoutParams(-1, -1);
        mWebView.setVisibility(VISIBLE);
        this.addView(mWebView, adParams);
    }
    public void removeNatantWebView(){
        finishNatantAdPlay();
    }
    /**
     * Only hides the WebView; it stays attached and loaded. Because it is no longer visible,
     * showFullScreen(false) then stops keeping it.
     */
    @Override
    public void hideNatantAd() {
        if(mWebView != null){
            mWebView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Detaches the WebView from whichever parent holds it, destroys it and clears the field, so
     * the next initH5Player builds a new one.
     */
    @Override
    public void finishNatantAdPlay() {
        if(mWebView != null){
            ViewParent parent = mWebView.getParent();
            if(parent != null){
                ((ViewGroup)parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
    /**
     * Configures the floating-ad WebView once, when it is created: certificate errors cancel the
     * load, only allow-listed hosts are fetched, and JavaScript and mixed content are allowed.
     */
    private void setWebViewSettings(){
        mWebView.setWebViewClient(new WebViewClient(){
            // Cancelling makes any page with a certificate error fail instead of loading.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A URL whose host is a whitelist entry or one of its subdomains loads normally,
                // and every other request is answered with an empty text/html body.
                String host = Uri.parse(url).getHost();
                // The "." prefix limits matches to real subdomains: an entry "example.com" allows
                // "ads.example.com" but not "badexample.com". A URL with no host is never allowed.
                for (String whiteUrl:Constants.NatantWhiteList){
                    if(host != null && (host.equals(whiteUrl) || host.endsWith("." + whiteUrl)))
                        return super.shouldInterceptRequest(view, url);
                }
                //其他请求都返回空
                return new WebResourceResponse("text/html", "utf-8",new ByteArrayInputStream("".getBytes()));
            }
        });
        // JavaScript may also open windows by itself, and zoom is supported. Wide viewport is off,
        // so the page is laid out at the WebView's own width.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);     // 设置允许javascript运行
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        // The mixed-content setting exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The page title decides the ad's fate. A title containing "Dapend Sample" asks the player
        // manager to show the ad, if the WebView is not yet attached. Any other title, including
        // an empty one, is logged, and the WebView is destroyed.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && title.contains("Dapend Sample")) {
                    if(mWebView.getParent() == null) {
                        OTTPlayerManager.getInstance(getSelf()).showNatantAd();
                    }
                } else {
                    LogUtils.e("VIEW--", "[StandBaseVideoView][NatantAd onReceived title is " + title +"]");
                    finishNatantAdPlay();
                }
            }
        });
    }

    /**
     * Has no effect while stage_title is null.
     */
    public void changeLoadingStage() {
        if (this.stage_title != null) {
            this.stage_title.setText("视频缓存中...");
        }
    }

    /**
     * Does nothing before the buffer view has been inflated; otherwise toggles the title between
     * VISIBLE and GONE.
     */
    public void showBufferingTitle(boolean split) {
        if (bufferView == null)
            return;
        if (split) {
            buffering_title.setVisibility(View.VISIBLE);
        } else {
            buffering_title.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the cover only when the view, the bean and its url all exist, the play source provides
     * a logo, and LogoCoverManager was built in initConnerImageView.
     */
    public void showLogoCover() {
        if (logoCoverView != null && logoCoverBean != null && logoCoverBean.getUrl() != null) {
            if (logoCoverBean.isPlayProvided() && LogoCoverManager != null) {
                LogoCoverManager.showLogoCoverBean(logoCoverBean);
            }
        }
    }

    /**
     * Copies the inner-logo geometry from the play object, enlarges it with
     * getInnerLogoObjIncludedPadding, and stores the result as float position and size values. It
     * returns without change when any object in the mediaPlayInfo.playObj.innerLogoObj chain is
     * missing, and never touches the url.
     */
    public void setLogoCoverData() {
        if (mediaPlayInfo == null || mediaPlayInfo.playObj == null || mediaPlayInfo.playObj.innerLogoObj == null)
            return;

        if (logoCoverBean == null)
            logoCoverBean = new LogoCoverResultBean.LogoCover();
        UpperPlayObj.InnerLogoObj innerLogoObj = new UpperPlayObj.InnerLogoObj(mediaPlayInfo.playObj.innerLogoObj.innerLogo_align, mediaPlayInfo.playObj.innerLogoObj.innerLogo_ax, mediaPlayInfo.playObj.innerLogoObj.innerLogo_ay, mediaPlayInfo.playObj.innerLogoObj.innerLogo_awidth, mediaPlayInfo.playObj.innerLogoObj.innerLogo_aheight);
        UpperPlayObj.InnerLogoObj targetObj = innerLogoObj.getInnerLogoObjIncludedPadding(innerLogoObj);

        logoCoverBean.setXRatio((float) targetObj.innerLogo_ax);
        logoCoverBean.setYRatio((float) targetObj.innerLogo_ay);
        logoCoverBean.setWidth((float) targetObj.innerLogo_awidth);
        logoCoverBean.setHeight((float) targetObj.innerLogo_aheight);
        logoCoverBean.setPlayProvided(mediaPlayInfo.playObj.innerLogoObj.isPlayProvided);

    }

    /**
     * Creates the bean if needed, so the url can be set before or after setLogoCoverData.
     */
    public void setLogoCoverUrl(String logoCoverUrl) {
        if (this.logoCoverBean == null)
            logoCoverBean = new LogoCoverResultBean.LogoCover();
        logoCoverBean.setUrl(logoCoverUrl);
    }

    /**
     * True resumes playback; false calls pause(true) on the manager for this view.
     */
    public void onUserPauseOrResume(boolean resume) {
        if (resume) {
            OTTPlayerManager.getInstance(getSelf()).resume();
        } else {
            OTTPlayerManager.getInstance(getSelf()).pause(true);

        }

    }

    /**
     * Replaces the previous surface only when it is still at index 0. The new surface goes at
     * index 0, centered and matching the parent, so every overlay draws above it. It then sets up
     * the logo cover and the corner container and makes this view focusable, including in touch
     * mode.
     */
    @Override
    public void initSurface(View surface) {
        //覆盖之前的surface
        if (this.playerView != null) {
            if (this.getChildAt(0) == playerView) {
                this.removeView(this.playerView);
            }
        }
        // 赋值新的subView适配
        this.playerView = surface;
        //设置surface的tag
        this.playerView.setTag("surface_view");
        //adapter surface
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.addView(this.playerView, 0, params);
        this.initConnerImageView();

        initConnerView();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Adds the cover invisibly at a fixed 392×182 px with FIT_XY scaling; LogoCoverManager shows
     * it when needed.
     */
    public void initLogoView() {
        logoCoverView = new AsyncImageView(getContext());
        logoCoverView.setFocusable(false);
        logoCoverView.setVisibility(INVISIBLE);
        logoCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(-2, -2);
        params.height = 182;
        params.width = 392;
        addView(logoCoverView, params);
    }

    /**
     * Builds LogoCoverManager once from the surface's display view. Player type 0 finds the
     * display view by reflection, and type 1 reads it directly from BaseVideoView. If the manager
     * could not be built, the logo view is left unbound.
     */
    private void initConnerImageView() {
        if (logoCoverView == null)
            initLogoView();
        if (LogoCoverManager == null) {
            if (DataConfig.playerType == 0) {
                try {
                    // Both wallpaper classes and their getDisplayView methods are looked up before
                    // any branch. If either is missing, the exception is caught, LogoCoverManager
                    // stays null, and this is tried again on the next initSurface.
                    final Class surfaceParent = Class.forName("com.ixraren.player.widget.WallpaperVideoView");
                    Method getDisDisplayMethod = surfaceParent.getMethod("getDisplayView");
                    final Class oldSurfaceParent = Class.forName("com.ixraren.wallpaperplayer.widget.WallpaperVideoView");
                    Method getOldDisplayMethod = oldSurfaceParent.getMethod("getDisplayView");


                    // A surface that matches none of the three cases leaves displayView null, and
                    // the manager is built with null.
                    View displayView = null;
                    if (this.playerView instanceof BaseVideoView) {
                        BaseVideoView baseVideoView = (BaseVideoView) this.playerView;

                        displayView = (View) getDisDisplayMethod.invoke(baseVideoView.playerView);
                    } else if (surfaceParent.isInstance(this.playerView)) {
                        displayView = (View) getDisDisplayMethod.invoke(this.playerView);
                    } else if (oldSurfaceParent.isInstance(this.playerView)) {
                        displayView = (View) getOldDisplayMethod.invoke(this.playerView);
                    }
                    LogoCoverManager = new UpdateLogoCover(displayView);


                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else if (DataConfig.playerType == 1) {
                // With player type 1, the surface must be a BaseVideoView, or this cast throws.
                BaseVideoView baseVideoView = (BaseVideoView) this.playerView;
                LogoCoverManager = new UpdateLogoCover(baseVideoView.getPlayerView());
            }
        }
        if (LogoCoverManager != null)
            LogoCoverManager.setLogoView(logoCoverView);

    }

    /**
     * Returns the same surface as getPlayerView.
     */
    @Override
    public View getSurfaceView() {
        return playerView;
    }

    /**
     * Sends a fixed custom statistics event through StatisticsTools, with all three parameters set
     * as constants.
     */
    private void sendTimeShitSA(){
        Map<String, String> map = new HashMap<>();
        map.put("eid", "90000007");
        map.put("evi", "");
        map.put("curl", "-1");
        StatisticsTools.setTypeParams(getContext(), StatisticConstant.DataType.CUSTOMEEVENT, map);
    }
    /**
     * Gives anonymous inner classes and other methods this view as the key for
     * OTTPlayerManager.getInstance.
     */
    public StandBaseVideoView getSelf() {
        return this;
    }
}
