/*
 * A ListView for remote-control navigation whose selection moves one row per DPAD_UP or DPAD_DOWN
 * press and which reports moves to an OnPositionChangeListener. Key-down events for those keys
 * change the selection in dispatchKeyEvent, bounded by isScrollAble, and the listener hears of a
 * move only when the selected index actually changed. setPos and scrollToPosition always notify,
 * while setPosWithoutNotify sets the selection silently. After every layout pass onLayout
 * smooth-scrolls the selected row to the top.
 */
package com.ixraren.ottplayer.standardui.widget.videoselect;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ixraren.protocols.utils.LogUtils;

public class CustomListView extends ListView {

    private static final String TAG = CustomListView.class.getSimpleName();

    private OnPositionChangeListener mListener;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Turns off scroll bars, fading edges, overscroll and the scrolling cache and makes the
     * selector transparent, so the list draws no highlight of its own; clipToPadding false lets
     * rows draw into the padding.
     */
    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(false);
        setScrollingCacheEnabled(false);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setSelector(android.R.color.transparent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // On API 15 and below the selected row is placed at the top padding offset; newer versions
        // use offset 0.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            smoothScrollToPositionFromTop(super.getSelectedItemPosition(),
                    getPaddingTop());
        } else {
            smoothScrollToPositionFromTop(super.getSelectedItemPosition(), 0);
        }
        LogUtils.d(TAG, "[onLayout] super.getSelectedItemPosition:"
                + super.getSelectedItemPosition());
    }

    public void setPos(int position) {
        LogUtils.d(TAG, "[setPos] " + position);
        scrollToPosition(position);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 1 is ACTION_UP: key-up for UP and DOWN is swallowed so ListView never handles it,
        // since the move is made on key-down; other key-ups go to ListView.
        if (1 == event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                default:
                    break;
            }
            return super.dispatchKeyEvent(event);
        }
        // Every key-down is consumed here, so ListView's default key-down handling never runs;
        // only UP and DOWN have an effect.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (isScrollAble(event)) {
                        int index = getSelectedItemPosition();
                        setSelection(index - 1);
                        // Comparing with the old index skips the callback when setSelection left
                        // the position unchanged.
                        if (mListener != null && index != getSelectedItemPosition()) {
                            mListener.notifyPositionChanged(this,
                                    getSelectedItemPosition());
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isScrollAble(event)) {
                        int index = getSelectedItemPosition();
                        setSelection(index + 1);
                        if (mListener != null && index != getSelectedItemPosition()) {
                            mListener.notifyPositionChanged(this,
                                    getSelectedItemPosition());
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mListener = listener;
    }

    public void scrollToPosition(int position) {
        setSelection(position);
        if (mListener != null) {
            mListener.notifyPositionChanged(this, getSelectedItemPosition());
        }
    }

    /**
     * Refuses UP on row 0 and DOWN on row getCount() - 1; with 20 rows, DOWN on row 19 returns
     * false and the selection stays put.
     */
    private boolean isScrollAble(KeyEvent event) {
        int index = getSelectedItemPosition();
        if (index == 0 && KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            return false;
        }
        if (index == getCount() - 1 && KeyEvent.KEYCODE_DPAD_DOWN == event
                .getKeyCode()) {
            return false;
        }
        return true;
    }

    /**
     * Sets the selection without the listener callback, so a listener can move this list in
     * response to another list without the change echoing back.
     */
    public void setPosWithoutNotify(int position) {
        LogUtils.d(TAG, "[setPosWithoutNotify]" + position);
        setSelection(position);
    }

    public interface OnPositionChangeListener {
        public void notifyPositionChanged(View parent, int position);
    }
}
