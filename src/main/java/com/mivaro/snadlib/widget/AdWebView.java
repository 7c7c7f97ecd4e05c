/*
 * A WebView that rejects all touch input, so its page cannot be scrolled or tapped and every touch
 * is left for the parent views to handle. The constructors only forward to WebView.
 */
package com.mivaro.snadlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class AdWebView extends WebView {

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context) {
        super(context);
    }

    /** 禁止滑动，底部点击事件会被拦截，直接返回false . */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
