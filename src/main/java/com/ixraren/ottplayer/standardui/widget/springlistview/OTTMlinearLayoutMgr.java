/*
 * Vertical layout for OTTFixedFocusRecyclerView, which forwards rectangle requests here, so moving
 * focus scrolls the focused item to the row the child at index FIXPOS had when first captured.
 * That anchor is captured once in fixedY. Requests it cannot serve, such as horizontal lists or
 * items above the anchor, use the default scroll. A failed focus search keeps focus on the current
 * view, and layout index errors are printed instead of thrown.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixraren.protocols.utils.LogUtils;

public class OTTMlinearLayoutMgr extends LinearLayoutManager {


    // 设置保持的 pos
    public int FIXPOS = 5;
    public int focusDirection;
    /**
     * -1 until the child at index FIXPOS exists; capture is never retried once set, so a captured
     * top of 0 leaves fixed scrolling off.
     */
    int fixedY = -1;
    public OTTFixedFocusRecyclerView.onFocusSearchFaildListener listener;
    private boolean scrollSmoothly = true;
    private ViewGroup parent;

    public OTTMlinearLayoutMgr(OTTFixedFocusRecyclerView parent, Context context) {
        super(context);
        this.parent = parent;

    }

    public OTTMlinearLayoutMgr(OTTFixedFocusRecyclerView parent, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.parent = parent;

    }

    public OTTMlinearLayoutMgr(OTTFixedFocusRecyclerView parent, Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.parent = parent;

    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result;
        result = super.onInterceptFocusSearch(focused, direction);
        this.focusDirection = direction;
        LogUtils.d("FOCUS--", "onFocusSearchFailed:" + (result == null ? "null" : result.getClass().getSimpleName())
        );
        return result;

    }


    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
                                                 Rect rect, boolean immediate) {
        if (fixedY < 0) {
            // Needs at least FIXPOS + 1 attached children; with fewer, the next request tries
            // again.
            if (getChildAt(FIXPOS) != null) {
                fixedY = getChildAt(FIXPOS).getTop();
            }
        }

        // Unlike MlinearLayoutMgr, the offset uses only the child's y, ignoring rect and padding.
        if (fixedY > 0 && getOrientation() == VERTICAL) {
            // Example: child y 600 and fixedY 400 give scrollY 200.
            int scrollY = (int) child.getY() - fixedY;
            // A child above the anchor gives a negative value, and the default handling scrolls
            // only as far as needed.
            if (scrollY < 0) {
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }

            // Smooth unless the caller asked for an immediate move; returning true tells
            // RecyclerView not to scroll on its own.
            if (!immediate && scrollSmoothly) {
                parent.smoothScrollBy(0, scrollY);
            } else {
                parent.scrollBy(0, scrollY);
            }
            return true;

        } else {
            LogUtils.d("test--", "else--");
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {

        boolean flag = super.onRequestChildFocus(parent, state, child, focused);
        LogUtils.d("OTTFixedFocusRecyclerView", "onRequestChildFocus--" + flag);
        return flag;
    }

    @Override
    @Nullable
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView
            .State state) {
        View result = super.onFocusSearchFailed(focused, direction, recycler, state);


        if (result != null) {
            return result;
        }

        // A null from the default search would let focus leave the list; returning the focused
        // view keeps it here.
        return focused;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The exception is printed and dropped, so that layout pass ends early instead of
            // crashing the app.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
