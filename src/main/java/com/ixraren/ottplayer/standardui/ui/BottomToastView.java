/*
 * A bottom-centred container that shows one pre-inflated toast layout at a time: key hints,
 * buffering, quality switch, resume history, cannot-play, item click or time shift. Callers fill
 * content through the setters, attach the container to a parent group, and then call showToast.
 * showToast swaps in the matching child and posts a per-type delayed message code to
 * bottomToastHandler. removeToast takes the child out and detaches the whole container. The
 * isXxxShow checks are true only while both the container and that child are attached.
 */
package com.ixraren.ottplayer.standardui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.interfaces.ToastContact;
import com.ixraren.ottplayer.standardui.utils.Common;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.SizeUtil;

public class BottomToastView extends FrameLayout implements ToastContact {

    /**
     * Toast type codes; showToast and removeToast select their case by these values (0 to 6), so
     * each code must stay distinct.
     */
    public static final int KEYRYTOAST = 0;
    public static final int BUFFERTOAST = 1;
    public static final int SWITCHTOAST = 2;
    public static final int HISTORYTOAST = 3;
    public static final int CANNOTPLAYTOAST = 4;
    public static final int ITEMCLICKTOAST = 5;
    // LIVE
    public static final int TIMESHIFTTOAST = 6;
    public static final int SWITCHSTART = 11;
    public static final int SWITCHEND = 12;
    // toast layout
    public View historyToast;
    /**
     * Each toast layout is inflated once in initView with no parent and reused; showing one only
     * moves it into this container and hiding it only removes it.
     */
    public View bufferToast;
    public View switchToast;
    public View keyToast;
    public View cannotPlayToast;
    public View itemClickToast;
    // LIVE
    public View timeShiftkToast;
    /**
     * The handler is given this view; showToast posts message codes 50001 to 50007 to it, delayed
     * by the caller's time.
     */
    public ToastHandler bottomToastHandler = new ToastHandler(this);
    /**
     * Filled only by setCannotPlayType.
     */
    private TextView cannotPlayText;
    //keytoast
    public TextView okInfo;
    public TextView okText;
    /**
     * These key-hint children are shown, hidden and relabelled by setKeyInfo depending on type,
     * state and mode.
     */
    public ImageView leftRightImg;
    public TextView leftRightInfo;
    public ImageView downImg;
    public TextView downInfo;

    // history info
    public TextView lastWatchTX;
    // switch info
    public TextView switchStartTv;
    public TextView switchEndTv;
    // item click
    public TextView itemClickTv;

    public BottomToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BottomToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BottomToastView(Context context) {
        this(context, null);
    }

