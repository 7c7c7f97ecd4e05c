/*
 * Item decoration that measures a header view once, draws it over the RecyclerView's top-left
 * corner on every frame, and pushes adapter item 0 down or right by the header's measured size so
 * the first item starts just past it.
 */
package com.ixraren.ottplayer.standardui.widget.springlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class HeaderDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "HeaderDecoration";
    private final int mOrientation;
    private Context mContext;
    private boolean init;
    private View header;
    private int bgColor;

    public HeaderDecoration(Context cnt, int orientation, View view, int bgColor) {
        mContext = cnt;
        mOrientation = orientation;
        header = view;
        this.bgColor = bgColor;
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        header.draw(c);
    }

    public void initHeader(RecyclerView parent) {
        // bgColor is used as a background resource id and is applied only when positive.
        if (bgColor > 0) {
            header.setBackgroundResource(bgColor);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        //测量的规则
        int width = 0;
        int height = 0;
        // The header gets exactly the parent's width for a vertical list, or exactly its height
        // for a horizontal one, and is free to size the other dimension; getChildMeasureSpec then
        // takes off the parent's padding and applies the header's own layout size.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        } else {
            width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
            height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        }

        int childWidth = ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(height, parent.getPaddingTop() +
                parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidth, childHeight);
        // The header is laid out at 0,0, so onDrawOver paints it at the RecyclerView's origin
        // regardless of scroll, over any items beneath it.
        header.layout(0, 0, mOrientation == LinearLayoutManager.VERTICAL ? parent.getWidth() : header.getMeasuredWidth(),
                header.getMeasuredHeight());
        init = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The header is measured on the first offset query, using the parent's size at that
        // moment, and never again.
        if (!init) {
            initHeader(parent);
        }

        //是第1项，留出空间
        if (parent.getChildAdapterPosition(view) == 0) {

            // Only position 0 is offset, so the gap scrolls away with the first item while the
            // header keeps drawing at the origin.
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, header.getMeasuredHeight(), 0, 0);

            } else {
                //如果是从左到有的布局，只需要留出左边的位置
                outRect.set(header.getMeasuredWidth(), 0, 0, 0);

            }
        }
    }
}
