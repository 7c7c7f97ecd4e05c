/*
 * Abstract base for a full-screen video selection menu, as a FrameLayout that subclasses fill with
 * lists through bindAdaptersOnUi, scrollToPosition and movieFocus. It closes itself after 10 s
 * without key input: becoming visible arms a delayed handler message, every key event cancels it,
 * and key-up of any key other than back or escape arms it again. Hiding, detaching or
 * removePostAction cancels the pending message. Back or escape on key-up closes the menu at once.
 * Closing only calls the registered IViewDissmissedListener, which must do the actual hiding.
 */
package com.ixraren.ottplayer.standardui.widget.videoselect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixraren.dataservice.util.VideoUtil;
import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.external.IViewDissmissedListener;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.list.adapter.VideoSelectBaseAdapter;
import com.ixraren.ottplayer.standardui.widget.DTextView;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.databean.epg.bean.ListVideoBean;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SizeUtil;

import java.lang.ref.WeakReference;

public abstract class BaseVideoSelectView extends FrameLayout {
    private static final String TAG = BaseVideoSelectView.class.getSimpleName();

    protected ListVideoBean mBean;
    protected MenuStateChangedListener mListener;

    protected DTextView tv_video_title;
    /**
     * Message code for the inactivity timeout; the handler reacts to no other code.
     */
    private static final int MSG_DISSMISS_Active = 10003;

    /**
     * The handler holds this view only through a WeakReference, so a queued delayed message does
     * not keep the view reachable.
     */
    private final MHandler handler = new MHandler(this);

    private IViewDissmissedListener mDissmissedListener;

    private ViewTreeObserver.OnGlobalFocusChangeListener mFocusChangeListener;

    /**
     * Border thickness from the dimension resource, scaled by the screen width factor; subclasses
     * use it to grow a focus frame outward around a list.
     */
    protected float focusViewBorderWidth;

    public BaseVideoSelectView(Context context) {
        this(context,null);
    }

