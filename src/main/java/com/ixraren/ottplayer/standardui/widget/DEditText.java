/*
 * EditText that scales its text size by SizeUtil.screenWidthScale: constructors scale the inflated
 * size once, and setTextSize(float) scales values set later.
 */
package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.ixraren.protocols.utils.SizeUtil;

public class DEditText extends EditText {

    TypedArray typedArray;

    public DEditText(Context context) {
        super(context);
        treatment(context);
    }

    public DEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatment(context);
    }

    public DEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        treatment(context);
    }

    private void treatment(Context context) {
        changeTextSize();
    }

    /**
     * 屏幕宽度缩放
     */
    private void changeTextSize() {
        // Goes through the two-argument setTextSize, which this class leaves alone, so the size is
        // scaled exactly once; 20 px at a scale of 2 becomes 40 px.
        DEditText.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEditText.this.getTextSize() * SizeUtil.screenWidthScale);
    }

    /**
     * The argument is taken as pixels, not as the scaled-pixel unit the base method uses.
     */
    @Override
    public void setTextSize(float size) {

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SizeUtil.screenWidthScale);
    }
}
