/*
 * Lays out a row of child views in a FrameLayout and slides them horizontally when a child gains
 * focus. The children before the focused one are pushed off to the left, the focused one and the
 * next expandSize-1 sit side by side, and the rest stack just past the last expanded one.
 * Subclasses supply the children through buildSpringData and remove the view in disattach.
 * buildView must run first so that childsView is filled before focus moves. A weakly referenced
 * handler hides the view after a timeout, each key or touch event restarts that timer, and Back or
 * Escape hides the view at once.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixraren.ottplayer.app.UserAppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;

public abstract class BaseMulitSpringListView extends FrameLayout {

    private final static String TAG = "BaseSpringListView";


    public static final int HIDEOFFSET = 30;

    /**
     * Tag key under which a focus-holding descendant is stored; FixedFocusRecyclerView writes its
     * focused item here, and its focusSearch reads the key from neighbouring lists to restore
     * focus.
     */
    public static final int TAG_FOCUS = R.id.multispringview_tag_focuschild;


    /**
     * Children in logical order, with index 0 leftmost. getOffset and requestChildFocus work with
     * these indexes, not with the FrameLayout's own child order.
     */
    public ArrayList<View> childsView = new ArrayList<>();

    int lastFocusChildIndex;

    /**
     * Number of children, starting at the focused one, laid out fully side by side; the rest are
     * stacked behind the last of them.
     */
    public int expandSize = 2;

    /**
     * Index of the last accepted focused child, updated only when requestChildFocus passes its
     * range check.
     */
    public int cuffentFocus = 0;
    private MHandler handler;
    private static final int MSG_DISSMISS = 10003;


    public BaseMulitSpringListView(Context context) {
        this(context, null);
    }

    public BaseMulitSpringListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseMulitSpringListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A no-argument Handler binds to the looper of the constructing thread, so dismiss
        // messages run on that thread.
        handler = new MHandler(this);
        BaseMulitSpringListView.this.setFocusable(false);

    }

    /**
     * Removes any pending dismiss before queuing a new one, so at most one dismiss message is
     * waiting.
     */
    public void attach(ViewGroup parent) {
        if (handler != null) {
            handler.removeMessages(MSG_DISSMISS);
            handler.sendEmptyMessageDelayed(MSG_DISSMISS
                    , UserAppConfig.VIEW_TOAST_TIME_LONG_MILLSEC);

            LogUtils.v("VIEW--", "[View][BaseMultiSpringListView][attach][dissmiss after 10s");
        }

    }

    public abstract void disattach(ViewGroup parent);


    /**
     * Routes through attach or disattach with the current parent, so the parent has to be a
     * ViewGroup or null for the cast.
     */
    public void show(boolean show) {
        if (show) {
            attach((ViewGroup) getParent());
        } else {
            disattach((ViewGroup) getParent());
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.v("VIEW--", "[View][BaseMultiSpringListView][dispatchKeyEvent()]");
        // Every key event first cancels the pending dismiss; only keys other than Back and Escape
        // re-arm it, since those hide the view instead.
        if (handler != null) {
            handler.removeMessages(MSG_DISSMISS);
        }
        if (event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_DISSMISS
                        , UserAppConfig.VIEW_TOAST_TIME_LONG_MILLSEC);
                LogUtils.v("VIEW--", "[View][BaseMultiSpringListView][dispatchKeyEvent][dissmiss " +
                        "after " +
                        "10s");
            }
        }

        boolean ret = true;
        // Back and Escape return true on both down and up, so they never reach children; the view
        // is hidden only on the up event, so one press hides it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent
                .KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                show(false);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the full dismiss timeout before normal dispatch.
        if (handler != null) {
            handler.removeMessages(MSG_DISSMISS);
            handler.sendEmptyMessageDelayed(MSG_DISSMISS
                    , UserAppConfig.VIEW_TOAST_TIME_LONG_MILLSEC);
        }
        return super.dispatchTouchEvent(ev);
    }

    public ArrayList<View> getChildsView() {
        return childsView;
    }


    /**
     * Copies the set's elements into a new raw ArrayList in the set's iteration order; an empty
     * set gives an empty list.
     */
    public ArrayList setToList(Set src) {
        Object[] objects = src.toArray();
        ArrayList ret = new ArrayList();
        if (objects != null && objects.length > 0) {
            for (Object o : objects) {
                ret.add(o);
            }
        }
        return ret;
    }

    public abstract ArrayList<SpringViewMolde> buildSpringData();

    /**
     * Builds each child from its (builder, data) pair and keeps only the non-null results, so
     * childsView can hold fewer entries than buildSpringData returned.
     */
    public void buildView() {
        ArrayList<SpringViewMolde> arrays = buildSpringData();

        int childsize = arrays.size();
        childsView.clear();
        for (int i = 0; i < childsize; i++) {
            View childview = arrays.get(i).view.buildView(arrays.get(i).data);
            if (childview != null) {
                childsView.add(childview);
            }
        }

        if (childsView.isEmpty()) {
            return;
        }
        // Children are added last-to-first, so index 0 is added last and FrameLayout draws it on
        // top of the children to its right, which slide under it.
        for (int i = childsView.size() - 1; i >= 0; i--) {
            addView(childsView.get(i));
        }
    }


    /**
     * Animates each child over 300 ms from its current translationX to the target from getOffset;
     * a child already at its target is left alone, so repeating the same focus starts no
     * animation.
     */
    private void initTransationX(int focusIndex, int expandsize) {
        int size = childsView.size();
        for (int i = 0; i < size; i++) {
            View child = childsView.get(i);
            float startX = child.getTranslationX();
            // HIDEOFFSET serves both as the visible sliver of the child just before focus and as
            // the gap past the last expanded child.
            int transationX = getOffset(focusIndex, expandsize, i, BaseMulitSpringListView.HIDEOFFSET, BaseMulitSpringListView.HIDEOFFSET, childsView);
            if (startX != transationX) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationX", startX, transationX);
                Log.d(TAG, getClass().getName() + ",transationX:" + transationX + ",startX:" + startX + "with index:" + i + ",with size:" + size);
                animator.setDuration(300);
                animator.start();
            }
        }
    }


    // Children before the focused one are pushed out to the left, the expanded ones follow each other,
    // and the rest are stacked after the last expanded child.
    private int getOffset(int focusIndex, int expandSize, int index, int spacing, int base, ArrayList<View> childsView) {
        // Offsets are measured from the left edge that all children share and are based on
        // getLayoutParams().width, so each child needs a fixed pixel width. Example with widths of
        // 100, spacing and base of 30, focusIndex 2, expandSize 2 and five children: child 0 gets
        // -100, child 1 gets 30-100=-70, child 2 gets -70+100=30, child 3 gets 30+100=130, and
        // child 4 gets 130+100+30-100=160.
        if (index < focusIndex) {
            if (index - focusIndex == -1) {
                return spacing - childsView.get(index).getLayoutParams().width;
            } else {
                return -childsView.get(index).getLayoutParams().width;
            }
        } else if (index == 0 && focusIndex == 0) {
            return 0;
        } else if (index < focusIndex + expandSize) {
            return getOffset(focusIndex, expandSize, index - 1, spacing, base, childsView) + childsView.get(index - 1).getLayoutParams().width;
        } else {
            // Every child past the expanded run gets the same right edge, base pixels beyond the
            // last expanded child's right edge, so these children pile up behind one another.
            int lastExpanded = focusIndex + expandSize - 1;
            return getOffset(focusIndex, expandSize, lastExpanded, spacing, base, childsView) + childsView.get(lastExpanded).getLayoutParams().width + base - childsView.get(index).getLayoutParams().width;
        }
    }


    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        Log.d(TAG, "onRequestFocusInDescendants");
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        Log.d(TAG, "requestChildFocus" + childsView.indexOf(child) + "--focus:" + childsView.indexOf(focused));

        // Focus on an index above size-expandSize passes to super without moving anything, so
        // fewer than expandSize children are never left expanded. With five children and
        // expandSize 2, focus on index 4 keeps the current layout, while index 3 still shifts it.
        int focusIndex = childsView.indexOf(child);
        if (focusIndex > childsView.size() - expandSize) {
        } else {
            cuffentFocus = focusIndex;
            // In touch mode, focus landing on index 1 does not slide the row unless there are at
            // most two children; outside touch mode every accepted focus animates.
            if (!TouchScreenConstants.isInTouchMode || focusIndex != 1 || focusIndex >= childsView.size() - 1)
                initTransationX(focusIndex, expandSize);
            lastFocusChildIndex = focusIndex;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface ViewModeContract<T> {
        public View buildView(T data);
    }

    /**
     * Pairs a builder with the data it is given; buildView calls view.buildView(data) for each
     * entry, so view must be set.
     */
    public static class SpringViewMolde<T> {


        public ViewModeContract<T> view;

        public T data;


    }

    /**
     * Holds the view through a weak reference, so a queued dismiss message cannot keep it alive;
     * once the view is collected, the message is ignored.
     */
    private static class MHandler extends Handler {

        private WeakReference<BaseMulitSpringListView> selfview;

        public MHandler(BaseMulitSpringListView volumeControlView) {
            selfview = new WeakReference<>(volumeControlView);
        }

        @Override
        public void handleMessage(Message msg) {

            if (selfview == null || selfview.get() == null) {
                return;
            }

            // Only a view that is still VISIBLE is hidden, so a dismiss for a view that is already
            // hidden does nothing.
            if (msg.what == MSG_DISSMISS) {
                if (selfview.get().getVisibility() == VISIBLE) {
                    selfview.get().show(false);
                    LogUtils.v("MSG--", "[BaseMulitSpringListView][MSG][MSG_DISSMISS]");
                }

            }
        }
    }

}