    public BaseVideoSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only logs the old and new focused view ids in hex; it is added on attach and removed on
        // detach.
        mFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if (oldFocus != null) {
                    LogUtils.d(TAG, "oldFocus:" + Integer.toHexString(oldFocus.getId()));
                }
                if (newFocus != null) {
                    LogUtils.d(TAG, "--newFocus:" + Integer.toHexString(newFocus.getId()));
                }
            }
        };

        // Resources are found by name through RUtil when the config asks for reflection, otherwise
        // through the generated R class; onFinishInflate makes the same choice.
        if (AppConfig.config.useReflectResource) {
            focusViewBorderWidth = context.getResources().getDimension(RUtil.getDimenId("focus_view_border_3px")) * SizeUtil.screenWidthScale;
        } else {
            focusViewBorderWidth = context.getResources().getDimension(R.dimen.focus_view_border_3px) * SizeUtil.screenWidthScale;
        }
    }

    /**
     * Cancels a pending timeout without hiding the view; the next visibility change to VISIBLE or
     * the next non-back key-up arms it again.
     */
    public void removePostAction(){
        if (handler != null) {
            handler.removeMessages(MSG_DISSMISS_Active);
        }
    }

    public void setDissmissedListener(IViewDissmissedListener listener){
        mDissmissedListener = listener;
    }

    /**
     * Runs when the timeout fires while the view is visible; with no listener set, the menu stays
     * on screen.
     */
    private void dimissSelf(){
        if (mDissmissedListener != null) {
            LogUtils.d("DEBUGS--","dimisss listener not null invoke dimiss self");
            mDissmissedListener.onViewDissmissed();
        }else{
            LogUtils.d("DEBUGS--","dimisss listener null");
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible starts the 10000 ms countdown; any other visibility cancels it so a
        // menu that is already hidden is not closed again.
        if (visibility == VISIBLE) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_DISSMISS_Active, 10000);
            }
        }else{
            if (handler != null) {
                handler.removeMessages(MSG_DISSMISS_Active);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timeout before detaching so no dismiss callback arrives for a removed view.
        if (handler != null) {
            handler.removeMessages(MSG_DISSMISS_Active);
        }
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        Log.d(TAG,"[onFinishInflate]");
        super.onFinishInflate();
        if (AppConfig.config.useReflectResource) {
            tv_video_title = (DTextView) findViewById(RUtil.getId("tv_video_title"));
        } else {
            tv_video_title = (DTextView) findViewById(R.id.tv_video_title);
        }
    }

    /**
     * Each non-empty part gets a leading space, so the text starts with a space unless all parts
     * are empty. For drama series and cartoons, a subtitle or extra info of at most 4 digits
     * becomes an episode label: "12" becomes "第12集", while "12345" or "EP1" is appended unchanged.
     * tv_video_title must already be set by onFinishInflate.
     */
    public void setCurrVideoTitle(String title, String subtitle, String extrainfo, VideoUtil.VideoType type) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(title)) {
            sb.append(" ").append(title);
        }
        if (type != null && (type == VideoUtil.VideoType.DRAMA_SERIES || type == VideoUtil.VideoType.CARTOON)) {
            if (!TextUtils.isEmpty(subtitle)) {
                if (TextUtils.isDigitsOnly(subtitle) && subtitle.length() <= 4) {
                    sb.append(" ").append("第")
                            .append(subtitle).append("集");
                } else {
                    sb.append(" ").append(subtitle);
                }
            }
            if (!TextUtils.isEmpty(extrainfo)) {
                if (TextUtils.isDigitsOnly(extrainfo) && extrainfo.length() <= 4) {
                    sb.append(" ").append("第")
                            .append(extrainfo).append("集");
                } else {
                    sb.append(" ").append(extrainfo);
                }
            }
        } else {
            if (!TextUtils.isEmpty(subtitle)) {
                sb.append(" ").append(subtitle);
            }

            if (!TextUtils.isEmpty(extrainfo)) {
                sb.append(" ").append(extrainfo);
            }
        }

        // A single-line marquee scrolls only while the TextView is selected, so setSelected(true)
        // is needed for long titles.
        tv_video_title.setText(sb.toString());
        tv_video_title.setSingleLine(true);
        tv_video_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_video_title.setSelected(true);
    }

    public void bindEpgData(ListVideoBean bean){
        this.mBean = bean;
    }

    public abstract void bindAdaptersOnUi(VideoSelectBaseAdapter... adapters);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every event, down or up, cancels the countdown. Only key-up of a non-back key restarts
        // it, so a held key keeps the menu open and back or escape leaves it cancelled.
        if (handler != null) {
            handler.removeMessages(MSG_DISSMISS_Active);
        }

        if (event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handler.sendEmptyMessageDelayed(MSG_DISSMISS_Active, 10000);
            }
        }
        // Back and escape are consumed on key-up and close the menu. Their key-down events and all
        // other keys return false so a subclass can handle them.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            int keycode = event.getKeyCode();
            switch (keycode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (mDissmissedListener != null) {
                        mDissmissedListener.onViewDissmissed();
                    }
                    LogUtils.d("KeyEvent--", "back return true");
                    return true;
            }
        }
        return false;
    }

    public void setMenuStatedChangedListener(MenuStateChangedListener listener){
        this.mListener = listener;
    }

    public interface MenuStateChangedListener{
        public void onScrolledFinished(int[] postiton);
        public void onFirstScrolledFinished(int position);
        public void onSecondScrolledFinished(int position);
        public void onItemSelected(int dualcusor, int[] postiton);
    }

    /**
     * Default does nothing; ChannelSelectView adds a two-position overload.
     */
    public void initViewPos(int position) {}

    public abstract void scrollToPosition(Integer[] positions);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only measures and logs how long the measure pass takes.
        long l = System.currentTimeMillis();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.d(getClass().getSimpleName(),"[onMeasure] spend time:" + String.valueOf(System.currentTimeMillis()-l));
    }

    public abstract void movieFocus(int index);

    private static class MHandler extends Handler {
        private WeakReference<BaseVideoSelectView> selfview;

        public MHandler(BaseVideoSelectView selfview) { this.selfview = new WeakReference<BaseVideoSelectView>(selfview); }
        public void handleMessage(Message msg) {
            // Drops the message once the view has been garbage collected.
            if ((this.selfview == null) || (this.selfview.get() == null)) {
                return;
            }
            if((msg.what == MSG_DISSMISS_Active)){
                // 10s不操作menu，自动消失。
                if (this.selfview.get().getVisibility() == View.VISIBLE) {
                    this.selfview.get().dimissSelf();
                }
            }
        }
    }
}
