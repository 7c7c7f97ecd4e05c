/*
 * CheckedTextView that multiplies text size, height and extra line spacing by
 * SizeUtil.screenWidthScale. Each constructor sends the inflated pixel size through the scaling
 * setTextSize once, and setTextAppearance re-scales a size that comes from a style.
 */
package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.ixraren.protocols.utils.SizeUtil;

public class DCheckedTextView extends CheckedTextView {

    public DCheckedTextView(Context context) {
        super(context);
        treatment(context);
    }

    public DCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatment(context);
    }

    public DCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatment(context);
    }

    /**
     * The unit is ignored and size is read as pixels, so setTextSize(COMPLEX_UNIT_SP, 20) at a
     * scale of 1.5 sets 30 px.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SizeUtil.screenWidthScale);
    }

    @Override
    public void setHeight(int pixels) {
        super.setHeight((int) (pixels * SizeUtil.screenWidthScale));
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add * SizeUtil.screenWidthScale, mult);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // Checked before the style is applied; only a style that sets a size is re-scaled, so a
        // current size that is already scaled is not multiplied again.
        boolean hasSize = DTextView.definesTextSize(context, resid);
        super.setTextAppearance(context, resid);
        if (hasSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        }
    }

    private void treatment(Context context) {
        changeTextSize(getTextSize());
        changeViewSize();
    }

    private void changeTextSize(float size) {
        DCheckedTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void changeViewSize() {
    }
}
