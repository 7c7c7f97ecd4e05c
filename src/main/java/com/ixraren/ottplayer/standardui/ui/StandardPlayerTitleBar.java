/*
 * Title bar for the player that shows a title, a resolution or rate label, and a clock. It
 * inflates its layout and looks up its three text views either through RUtil names or through R
 * ids, as AppConfig.config.useReflectResource selects. showTitle sets visibility and background
 * and writes the current time. While the bar is shown, a receiver registered on the application
 * context rewrites the clock on time-tick and time-change broadcasts. mReceiverTag keeps
 * registration and unregistration paired, and the receiver is released on hide and on detach.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.utils.Common;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.TimeUtil;

/**
 * StandardPlayerTitleBar
 */

public class StandardPlayerTitleBar extends RelativeLayout {
    /**
     * 标题
     */
    private DTextView titleTV;
    /**
     * resolutionTextView
     */
    private DTextView resolutionTextView;

    /**
     * timeTx
     */
    private DTextView timeTx;
    /**
     * True while timeTickReceiver is registered; it stops double registration and unregistering a
     * receiver that was never registered.
     */
    private boolean mReceiverTag = false;

    public StandardPlayerTitleBar(Context context) {
        this(context, null);
    }

    public StandardPlayerTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardPlayerTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The same layout is resolved by name through RUtil or directly through R, depending on
        // the config flag.
        if (AppConfig.config.useReflectResource) {
            LayoutInflater.from(getContext()).inflate(RUtil.getLayoutId("ottplayer_standard_titlebar"), this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_standard_titlebar, this, true);
        }
        // The bar never takes focus, in either focus mode.
        setFocusable(false);
        setFocusableInTouchMode(false);
        initView();
    }

    private void registerTimeTick() {
        // Registers only once, however often showTitle(true) is called.
        if (!mReceiverTag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            // Registered on the application context, so it stays registered until
            // unregisterTimeTick runs.
            Common.appContext.registerReceiver(timeTickReceiver, filter);
            mReceiverTag = true;
            LogUtils.d("VIEW--", "[msg][TimeTick][registerTimeTick]" + ":" + TimeUtil.getTimeShortHm());
        }
    }

    public void unregisterTimeTick() {
        if (timeTickReceiver != null && mReceiverTag) {
            Common.appContext.unregisterReceiver(timeTickReceiver);
            mReceiverTag = false;
            LogUtils.d("VIEW--", "[msg][TimeTick][unregisterReceiver]");
        }
    }

    /**
     * 刷新时间
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only tick and time-change actions update the clock; both are in the filter, so the
            // check guards against any other intent.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                // The clock may not have been found in the layout, so a null view is skipped.
                if (timeTx == null) {
                    return;
                }
                timeTx.setText(TimeUtil.getTimeShortHm());
                LogUtils.d("VIEW--", "[msg][TimeTick][timeTickReceiver]" + ":" + TimeUtil.getTimeShortHm());
            }

        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        if (AppConfig.config.useReflectResource) {
            timeTx = (DTextView) findViewById(RUtil.getId("time_tx"));
            titleTV = (DTextView) findViewById(RUtil.getId("player_title"));
            resolutionTextView = (DTextView) findViewById(RUtil.getId("player_resolution"));
        } else {
            timeTx = (DTextView) findViewById(R.id.time_tx);
            titleTV = (DTextView) findViewById(R.id.player_title);
            resolutionTextView = (DTextView) findViewById(R.id.player_resolution);
        }
    }

    public void setTitleTextInfo(String str1, String str2, String resolution) {
        // The title is hidden only when both parts are empty. Otherwise a null part becomes empty,
        // joined by two spaces: ("Drama", "E3") gives "Drama  E3" and ("Drama", null) gives "Drama
        // ".
        if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
            this.titleTV.setVisibility(INVISIBLE);
        } else {
            this.titleTV.setText((str1 == null ? "" : str1) + "  " + (str2 == null ? "" : str2));
            this.titleTV.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(resolution)) {
            resolutionTextView.setVisibility(INVISIBLE);
        } else {
            resolutionTextView.setVisibility(VISIBLE);
            resolutionTextView.setText(resolution);
        }
    }

    public void setTitleTextInfo(String title, String rate) {
        // An empty or null title hides the title view; INVISIBLE keeps its layout space.
        if (!TextUtils.isEmpty(title)) {
            this.titleTV.setText(title);
            this.titleTV.setVisibility(VISIBLE);
        } else {
            this.titleTV.setVisibility(INVISIBLE);
        }
        // An empty or null rate hides the label and leaves its old text in place.
        if (TextUtils.isEmpty(rate)) {
            resolutionTextView.setVisibility(INVISIBLE);
        } else {
            resolutionTextView.setVisibility(VISIBLE);
            resolutionTextView.setText(rate);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * show
     *
     * @param isShow     boolean
     * @param isFullView boolean
     */
    public void showTitle(boolean isShow, boolean isFullView) {
        // INVISIBLE rather than GONE, so the bar keeps its layout size while hidden.
        setVisibility(isShow ? VISIBLE : INVISIBLE);
        titleTV.setSelected(isShow);
        // The time is written at once because the tick broadcast only arrives at the next minute
        // change.
        timeTx.setText(TimeUtil.getTimeShortHm());
        // Full view gets a translucent black background; otherwise the bar is transparent.
        if (isFullView) {
            if (AppConfig.config.useReflectResource) {
                this.setBackgroundResource(RUtil.getColorId("black_80transparent"));
            } else {
                this.setBackgroundResource(R.color.black_80transparent);
            }
        } else {
            this.setBackgroundResource(android.R.color.transparent);
        }
        // Showing starts the clock updates and hiding stops them.
        if (isShow) {
            registerTimeTick();
        } else {
            unregisterTimeTick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler();
        // Releases the receiver when the view leaves the window, even if showTitle(false) was
        // never called.
        unregisterTimeTick();
    }
}
