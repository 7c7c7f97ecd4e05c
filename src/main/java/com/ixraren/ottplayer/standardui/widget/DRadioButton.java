/*
 * RadioButton that scales its text size by SizeUtil.screenWidthScale: constructors scale the
 * inflated size once, and setTextSize(float) scales values set later.
 */
package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.ixraren.protocols.utils.SizeUtil;

public class DRadioButton extends RadioButton {

    public DRadioButton(Context context) {
        super(context);
        treatment(context);
    }

    public DRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatment(context);
    }

    public DRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatment(context);
    }

    private void treatment(Context context) {
        changeTextSize();
    }

    /**
     * 屏幕宽度缩放
     */
    private void changeTextSize() {

        // Uses the two-argument setTextSize, which passes unit and size on unchanged, so the
        // inflated pixel size is multiplied once; 24 px at a scale of 1.25 becomes 30 px.
        DRadioButton.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DRadioButton.this.getTextSize() * SizeUtil.screenWidthScale);
    }

    /**
     * Takes the size as pixels and scales it, unlike the two-argument form, which applies unit and
     * size exactly as given.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SizeUtil.screenWidthScale);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit,size);
    }

    private void setTextSize() {
        DRadioButton.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DRadioButton.this.getTextSize() * SizeUtil.screenWidthScale);
    }
}
