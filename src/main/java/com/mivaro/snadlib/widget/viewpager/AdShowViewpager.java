/*
 * A ViewPager whose touch interception can be switched off: while NEED_INTERCEPT is false it never
 * intercepts, so child views get every touch and the pager does not take swipes between pages.
 */
package com.mivaro.snadlib.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdShowViewpager extends ViewPager {

    public static final String TAG = AdShowViewpager.class.getSimpleName();

    /**
     * Defaults to false. Set it to true to restore the normal ViewPager interception in
     * onInterceptTouchEvent.
     */
    public boolean NEED_INTERCEPT = false;

    public AdShowViewpager(Context context) {
        super(context);
    }

    public AdShowViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(NEED_INTERCEPT){
            return super.onInterceptTouchEvent(ev);
        }else {
            return NEED_INTERCEPT;
        }

    }
}
