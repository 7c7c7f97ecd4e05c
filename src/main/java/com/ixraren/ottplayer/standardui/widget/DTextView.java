package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixraren.protocols.utils.SizeUtil;

public class DTextView extends TextView{

    public DTextView(Context context) {
        super(context);
        treatment(context);
    }

    public DTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatment(context);
    }

    public DTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatment(context);
    }

    /**
     * Any unit is treated as pixels and scaled, so 12 at scale 2 gives 24px. The one-argument
     * setTextSize ends up here too.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SizeUtil.screenWidthScale);
    }

    /**
     * The multiplier is scaled as well, so 1.0 at scale 1.5 becomes 1.5.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add * SizeUtil.screenWidthScale, mult * SizeUtil.screenWidthScale);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    private void treatment(Context context) {
        changeTextSize(getTextSize());
        changeViewSize();
    }

    private void changeTextSize(float size) {
        DTextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void changeViewSize() {
    }
}
