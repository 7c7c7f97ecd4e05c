/*
 * Draws a row of vertical bars that pulse one after another as a wave. init sets up the paint and
 * bar geometry, then creates and starts an endlessly repeating ValueAnimator that counts from 0 to
 * 360 every 1250 ms. On each tick, the animator's value goes to every Item, whose update advances
 * its own angle and computes its bar's visible top and bottom; draw then paints those rectangles.
 * onMeasure forces the view's size to the bars' total width and height, and the animator is
 * stopped on detach and restarted on reattach if it was running.
 */
package com.mivaro.snadplay.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.mivaro.snadlib.utils.UIUtils;
import com.mivaro.snadplay.R;

public class WaveView extends View {

    /**
     * A per-bar start offset in animator units: bar i begins growing its angle once the value
     * reaches i * 30, so bar 5 waits until 150 of 360.
     */
    private final static int DELAY             = 30;

    private final static int DEFAULT_ITEM_COUNT  = 6;
    private final static int DEFAULT_ITEM_SPACE = 4;
    private final static int DEFAULT_ITEM_WIDTH = 4;
    private final static int DEFAULT_ITEM_HEIGHT = 20;
    private int itemWidth;
    private int itemHeight;
    private int itemSpace;
    private int itemCount;

    private Item[]                      itemList;
    private ValueAnimator               mAnimator;
    private Paint                       mPaint;
    /**
     * Holds the last animator value; a new value below it means the animator restarted at 0, which
     * lets every bar wave again.
     */
    private int                         mCurrentVal   = 0;
    /**
     * Set on detach only if the animator was running, so a wave stopped by stopAnimation stays
     * stopped after reattaching.
     */
    private boolean                     mResumeOnAttach = false;
    private static final int            MAX_VAL       = 360;

    /**
     * The total size computed in initData and written into the layout params in onMeasure.
     */
    private int width = 0;
    private int height = 0;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initView();
        initDefaultData();
        initData();
        initAnimator();
        // The animation starts at construction, before the view is attached or measured.
        startAnimation();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getContext().getResources().getColor(R.color.green));
    }

    private void initDefaultData() {
        this.itemWidth = UIUtils.dip2px(getContext() , DEFAULT_ITEM_WIDTH);
        this.itemHeight = UIUtils.dip2px(getContext() , DEFAULT_ITEM_HEIGHT);
        this.itemSpace = UIUtils.dip2px(getContext() , DEFAULT_ITEM_SPACE);
        this.itemCount = DEFAULT_ITEM_COUNT;
    }

    private void initData() {
        itemList = new Item[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemList[i] = new Item();
            itemList[i].count = itemCount;
            itemList[i].index = i;
            itemList[i].top = 0;
            itemList[i].bottom = this.itemHeight;
            // Bar i spans i * (itemWidth + itemSpace) to that plus itemWidth; with both equal to 4
            // px, bar 5 spans 40 to 44, so the view is 44 px wide.
            itemList[i].left = i * itemWidth + itemSpace * i;
            itemList[i].right = (i + 1) * itemWidth + itemSpace * i;
            if(i == itemList[i].count - 1) {
                this.width = itemList[i].right;
            }
        }
        this.height = this.itemHeight;
    }

    private void initAnimator() {
        mAnimator = ValueAnimator.ofInt(0, MAX_VAL);
        mAnimator.setDuration(1250);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener((ValueAnimator animation) -> {
            int val = (int) animation.getAnimatedValue();
            // With a linear interpolator the value only rises within one repeat, so a drop marks
            // the start of a new cycle.
            if (mCurrentVal > val) {
                updateItems(val, true);
            } else {
                updateItems(val, false);
            }
            mCurrentVal = val;
            invalidate();
        });
    }

    public void startAnimation() {
        mAnimator.start();
    }

    public void stopAnimation() {
        mAnimator.end();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeOnAttach) {
            mResumeOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether the animator was running before ending it, so onAttachedToWindow
        // restarts only a wave that was active.
        mResumeOnAttach = mAnimator.isStarted();
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size set here replaces any size given in XML, and setLayoutParams triggers another
        // layout pass so it takes effect.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = this.width;
        lp.height = this.height;
        this.setLayoutParams(lp);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        for (Item item : itemList) {
            // showTop and showBottom are 0 until the first update, so before then every bar is
            // drawn with zero height.
            canvas.drawRect(item.left, item.showTop, item.right, item.showBottom, mPaint);
        }
    }

    private void updateItems(int val, boolean isReset) {
        for (Item item : itemList) {
            item.update(val, isReset);
        }
    }


    class Item {
        int angle;
        float showTop;
        float showBottom;
        int top;
        int left;
        int bottom;
        int right;
        int index;
        int count;
        boolean isWaved = false;

        void update(int val, boolean isReset) {
            // This local shadows the field and holds the bar's start threshold, for example 90 for
            // bar 3.
            int index = this.index * DELAY;

            if (isReset) {
                isWaved = false;
            }

            // 每一项延迟 index * DELAY 后开始增长角度，每轮只波动一次
            if (val >= index && !isWaved) {
                // The angle grows by 12 per animator frame, not per unit of value, so a wave's
                // speed follows the frame rate; it takes 16 frames to pass 180.
                this.angle += 12;
            }

            if(this.angle <= 180) {
                double radians = this.angle * Math.PI / 180;
                // At angle 0 the factor is 0.3, so the bar spans 30% to 70% of itemHeight; at 90
                // it is 0, giving the full height; at 30, sin is 0.5, so the factor is 0.15.
                double sinRadians = (1 - Math.abs(Math.sin(radians))) * 1 * 0.3;
                this.showTop = (float)(itemHeight * sinRadians);
                this.showBottom = (float)(itemHeight * (1 - sinRadians));
            } else  {
                // Once past 180, the bar returns to its resting 30%-70% span and stays there until
                // a new cycle clears isWaved.
                this.angle = 0;
                this.isWaved = true;
                this.showTop = (float)(itemHeight * 0.3);
                this.showBottom = (float)(itemHeight * 0.7);
            }


        }
    }
}