    private void init() {
        // The 68 bottom margin is set after setLayoutParams, but on the same params object that
        // was passed to it.
        LayoutParams layoutPparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutPparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutPparams);
        layoutPparams.setMargins(0, 0, 0, 68);
        setFocusable(false);
        SizeUtil.resetViewWithScale(this, SizeUtil.screenWidthScale);
        bringToFront();
        initView();
    }

    private void initView() {
        // Inflating with a null root leaves each toast parentless so it can be added here later;
        // the layout_ attributes of each XML root are not turned into params by the inflater.
        historyToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_toast_lastplay, null);
        bufferToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_toast_stucking, null);
        keyToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_key_toast_view, null);
        switchToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_toast_switch_quality, null);
        cannotPlayToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_toast_cannotplay, null);
        cannotPlayText = (TextView) cannotPlayToast.findViewById(R.id.tv_cannot_play);
        timeShiftkToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_toast_time_shift, null);
        itemClickToast = LayoutInflater.from(getContext()).inflate(R.layout.ottplayer_toast_item_click, null);

        // Child lookups are done once here, so the setters below work even while the matching
        // toast is not added.
        lastWatchTX = (TextView) historyToast.findViewById(R.id.player_lastwatch);

        okInfo = (TextView) keyToast.findViewById(R.id.ok_text_info);
        okText = (TextView) keyToast.findViewById(R.id.ok_text);
        leftRightImg = (ImageView) keyToast.findViewById(R.id.left_right_img);
        leftRightInfo = (TextView) keyToast.findViewById(R.id.left_right_info);
        downImg = (ImageView) keyToast.findViewById(R.id.down_img);
        downInfo = (TextView) keyToast.findViewById(R.id.down_info);

        switchStartTv = (TextView) switchToast.findViewById(R.id.tv_switch_quality_start);
        switchEndTv = (TextView) switchToast.findViewById(R.id.tv_switch_quality_end);

        itemClickTv = (TextView) itemClickToast.findViewById(R.id.tv_item_click_end);


    }


    /**
     * Returns null while the container is detached; the cast assumes any parent is a ViewGroup.
     */
    @Override
    public ViewGroup getParentView() {
        return (ViewGroup) getParent();
    }

    /**
     * Detaches this whole container, with whatever toast it holds, from its current parent; does
     * nothing while detached.
     */
    @Override
    public void reomveSelf() {
        if (getParentView() != null) {
            disattach(getParentView());
        }
    }

    /**
     * The getParent check makes repeated attach calls a no-op instead of addView failing on a view
     * that already has a parent; if the container is attached elsewhere, it stays there.
     */
    @Override
    public void attach(ViewGroup viewGroup) {
        if (viewGroup != null && getParent() == null) {
            viewGroup.addView(this);
        }
    }

    /**
     * Only checks that some parent exists, not that it is viewGroup; removing from a group that
     * does not hold this view changes nothing.
     */
    @Override
    public void disattach(ViewGroup viewGroup) {
        if (viewGroup != null && getParent() != null) {
            viewGroup.removeView(this);
        }
    }

    public View getview() {
        return this;
    }

    /**
     * Does not attach the container, so the caller must attach it first for the toast to be on
     * screen. Each case cancels its pending message before reposting, so repeated shows restart
     * the countdown. For example, BUFFERTOAST shown at 0 ms and again at 1000 ms with time 3000
     * delivers 50001 once, at 4000 ms. ITEMCLICKTOAST and TIMESHIFTTOAST share code 50007, so
     * showing either one cancels the other's pending message.
     */
    @Override
    public void showToast(int toastType, int time) {
        // Clearing first keeps at most one toast child; an unknown type leaves the container
        // empty.
        removeAllViews();

        switch (toastType) {
            case KEYRYTOAST:
                bottomToastHandler.removeMessages(50003);

                removeAllViews();
                addView(keyToast);

                bottomToastHandler.sendEmptyMessageDelayed(50003, time);
                break;
            case BUFFERTOAST:
                bottomToastHandler.removeMessages(50001);
                removeAllViews();
                addView(bufferToast);
                bottomToastHandler.sendEmptyMessageDelayed(50001, time);
                break;
            case SWITCHTOAST:
                bottomToastHandler.removeMessages(50005);
                removeAllViews();
                addView(switchToast);
                bottomToastHandler.sendEmptyMessageDelayed(50005, time);
                break;
            case HISTORYTOAST:
                bottomToastHandler.removeMessages(50002);
                removeAllViews();
                addView(historyToast);
                bottomToastHandler.sendEmptyMessageDelayed(50002, time);
                break;
            case CANNOTPLAYTOAST:
                bottomToastHandler.removeMessages(50006);
                removeAllViews();
                addView(cannotPlayToast);
                bottomToastHandler.sendEmptyMessageDelayed(50006, time);
                break;
            case ITEMCLICKTOAST:
                bottomToastHandler.removeMessages(50007);
                removeAllViews();
                addView(itemClickToast);
                // Only the item-click case raises the container above its siblings again at show
                // time.
                bringToFront();
                bottomToastHandler.sendEmptyMessageDelayed(50007, time);
                break;
            case TIMESHIFTTOAST:
                bottomToastHandler.removeMessages(50007);
                removeAllViews();
                addView(timeShiftkToast);
                bottomToastHandler.sendEmptyMessageDelayed(50007, time);
                break;
            default:
                break;

        }
    }

    /**
     * Untimed variant: the time-shift toast stays until removeToast(TIMESHIFTTOAST) or another
     * show; any other type only empties the container.
     */
    public void showToast(int toastType) {
        removeAllViews();
        switch (toastType) {
            case TIMESHIFTTOAST:
                addView(timeShiftkToast);
                break;
            default:
                break;

        }
    }

    /**
     * removeView on a child that is not present does nothing, but reomveSelf still runs. For
     * example, removeToast(BUFFERTOAST) while the key toast is showing detaches the container and
     * the key toast with it. Only the time-shift case checks membership first.
     */
    @Override
    public void removeToast(int toastType) {
        switch (toastType) {
            case KEYRYTOAST:
                BottomToastView.this.removeView(keyToast);
                reomveSelf();
                break;

            case BUFFERTOAST:
                BottomToastView.this.removeView(bufferToast);
                reomveSelf();
                break;
            case SWITCHTOAST:
                BottomToastView.this.removeView(switchToast);
                reomveSelf();
                break;
            case HISTORYTOAST:
                BottomToastView.this.removeView(historyToast);
                reomveSelf();
                break;
            case CANNOTPLAYTOAST:
                BottomToastView.this.removeView(cannotPlayToast);
                reomveSelf();
                break;
            case ITEMCLICKTOAST:
                BottomToastView.this.removeView(itemClickToast);
                reomveSelf();
                break;
            case TIMESHIFTTOAST:
                // The time-shift case detaches the container only when that toast is actually a
                // child, so other toasts are left alone.
                if (BottomToastView.this.indexOfChild(timeShiftkToast) != -1) {
                    BottomToastView.this.removeView(timeShiftkToast);
                    reomveSelf();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 设置提示信息视图
     *
     * @param type  提示内容的类型
     * @param state 播放状态
     * @param mode  播放模式
     */
    public void setKeyInfo(int type, int state, int mode) {
        // Type 0 shows the OK and left/right hints; left/right reads time shift when mode is 2 and
        // fast rewind/forward otherwise, and the down hint is hidden only when state is 3. Type 1
        // with mode 1 keeps only the down hint; other modes show OK and down with changed labels.
        // Type 2 hides everything, and other types leave the views as they were.
        switch (type) {
            case 0:
                okInfo.setVisibility(View.VISIBLE);
                okText.setVisibility(View.VISIBLE);
                okInfo.setText(getResources().getString(R.string.ott_player_pause_play));
                leftRightImg.setVisibility(View.VISIBLE);
                leftRightInfo.setVisibility(View.VISIBLE);
                if (mode == 2) {
                    leftRightInfo.setText(getResources().getString(R.string.ott_player_time_shift));
                } else {
                    leftRightInfo.setText(getResources().getString(R.string.ott_player_fast_rewind_forward));
                }
                if (3 == state) {
                    downInfo.setVisibility(View.GONE);
                    downImg.setVisibility(View.GONE);
                } else {
                    downInfo.setVisibility(View.VISIBLE);
                    downImg.setVisibility(View.VISIBLE);
                    downImg.setImageResource(R.drawable.ottplayer_toast_icon_down);
                    downInfo.setText(R.string.ott_player_program_list);
                }
                break;
            case 1:
                if (mode == 1) {
                    okInfo.setVisibility(View.GONE);
                    okText.setVisibility(View.GONE);
                    leftRightImg.setVisibility(View.GONE);
                    leftRightInfo.setVisibility(View.GONE);
                    downInfo.setVisibility(View.VISIBLE);
                    downImg.setVisibility(View.VISIBLE);
                    downImg.setImageResource(R.drawable.ottplayer_toast_icon_down);
                    downInfo.setText(R.string.ott_player_program_list);
                } else {
                    okInfo.setVisibility(View.VISIBLE);
                    okText.setVisibility(View.VISIBLE);
                    leftRightImg.setVisibility(View.GONE);
                    leftRightInfo.setVisibility(View.GONE);
                    downInfo.setVisibility(View.VISIBLE);
                    downImg.setVisibility(View.VISIBLE);
                    // downImg's drawable is not set in this branch, so it keeps whatever the
                    // layout or an earlier call put there.
                    okInfo.setText(R.string.ott_player_program_list);
                    downInfo.setText(R.string.ott_player_program_switch);
                }
                break;
            case 2:
                okInfo.setVisibility(View.GONE);
                okText.setVisibility(View.GONE);
                leftRightImg.setVisibility(View.GONE);
                leftRightInfo.setVisibility(View.GONE);
                downInfo.setVisibility(View.GONE);
                downImg.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    public void setHistoryToastData(String data) {
        lastWatchTX.setText(data);
    }

    public void setSwitchStartToast() {
        switchStartTv.setVisibility(View.VISIBLE);
        switchEndTv.setVisibility(View.GONE);
    }

    /**
     * Concatenates a prefix string, the formatted resolution and a suffix string. The lookup uses
     * type.ordinal(), so it depends on the declaration order of IPlayer.Definition, and a null
     * type throws.
     */
    public void setwSwitchEndToast(IPlayer.Definition type) {
        switchStartTv.setVisibility(View.GONE);
        switchEndTv.setVisibility(View.VISIBLE);

        switchEndTv.setText(getResources().getString(R.string.ott_player_switch_to_the)
                + Common.getFormatResolutionString(type.ordinal(), getContext().getApplicationContext())
                + getResources().getString(R.string.ott_player_mode));
    }

    public void setItemClickToast(String title) {
        itemClickTv.setText(title);
    }

    // history toast showing
    public boolean isHistoryToastViewShow() {
        // A toast child only ever gets a parent through addView in this class, so a non-null
        // parent here means it is inside this container.
        return getParent() != null && historyToast.getParent() != null;

    }

    // switch toast showing
    public boolean isSwitchToastShow() {
        return getParent() != null && switchToast.getParent() != null;
    }

    // buffer showing
    public boolean isBufferToastShow() {
        return getParent() != null && bufferToast.getParent() != null;
    }

    // keytoast
    public boolean isKeyToastShow() {
        return getParent() != null && keyToast.getParent() != null;
    }

    public void setCannotPlayType(long type) {
        // The long is narrowed to int. Only -1 (program ended) and -2 (program not started) set
        // text; any other value keeps the previous message.
        switch ((int) type) {
            case -1:
                cannotPlayText.setText("本节目已结束，暂无点播资源");
                break;
            case -2:
                cannotPlayText.setText("本节目未开始，暂无点播资源");
                break;

        }

    }


}
