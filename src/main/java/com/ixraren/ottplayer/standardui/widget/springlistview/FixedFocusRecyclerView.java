/*
 * Extends RecyclerView for remote-control navigation across a row of lists. The focused item is
 * drawn last so it can overlap its neighbours, and the focused view is stored under
 * BaseMulitSpringListView.TAG_FOCUS. focusSearch decides where focus goes when no item lies in the
 * pressed direction: Left and Right go to the views given to setFocusView, preferring the view
 * remembered in their tag and otherwise picking a child by adapter type and shared static
 * positions. Key dispatch plays a bounce animation when Up or Down is pressed again at the list's
 * ends. scrollAndFocusTo brings a position into view and focuses it.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.standardui.ui.StandardPlaySettingSpringView;
import com.ixraren.ottplayer.util.BounceAnimHelper;
import com.ixraren.ottplayer.util.HeaderViewBuilder;
import com.ixraren.protocols.utils.LogUtils;

public class FixedFocusRecyclerView extends RecyclerView {

    public static final String TAG = "FOCUSSS--";
    private View mFocused;
    /**
     * Child that held focus at the last key-up; an Up or Down press animates only if focus is
     * still on this same child.
     */
    private View mLastFocusedChild;
    private RecyclerView.ViewHolder fvh;
    /**
     * Kept so that a new scrollAndFocusTo call can remove a listener still waiting from an earlier
     * call.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private boolean ShowVoiceCircle = false;


    /**
     * Neighbour views that focus moves into on Left and Right when no item in this list lies in
     * that direction; set by setFocusView and may be null.
     */
    View nextFocusLeft;
    View nextFocusRight;


    private BounceAnimHelper animHelper;

    public FixedFocusRecyclerView(Context context) {
        super(context);
        init();
    }

    public FixedFocusRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedFocusRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        animHelper = new BounceAnimHelper();
        // Drawing order has to be enabled for getChildDrawingOrder to take effect, and with
        // clipping off an enlarged focused item can draw past its bounds.
        this.setChildrenDrawingOrderEnabled(true);
        this.setClipChildren(false);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot so it is drawn above all others. With
        // five children and focus on index 1, slot 1 draws child 4 and slot 4 draws child 1; with
        // no focused child the order is unchanged.
        int focusChildIndex = indexOfChild(getFocusedChild());
        if (focusChildIndex == -1) {
            return i;
        }
        if (focusChildIndex == i) {
            return getChildCount() - 1;
        }
        if (i == getChildCount() - 1) {
            return focusChildIndex;
        }
        return i;
    }


    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // Leaves the scroll needed to reveal a child rectangle wholly to the layout manager.
        return getLayoutManager()
                .requestChildRectangleOnScreen(this, child, rect, immediate);
    }

    public void setFocusView(View nextFocusLeft, View nextFocusRight) {
        this.nextFocusLeft = nextFocusLeft;
        this.nextFocusRight = nextFocusRight;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        System.out.println(this + " requestChildFocus()");
        Log.d(TAG, "focus search----------------" + (focused == null ? "foucsview  null" : "focus view not null"));
        // The layout manager gets the first chance. FocusFinder then searches only inside this
        // RecyclerView, so a null result means no item lies in that direction and the rules below
        // apply.
        View result = getLayoutManager().onInterceptFocusSearch(focused, direction);
        if (result != null) {
            Log.d(TAG, "focus search intercept--" + result.getClass().getSimpleName());
            return result;
        }
        View assignView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (assignView == null) {
            Log.d(TAG, "focus finder return focus view null ");
            // A focused view that is no longer inside an item cannot be resolved, so returning
            // null keeps focus where it is.
            if (findContainingItemView(focused) == null) {
                Log.d(TAG, "panic, focused view is not a child anymore, cannot call super.");
                return null;
            }
            // At adapter position 0 or itemCount-2, an Up or Down move that found no item returns
            // null, keeping focus inside the list; animBottom uses the same itemCount-2 position
            // as the bottom.
            if ((getChildAdapterPosition(focused) == getAdapter().getItemCount() - 2 || getChildAdapterPosition(focused) == 0) && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)) {
                Log.d(TAG, "reach the end ,recyclerview focus search return null ");
                return null;
            }

            if (direction == FOCUS_LEFT) {
                if (nextFocusLeft == null) {
                    return null;
                }
                // A neighbour that remembers a focused descendant under TAG_FOCUS gets that view
                // back; otherwise its first child is taken, so a neighbour without the tag must be
                // a ViewGroup.
                if (nextFocusLeft.getTag(BaseMulitSpringListView.TAG_FOCUS) != null) {
                    return (View) nextFocusLeft.getTag(BaseMulitSpringListView.TAG_FOCUS);
                }
                return ((ViewGroup) nextFocusLeft).getChildAt(0);
            } else if (direction == FOCUS_RIGHT) {
                if (nextFocusRight == null) {
                    return null;
                }

                //if item is loading stop focus search
                if (FixedFocusRecyclerAdapter.refreshing) return null;

                //增加右边空布局不获取焦点
                if (nextFocusRight instanceof HeaderViewBuilder.HeaderViewGroup) {
                    boolean isEmptyViewShow = ((HeaderViewBuilder.HeaderViewGroup) nextFocusRight).isEmptyViewShow();
                    LogUtils.d("VIEW--", "[FixedFocusRecyclerView][focusSearch][nextFocusRight][isEmptyViewShow] : " + isEmptyViewShow);
                    if (isEmptyViewShow) return null;
                }

                if (nextFocusRight.getTag(BaseMulitSpringListView.TAG_FOCUS) != null) {
                    return (View) nextFocusRight.getTag(BaseMulitSpringListView.TAG_FOCUS);
                }
                // Without a remembered tag, the target child depends on this list's adapter type
                // and on static positions held in FixedFocusRecyclerAdapter, so those must be
                // current before focus leaves.
                if (getAdapterType() == FixedFocusRecyclerAdapter.ADAPTER_TYPE.COURSEL_PROGRAMMENU) {
                    if (FixedFocusRecyclerAdapter.currentPos < 0)
                        return ((ViewGroup) nextFocusRight).getChildAt(0);
                    // The target index is currentPos capped at 6, and a negative currentPos falls
                    // back to child 0: currentPos 3 picks child 3, and currentPos 9 picks child 6.
                    int requestFocusIndex = FixedFocusRecyclerAdapter.currentPos < 6 ? FixedFocusRecyclerAdapter.currentPos : 6;
                    LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][COURSEL_PROGRAMMENU][requestFocusIndex] : " + requestFocusIndex);
                    LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][COURSEL_PROGRAMMENU] " + ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex));
                    return ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex);
                } else if (getAdapterType() == FixedFocusRecyclerAdapter.ADAPTER_TYPE.SHOP_MENU) {
                    // SHOP_MENU uses the same index rule but picks from the header group's target
                    // view, so nextFocusRight must be a HeaderViewGroup here.
                    if (FixedFocusRecyclerAdapter.currentPos < 0)
                        return ((ViewGroup) ((HeaderViewBuilder.HeaderViewGroup) nextFocusRight).getTargetView()).getChildAt(0);
                    int requestFocusIndex = FixedFocusRecyclerAdapter.currentPos < 6 ? FixedFocusRecyclerAdapter.currentPos : 6;
                    LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][SHOP_MENU][requestFocusIndex] : " + requestFocusIndex);
                    LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][SHOP_MENU] " + ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex));
                    return ((ViewGroup) ((HeaderViewBuilder.HeaderViewGroup) nextFocusRight).getTargetView()).getChildAt(requestFocusIndex);
                } else if (getAdapterType() == FixedFocusRecyclerAdapter.ADAPTER_TYPE.TXT) {
                    // TXT returns to the sub-setting selected for the current left-hand entry; an
                    // index outside 0 to subSettingDataSize-1 falls back to child 0.
                    int i = StandardPlaySettingSpringView.selectedPos[StandardPlaySettingSpringView.leftPosition];
                    if (i < 0 || i >= StandardPlaySettingSpringView.subSettingDataSize) {
                        i = 0;
                    }
                    return ((ViewGroup) nextFocusRight).getChildAt(i);
                } else {
                    return ((ViewGroup) nextFocusRight).getChildAt(0);
                }
            } else {
                Log.d(TAG, "do super.forcus search-- ");
                // Any other direction with no item found goes to RecyclerView's own search, which
                // can look beyond this list.
                return super.focusSearch(focused,direction);
            }
        }

        Log.d(TAG, "focus finder return focus view ," + assignView.getClass().getSimpleName());
        return assignView;
    }

    private FixedFocusRecyclerAdapter.ADAPTER_TYPE getAdapterType() {
        // The adapter is cast without a check, so it must be a FixedFocusRecyclerAdapter.
        return ((FixedFocusRecyclerAdapter)(getAdapter())).getType();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        System.out.println(this + " requestChildFocus()");
        // Recording after super keeps the tag on the newest focused descendant, which focusSearch
        // in a neighbouring list reads to restore focus here.
        super.requestChildFocus(child, focused);
        mFocused = focused;
        setTag(BaseMulitSpringListView.TAG_FOCUS, mFocused);
        System.out.println(" playersysinfo," + "requestChildFocus()--setFocusTag:child index" + indexOfChild(mFocused) + ",hascode:" + this.hashCode());
    }


    public void scrollAndFocusTo(final int currentFocus) {
        // A holder is found only if the position is currently laid out; in that case its view is
        // focused directly.
        fvh = findViewHolderForAdapterPosition(currentFocus);
        if (fvh != null) {
            int position = fvh.getLayoutPosition();
            getLayoutManager().findViewByPosition(position).requestFocus();
        } else {
            if (scrollListener != null) {
                removeOnScrollListener(scrollListener);
            }
            // Otherwise a one-shot listener replaces any earlier one, and scrollToPosition runs.
            // The first scroll callback focuses the item if it is now bound, and the listener is
            // removed on that callback whether or not focus was set.
            scrollListener = new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    fvh = findViewHolderForAdapterPosition(currentFocus);
                    if (fvh != null) {
                        int position = fvh.getLayoutPosition();
                        getLayoutManager().findViewByPosition(position).requestFocus();
                    }
                    removeOnScrollListener(scrollListener);
                }
            };
            addOnScrollListener(scrollListener);
            scrollToPosition(currentFocus);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

    }

    public interface onFocusSearchFaildListener {
        public View onFocusSearchFaildListener(ViewGroup treadyView, View focused, int direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The focused child and its adapter position are read before super can move focus, so they
        // describe where focus was when the key arrived.
        View focusedChild = getFocusedChild();
        int position = getChildAdapterPosition(focusedChild);
        // Any running bounce is stopped on every key event before a new one may start.
        animHelper.clearAnimation();


        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            animTop(event, focusedChild, position);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            animBottom(event, focusedChild, position);
        }

        // On key-up the current focused child is remembered, so an Up or Down press animates only
        // when focus has stayed on the same child since the last key-up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            mLastFocusedChild = focusedChild;
            animHelper.resetPressStatus();
        }

        return super.dispatchKeyEvent(event);
    }

    private void animTop(KeyEvent event, View focusedChild, int position) {
        // Does nothing when list animation is off in the app config; otherwise it animates only at
        // adapter position 0, and only if the focused item contains both the scale view and the
        // focus view.
        if (!AppConfig.config.showListAnim) return;
        if (position == 0) {
            if (mLastFocusedChild == focusedChild) {
                LogUtils.e("DB--", "dispatchKeyEvent: anim ...Top");
                focusedChild = getFocusedChild();
                View view1 = focusedChild.findViewById(R.id.ottplayer_fl_scale);
                View view2 = focusedChild.findViewById(R.id.ottplayer_focus_view);
                if (view1 == null || view2 == null) return;
                animHelper.anim(event, 4, view1, view2);
            }
        }
    }

    private void animBottom(KeyEvent event, View focusedChild, int position) {
        if (!AppConfig.config.showListAnim) return;
        // The bottom check uses itemCount-2, the same position focusSearch treats as the bottom
        // item.
        if (position == getAdapter().getItemCount() - 2) {
            if (mLastFocusedChild == focusedChild) {
                LogUtils.e("DB--", "dispatchKeyEvent: anim ...Bottom");
                focusedChild = getFocusedChild();
                View view1 = focusedChild.findViewById(R.id.ottplayer_fl_scale);
                View view2 = focusedChild.findViewById(R.id.ottplayer_focus_view);
                if (view1 == null || view2 == null) return;
                animHelper.anim(event, 1, view1, view2);
            }
        }
    }

    /**
     * No position, same-child or null check is made here, so the focused item must contain both
     * views.
     */
    private void animRight(KeyEvent event, View focusedChild, int position) {
        if (!AppConfig.config.showListAnim) return;
        focusedChild = getFocusedChild();
        View view1 = focusedChild.findViewById(R.id.ottplayer_fl_scale);
        View view2 = focusedChild.findViewById(R.id.ottplayer_focus_view);
        animHelper.anim(event, 2, view1, view2);
    }

    private void animLeft(KeyEvent event, View focusedChild, int position) {
        if (!AppConfig.config.showListAnim) return;
        focusedChild = getFocusedChild();
        View view1 = focusedChild.findViewById(R.id.ottplayer_fl_scale);
        View view2 = focusedChild.findViewById(R.id.ottplayer_focus_view);
        animHelper.anim(event, 3, view1, view2);
    }

    /**
     * Stores the flag and invalidates so that the list is redrawn.
     */
    public void ShowVoiceCircle(boolean show) {
        this.ShowVoiceCircle = show;
        this.invalidate();
    }

    public boolean isShowVoiceCircle() {
        return ShowVoiceCircle;
    }
}
