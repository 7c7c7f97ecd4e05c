/*
 * TextView base for widgets whose text size and extra line spacing are multiplied by
 * SizeUtil.screenWidthScale. Constructors pass the inflated pixel size through the scaling
 * setTextSize once, and setTextAppearance re-scales a style's size after applying it;
 * definesTextSize is shared with DCheckedTextView for the same check.
 */
package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.content.res.TypedArray;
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
     * Every unit is treated as pixels and multiplied by the scale, so callers must pass pixel
     * values; 16 at a scale of 2 gives 32 px.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SizeUtil.screenWidthScale);
    }

    /**
     * Only the extra spacing is scaled; the multiplier is relative to the already scaled text size.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add * SizeUtil.screenWidthScale, mult);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // Queried first because, once the style is applied, its raw size can't be told apart from
        // the current one; re-scaling only when the style has a size keeps an unchanged size from
        // being scaled twice.
        boolean hasSize = definesTextSize(context, resid);
        super.setTextAppearance(context, resid);
        if (hasSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        }
    }

    /** Whether the style sets a text size, which then needs scaling like any other size. */
    static boolean definesTextSize(Context context, int resid) {
        TypedArray a = context.obtainStyledAttributes(resid, new int[]{android.R.attr.textSize});
        boolean hasSize = a.hasValue(0);
        a.recycle();
        return hasSize;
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
