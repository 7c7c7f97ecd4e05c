/*
 * Keeps a focused item at a fixed height in a vertical list: when a child asks to be shown, the
 * list scrolls so that child lands where the child at index FIXPOS sat when first captured. That
 * row height is captured lazily on the first rectangle request and kept in fixedY. Horizontal
 * lists and a missing or zero capture fall back to the default scroll, and so does an item above
 * the anchor. A failed focus search keeps focus on the current view, and layout index errors are
 * printed instead of thrown.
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

public class MlinearLayoutMgr extends LinearLayoutManager {

    // 设置保持的 pos
    public int FIXPOS = 5;
    /**
     * Cache filled by getRectangleOnScreen; it stays empty until that method runs.
     */
    private final Rect mRootRect = new Rect();
    /**
     * Set on every intercepted focus search; nothing in this class reads it.
     */
    public int focusDirection;
    /**
     * Top in pixels of the child at index FIXPOS, or -1 until captured; once set it is never
     * recomputed, so a captured 0 leaves fixed scrolling off.
     */
    int fixedY = -1;
    public FixedFocusRecyclerView.onFocusSearchFaildListener listener;
    private boolean scrollSmoothly = true;
    private ViewGroup parent;

    public MlinearLayoutMgr(FixedFocusRecyclerView parent, Context context) {
        super(context);
        this.parent = parent;

    }

    public MlinearLayoutMgr(FixedFocusRecyclerView parent, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.parent = parent;

    }

    public MlinearLayoutMgr(FixedFocusRecyclerView parent, Context context, AttributeSet attrs, int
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
            // Capture needs at least FIXPOS + 1 attached children; with fewer, fixedY stays -1 and
            // the next request tries again.
            if (getChildAt(FIXPOS) != null) {
                fixedY = getChildAt(FIXPOS).getTop();
            }
        }

        // If fixedY is still -1, the captured top was 0, or the list is horizontal, the default
        // scrolling is used.
        if (fixedY > 0 && getOrientation() == VERTICAL) {
            // Example: child y 600, fixedY 400, rect.top 0 and both paddings 20 give 600 - 400 +
            // 20 + 0 - 20 = 200 pixels down.
            int scrollY = (int) child.getY() - fixedY + getPaddingTop()
                    + rect.top //获取焦点的item在矩形里面偏移位置
                    - parent.getPaddingTop();
            if (scrollY < 0) {
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }

            // Returning true tells RecyclerView the request was handled, so it does no scrolling
            // of its own.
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
        LogUtils.d("FixedFocusRecyclerView", "onRequestChildFocus--" + flag);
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
        // view keeps it in place.
        return focused;
    }

    /**
     * Returns the padded bounds of this layout manager, computed once while the cached
     * rectangle is still empty.
     */
    public Rect getRectangleOnScreen() {
        // A bottom of 0 or less, as before the view has a height, makes the next call retry; after
        // a positive bottom is stored, later size or padding changes are not picked up.
        if (mRootRect.bottom <= 0) {
            mRootRect.set(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        return mRootRect;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The exception is printed and dropped instead of propagating, so that layout pass
            // ends early rather than crashing the app.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
