/*
 * A ViewGroup that arranges its children in a grid of equal cells, filling left to right and then
 * top to bottom. setModel picks a preset grid and requests a new layout, while setRowAndColumn
 * sets any counts. onMeasure measures children against the container's own specs, and onLayout
 * then forces each child into its cell.
 */
package com.mivaro.snadlib.widget.adshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播广告（图片等）容器
 *
 */
public class AdShowContainer extends ViewGroup {

    private Context context;

    /**
     * Both counts must be positive because onLayout divides by them.
     */
    private int rowCount = 1;
    private int columnCount = 1;

    private String storeCode;
    private String position;

    public enum ShowModel {
        model_1_1, // 一行一列 1*1
        model_1_2, // 一行两列 1*2
        model_1_3, // 一行三列 1*3
        model_2_1, // 二行一列 2*1
        model_3_1, // 三行一列 3*1
    }


    public AdShowContainer(Context context) {
        super(context);
        init(context);
    }

    public AdShowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdShowContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }


    /**
     * 设置布局模式
     *
     * @param model 布局模式
     */
    public void setModel(ShowModel model) {
        switch (model) {

            case model_1_1:// 一行一列 1*1
                rowCount = 1;
                columnCount = 1;
                break;
            case model_1_2:// 一行两列 1*2
                rowCount = 1;
                columnCount = 2;
                break;
            case model_1_3:// 一行三列 1*3
                rowCount = 1;
                columnCount = 3;
                break;
            case model_2_1:// 二行一列 2*1
                rowCount = 2;
                columnCount = 1;
                break;
            case model_3_1:// 三行一列 3*1
                rowCount = 3;
                columnCount = 1;
                break;
            default:
                break;
        }

        // 重新布局
        requestLayout();
    }

    /**
     * No requestLayout is called here, so the new counts take effect at the next layout pass.
     */
    public void setRowAndColumn(int r, int c) {
        rowCount = r;
        columnCount = c;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int containerWidth = getMeasuredWidth();
        int containerHeight = getMeasuredHeight();

        int childCount = getChildCount();

        // Cell sizes round up. A width of 1000 with 3 columns gives 333 remainder 1, so 334, and
        // the three cells span 1002 px.
        int onlyW = (containerWidth / columnCount);
        if (containerWidth % columnCount != 0) {
            onlyW += 1;
        }
        int onlyH = (containerHeight / rowCount);
        if (containerHeight % rowCount != 0) {
            onlyH += 1;
        }
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // For example, child 4 in a 3-column grid lands in column 1, row 1. Children
                // beyond rowCount times columnCount are placed in rows below the container's
                // height.
                int left = (i % columnCount) * onlyW;
                int top = (i / columnCount) * onlyH;

                child.layout(left, top, left + onlyW, top + onlyH);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the full container specs, not the cell size; onLayout then
        // imposes the cell bounds regardless.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


}
