/*
 * Vertical list widget for d-pad navigation that controls where focus goes and how the focused
 * item is drawn. Focus search asks the layout manager first, then FocusFinder inside this list. At
 * the ends it either keeps focus in place or jumps to the neighbour views given to setFocusView,
 * reusing the child a neighbour stored under its TAG_FOCUS tag in requestChildFocus. The focused
 * child is drawn last so an enlarged item overlaps its neighbours, and rectangle requests go to
 * the layout manager for fixed-row scrolling. scrollAndFocusTo focuses an adapter position,
 * scrolling first with a scroll listener when it is off screen. Key handling adds end-of-list
 * bounce animations and a throttle on the right key.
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
import com.ixraren.ottplayer.standardui.utils.TouchScreenConstants;
import com.ixraren.ottplayer.util.BounceAnimHelper;
import com.ixraren.ottplayer.util.HeaderViewBuilder;
import com.ixraren.protocols.utils.LogUtils;

public class OTTFixedFocusRecyclerView extends RecyclerView {
    public static final String TAG = "OTTFixedFocusRecyclerView--";

    //两个逻辑焦点
    View nextFocusLeft, nextFocusRight;
    /**
     * Child that was focused at the last key release; the end bounce plays only when the next up
     * or down press starts from this same child.
     */
    private View mLastFocusedChild;
    private View mFocused;
    /**
     * Static, so the 150 ms right-key throttle is shared by every instance; it is updated after
     * each event passed to super.
     */
    private static long lastKeyeventTime; // 上次按键的相应事件
    private BounceAnimHelper animHelper;
    /**
     * Holder last looked up by scrollAndFocusTo or by its scroll listener; the two share this
     * field instead of passing it.
     */
    private ViewHolder fvh;
    /**
     * Built by the first off-screen scrollAndFocusTo call and kept for every later call.
     */
    private OnScrollListener scrollListener;
    /**
     * Adapter position that the non-touch listener focuses; each off-screen call overwrites it.
     */
    private int scrollTargetPos;

    /**
     * Shared by all constructors. Custom drawing order lets the focused child draw last, and
     * turning off clipping lets an enlarged item draw outside its bounds.
     */
    private void init() {
        animHelper = new BounceAnimHelper();
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        final int focusedChild = indexOfChild(getFocusedChild());
        if (focusedChild == -1) {
            return i;
        }
        // Swaps the focused child with the last drawing slot. Example: 5 children and focus at
        // index 2: i 2 returns 4, i 4 returns 2, and every other i returns itself.
        if (focusedChild == i) {
            // Current selected view is the last in drawing order.
            return getChildCount() - 1;
        }
        if (i == getChildCount() - 1) {
            // This is currently the last in drawing order, but is not selected.
            // Give it the index of the previously selected view.
            return focusedChild;
        }
        return i;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect,
                                                 boolean immediate) {
        // Hands the request straight to the layout manager, whose override may scroll the item to
        // a fixed row; its answer is returned as is.
        return getLayoutManager().requestChildRectangleOnScreen(this, child, rect, immediate);
    }

    /**
     * Targets for left and right moves once nothing in that direction is found inside this list; a
     * null target blocks that direction.
     */
    public void setFocusView(View left, View right) {
        nextFocusLeft = left;
        nextFocusRight = right;
    }

    public OTTFixedFocusRecyclerView(Context context) {
        super(context);
        init();
    }

    public OTTFixedFocusRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OTTFixedFocusRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public View focusSearch(final View focused, final int direction) {
        System.out.println(this + " requestChildFocus()");

        Log.d(TAG, "focus search----------------" + (focused == null ? "foucsview  null" : "focus view not null"));
        //layout manage 拦截佳点 处理
        View intercept = getLayoutManager().onInterceptFocusSearch(focused, direction);
        // The layout manager gets the first chance, and a non-null answer ends the search.
        if (intercept != null) {
            Log.d(TAG, "focus search intercept--" + intercept.getClass().getSimpleName());
            return intercept;
        }

        // 完全由系统计算下一个焦点位置
        View result = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        // The search is rooted at this list, so null means no candidate inside the list in that
        // direction.
        if (result == null) {
            Log.d(TAG, "focus finder return focus view null ");

            // A focused view that is no longer inside an item view ends the search with null.
            if (findContainingItemView(focused) == null) {
                Log.d(TAG, "panic, focused view is not a child anymore, cannot call super.");
                return null;
            }

            //到达两端
            int targetIndex = this.getChildAdapterPosition(focused);

            // An up or down press at position 0 or at itemCount - 2 (8 when there are 10 items)
            // returns null, so focus stays; either direction matches at either end.
            if ((targetIndex == getAdapter().getItemCount() - 2 || targetIndex == 0)
                    && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
                Log.d(TAG, "reach the end ,recyclerview focus search return null ");
                return null;
            }
            //移动到相邻的view
            if (direction == FOCUS_LEFT) {
                if (nextFocusLeft == null) {
                    return null;
                }
                // A neighbour of this class tags itself with its last focused child, which is
                // restored here; otherwise its first child is used. The cast requires
                // nextFocusLeft to be a ViewGroup.
                if (nextFocusLeft.getTag(BaseMulitSpringListView.TAG_FOCUS) != null) {
                    return (View) nextFocusLeft.getTag(BaseMulitSpringListView.TAG_FOCUS);
                } else {
                    return ((ViewGroup) nextFocusLeft).getChildAt(0);
                }
            } else if (direction == FOCUS_RIGHT) {
                if (nextFocusRight == null) {
                    return null;
                }

                // Right moves are blocked while the adapter's static refreshing flag is set, or
                // while the neighbour header group shows its empty view.
                if (OTTFixedFocusRecyclerAdapter.refreshing) {
                    return null;
                }

                if (nextFocusRight instanceof HeaderViewBuilder.HeaderViewGroup) {
                    boolean isEmptyViewShow = ((HeaderViewBuilder.HeaderViewGroup) nextFocusRight).isEmptyViewShow();
                    LogUtils.d("VIEW--", "[FixedFocusRecyclerView][focusSearch][nextFocusRight][isEmptyViewShow] : " + isEmptyViewShow);

                    if (isEmptyViewShow) {
                        return null;
                    }
                }
                if (nextFocusRight.getTag(BaseMulitSpringListView.TAG_FOCUS) != null) {
                    return (View) nextFocusRight.getTag(BaseMulitSpringListView.TAG_FOCUS);
                } else {
                    // Without a remembered child, carousel adapters map the adapter's static
                    // currentPos to a child index, capped at 4 for categories and 6 for channels,
                    // and a negative value picks 0. Example: currentPos 9 gives 4 or 6, and
                    // currentPos 2 gives 2. getChildAt returns null when the neighbour has fewer
                    // children.
                    if (getAdapterType() == OTTFixedFocusRecyclerAdapter.ADAPTER_TYPE.CAROUSEL_CATEGORY) {
                        int requestFocusIndex;
                        if (OTTFixedFocusRecyclerAdapter.currentPos < 0) {
                            requestFocusIndex = 0;
                            return ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex);
                        } else {
                            requestFocusIndex = OTTFixedFocusRecyclerAdapter.currentPos < 4 ? OTTFixedFocusRecyclerAdapter.currentPos : 4;
                        }
                        LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][COURSEL_PROGRAMMENU][requestFocusIndex] : " + requestFocusIndex);

                        LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][COURSEL_PROGRAMMENU] " + ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex));
                        return ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex);
                    } else if (getAdapterType() == OTTFixedFocusRecyclerAdapter.ADAPTER_TYPE.CAROUSEL_CHANNEL) {
                        int requestFocusIndex;
                        if (OTTFixedFocusRecyclerAdapter.currentPos < 0) {
                            requestFocusIndex = 0;
                            return ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex);
                        } else {
                            requestFocusIndex = OTTFixedFocusRecyclerAdapter.currentPos < 6 ? OTTFixedFocusRecyclerAdapter.currentPos : 6;
                        }
                        LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][COURSEL_PROGRAMMENU][requestFocusIndex] : " + requestFocusIndex);

                        LogUtils.d("DB--", "[FixedFocusRecyclerView][focusSearch][COURSEL_PROGRAMMENU] " + ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex));
                        return ((ViewGroup) nextFocusRight).getChildAt(requestFocusIndex);
                    } else {
                        return ((ViewGroup) nextFocusRight).getChildAt(0);
                    }
                }

            }
            Log.d(TAG, "do super.forcus search-- ");
            // Other cases fall through to RecyclerView's own search, which can ask the layout
            // manager's onFocusSearchFailed and keep focus in place.
            return super.focusSearch(focused, direction);
        } else {
            Log.d(TAG, "focus finder return focus view ," + result.getClass().getSimpleName());
            return result;
        }
    }


    private OTTFixedFocusRecyclerAdapter.ADAPTER_TYPE getAdapterType() {
        // The cast throws ClassCastException unless the adapter is an
        // OTTFixedFocusRecyclerAdapter.
        OTTFixedFocusRecyclerAdapter adapter = (OTTFixedFocusRecyclerAdapter) getAdapter();
        return adapter.getType();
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
        super.requestChildFocus(child, focused);

        mFocused = focused;
        // Tagging this view with the newly focused descendant lets a neighbouring list's
        // focusSearch send focus back to the same item.
        setTag(BaseMulitSpringListView.TAG_FOCUS, mFocused);
        System.out.println(" playersysinfo,requestChildFocus()--" + "setFocusTag:child index" + indexOfChild(mFocused) + ",hascode:" + hashCode());
    }

    //滚动去指定focus，同时focus到指定view
    public void scrollAndFocusTo(final int currentFocus) {
        LogUtils.d(TAG, "scrollAndFocusTo(" + currentFocus + ")");


        // A holder is found only when the position is already laid out; then focus is given at
        // once, otherwise the list scrolls first and a listener gives focus.
        fvh = findViewHolderForAdapterPosition(currentFocus);

        if (fvh != null) {
            if (TouchScreenConstants.isInTouchMode) {
                // An existing tag means a listener from an earlier call is still attached, so only
                // the target position is updated.
                final boolean listening = getTag(R.id.ottfixfoucsrv_tag_focus_pos) != null;
                setTag(R.id.ottfixfoucsrv_tag_focus_pos, currentFocus);
                // A listener is added only while none is tagged. It refocuses the tagged position
                // on every scroll and removes itself once that tag reads null.
                if (!listening) addOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        Object focusInPos = getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                        if (focusInPos != null) {
                            LayoutManager manage = getLayoutManager();
                            View posView = manage.findViewByPosition((Integer) focusInPos);

                            if (posView != null && posView.getVisibility() == VISIBLE && !posView.isFocused()) {
                                posView.requestFocus();
                            }
                        } else {
                            removeOnScrollListener(this);
                        }
                    }
                });
            }
            int pos = fvh.getLayoutPosition();

            LayoutManager manage = getLayoutManager();
            View posView = manage.findViewByPosition(pos);
            // requestFocusFromTouch leaves touch mode before requesting focus, so a view focusable
            // only outside touch mode can still take it.
            posView.requestFocusFromTouch();
            LogUtils.d(TAG, "scrollAndFocusTo(" + currentFocus + ")" + "[requestFocus(" + pos + ")]");
        } else {
            // The listener is built on the first off-screen call only. Later calls re-add that
            // same listener, which reads the latest target from scrollTargetPos, or in touch mode
            // from the focus-position tag.
            scrollTargetPos = currentFocus;
            if (TouchScreenConstants.isInTouchMode) {
                setTag(R.id.ottfixfoucsrv_tag_focus_pos, currentFocus);
            }
            if (scrollListener == null) {
                if (TouchScreenConstants.isInTouchMode) {
                    scrollListener = new OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            Object focusInPos = getTag(R.id.ottfixfoucsrv_tag_focus_pos);
                            if (focusInPos != null) {
                                LayoutManager manage = getLayoutManager();
                                View posView = manage.findViewByPosition((Integer) focusInPos);
                                if (posView != null && posView.getVisibility() == VISIBLE && !posView.isFocused()) {
                                    posView.requestFocus();
                                }
                            } else {
                                removeOnScrollListener(this);
                            }

                        }
                    };
                } else {
                    scrollListener = new OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // Acts on the first scroll callback only: it focuses scrollTargetPos
                            // if that item is now attached, then removes itself either way.
                            fvh = findViewHolderForAdapterPosition(scrollTargetPos);
                            if (fvh != null) {
                                int pos = fvh.getLayoutPosition();
                                LayoutManager manage = getLayoutManager();
                                View posView = manage.findViewByPosition(pos);
                                posView.requestFocusFromTouch();
                                LogUtils.d(TAG, "else scrollAndFocusTo(" + scrollTargetPos + ")" + "[requestFocus(" + pos + ")]");
                            }
                            removeOnScrollListener(scrollListener);
                        }
                    };
                }
            }
            // scrollToPosition jumps without animation, and the layout it triggers reports a
            // scroll to the listener, which then gives focus.
            addOnScrollListener(
                    scrollListener);
            scrollToPosition(currentFocus);
        }
    }

    @Override
    public void onViewAdded
            (View
                     child) {
        super.onViewAdded(child);
    }

    @Override
    public boolean dispatchKeyEvent
            (KeyEvent
                     event) {
        View focusedView = getFocusedChild();
        // The position is read before dispatch, so the bounce checks see where focus was when the
        // key arrived.
        int pos = getChildAdapterPosition(focusedView);
        // Any running bounce is cleared on every key event, both press and release.
        animHelper.clearAnimation();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            animTop(event, focusedView, pos);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            animBottom(event, focusedView, pos);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            long current = System.currentTimeMillis();
            // A right press within 150 ms of the last dispatched event is consumed without moving
            // focus. Example: presses at 0, 100 and 200 ms: 100 is dropped and 200 passes, because
            // a dropped event does not update lastKeyeventTime.
            if (event.getAction() == KeyEvent.ACTION_DOWN && current - lastKeyeventTime < 150) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Recording the child on release lets animTop and animBottom tell a repeat press on
            // the end item from the press that moved focus there.
            mLastFocusedChild = focusedView;
            animHelper.resetPressStatus();
        }
        boolean flag = super.dispatchKeyEvent(event);
        lastKeyeventTime = System.currentTimeMillis();
        return flag;
    }

    private void animTop(KeyEvent event, View focusedView, int pos) {
        if (!AppConfig.config.showListAnim) {
            return;
        }
        // Bounces only when the first item was already focused at the previous release, so a
        // second up press at the top triggers it; the item needs both its scale and focus views.
        if (pos == 0 && mLastFocusedChild == focusedView) {
            LogUtils.e("DB--", "dispatchKeyEvent: anim ...Top");
            focusedView = getFocusedChild();
            View zoomView = focusedView.findViewById(R.id.ottplayer_fl_scale);
            View callView = focusedView.findViewById(R.id.ottplayer_focus_view);
            if (zoomView == null || callView == null) {
                return;
            }
            animHelper.anim(event, 4, zoomView, callView);
        }
    }

    private void animBottom(KeyEvent event, View focusedView, int pos) {
        if (!AppConfig.config.showListAnim) {
            return;
        }
        // Same check at the other end, for the item at itemCount - 2, passing code 1.
        if (pos == getAdapter().getItemCount() - 2 && mLastFocusedChild == focusedView) {
            LogUtils.e("DB--", "dispatchKeyEvent: anim ...Bottom");
            focusedView = getFocusedChild();
            View zoomView = focusedView.findViewById(R.id.ottplayer_fl_scale);
            View callView = focusedView.findViewById(R.id.ottplayer_focus_view);
            if (zoomView == null || callView == null) {
                return;
            }
            animHelper.anim(event, 1, zoomView, callView);
        }
    }

    private void animRight
            (KeyEvent
                     event, View
                     focusedView, int pos) {
        if (!AppConfig.config.showListAnim) {
            return;
        }
        // Plays code 2 on the currently focused item with no position or repeat check.
        focusedView = getFocusedChild();
        View zoomView = focusedView.findViewById(R.id.ottplayer_fl_scale);
        View callView = focusedView.findViewById(R.id.ottplayer_focus_view);
        animHelper.anim(event, 2, zoomView, callView);

    }

    private void animLeft
            (KeyEvent
                     event, View
                     focusedView, int pos) {
        if (!AppConfig.config.showListAnim) {
            return;
        }
        // Plays code 3 on the currently focused item with no position or repeat check.
        focusedView = getFocusedChild();
        View zoomView = focusedView.findViewById(R.id.ottplayer_fl_scale);
        View callView = focusedView.findViewById(R.id.ottplayer_focus_view);
        animHelper.anim(event, 3, zoomView, callView);
    }

    /**
     * Callback taking a parent, a focused view and a direction and returning a focus target; both
     * layout managers hold a public field of this type.
     */
    public interface onFocusSearchFaildListener {
        View onFocusSearchFaildListener(final ViewGroup parent, final View focused, final int direction);
    }

}
