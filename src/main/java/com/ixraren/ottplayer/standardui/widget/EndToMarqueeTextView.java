/*
 * TextView that scrolls its single line of text leftwards by hand, with a self-posting Runnable
 * rather than the built-in marquee. setText records the trimmed text's pixel width. startScroll
 * starts ticking only when that width exceeds the space between the compound paddings, each run
 * moves the content and reposts itself, and stopScroll cancels the ticks and restores the
 * ellipsized start.
 */
package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ##desc: 设置Text后让文字往左滚动, 实现文字的滚动, 如果需要在一开始的时候就滚动.
 * 确保在有MeasureSpec之后在调用(#onMeasure)
 */
public class EndToMarqueeTextView extends DTextView implements Runnable {

    private int textWidth;
    private int currentScrollX; // 当前滚动的位置

    public EndToMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public EndToMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndToMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public void init(){
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Each text change re-measures, so a running scroll uses the new width from its next tick; the
     * text is also kept as the tag.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        MeasureTextWidth();
        setTag(text);
    }

    private void MeasureTextWidth() {
        Paint paint = this.getPaint();
        String text = getText().toString();
        textWidth = (int) paint.measureText(text == null ? "" : text.trim());
    }

    /**
     * Moves 2 px every 30 ms. Once the scroll reaches the text width the text has left the view,
     * so it jumps to minus the view width and re-enters from the right; 300 px of text takes 150
     * ticks.
     */
    @Override
    public void run() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // 速度
        currentScrollX += 2;
        scrollTo(currentScrollX, 0);
        // textView宽度
        if (getScrollX() >= textWidth) {
            currentScrollX = -this.getWidth();// 到最左侧，再从左侧重新开始
            scrollTo(currentScrollX, 0);
        }
        // 两次发送消息的间隔
        postDelayed(this, 30);
    }

    public void startScroll() {
        // Empty text, or text that fits inside the padded width, stops any running scroll and is
        // shown from the start.
        if (textWidth < 1
                || textWidth <= (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight())) {
            removeCallbacks(this);
            scrollTo(0, 0);
            return;
        }
        // Removing first leaves a single pending tick, so repeated calls restart after 600 ms
        // rather than speeding up. Before layout getWidth() is 0, so any non-empty text starts
        // scrolling.
        removeCallbacks(this);
        currentScrollX = 0;
        postDelayed(this, 600);
    }

    public void stopScroll() {
        removeCallbacks(this);
        scrollTo(0, 0);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
