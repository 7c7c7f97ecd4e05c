/*
 * A holder whose layout contains a FrameLayout of buttons addressed by child position. initView
 * inflates the layout and finds the container, and getRootView returns the inflated view. setBtn1
 * to setBtn8 map to child indexes 0 to 7 and all go through setButton, which makes that child
 * visible and sets its text and listener. initData, fillData and initListener are empty, so the
 * only content comes from the setBtn calls.
 */
package com.mivaro.snadplay.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseHolder;

public class TestHolder extends BaseHolder {

    private FrameLayout flContainer;
    private View rootView;

    public TestHolder(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // attachToRoot is false: parent only supplies layout params, and rootView is returned
        // unattached through getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_test_holder, parent, false);
        flContainer = (FrameLayout) rootView.findViewById(R.id.fl_container);
    }

    @Override
    protected void initData() {

    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public void setBtn1(String text, View.OnClickListener listener){
        setButton(0, text, listener);
    }
    public void setBtn2(String text, View.OnClickListener listener){
        setButton(1, text, listener);
    }
    public void setBtn3(String text, View.OnClickListener listener){
        setButton(2, text, listener);
    }
    public void setBtn4(String text, View.OnClickListener listener){
        setButton(3, text, listener);
    }
    public void setBtn5(String text, View.OnClickListener listener){
        setButton(4, text, listener);
    }
    public void setBtn6(String text, View.OnClickListener listener){
        setButton(5, text, listener);
    }
    public void setBtn7(String text, View.OnClickListener listener){
        setButton(6, text, listener);
    }
    public void setBtn8(String text, View.OnClickListener listener){
        setButton(7, text, listener);
    }

    private void setButton(int idx, String text, View.OnClickListener listener){
        // idx must be below the container's child count and that child must be a Button; otherwise
        // getChildAt returns null or the cast throws.
        Button btn = ((Button)flContainer.getChildAt(idx));
        // Made visible on every call, so a button the layout hides appears only once one of the
        // setBtn methods has configured it.
        btn.setVisibility(View.VISIBLE);
        btn.setText(text);
        btn.setOnClickListener(listener);
    }

    @Override
    protected void fillData(Object mData) {

    }

    @Override
    protected void initListener() {

    }
}
