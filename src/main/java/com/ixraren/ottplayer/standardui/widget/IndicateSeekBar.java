/*
 * SeekBar that draws a label drawable at the end of the progress fill, can move an external anchor
 * button to follow that point, and paints marker drawables at fractions of its width. onMeasure
 * adds a band for the indicator and caches the progress layer. onDraw then lowers the bar's top,
 * recomputes the fill width from progress/max, lets the base class draw, translates to the fill's
 * end for the indicator and its label, repositions the anchor, and draws markers in untranslated
 * coordinates. Attributes come through RUtil by name or through generated R, chosen by
 * AppConfig.config.useReflectResource.
 */
package com.ixraren.ottplayer.standardui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ixraren.ottplayer.app.AppConfig;
import com.ixraren.ottplayer.standardui.R;
import com.ixraren.ottplayer.util.RUtil;
import com.ixraren.protocols.utils.SizeUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicateSeekBar extends SeekBar {

    private int cx = 0;
    private int cy = 0;

    /**
     * Indicator bounds, reused on each draw, relative to the end of the progress fill.
     */
    private Rect indicator_rect = new Rect();
    /**
     * Padding of the ottplayer_progress_indicator drawable, refreshed on each measure; its right
     * value is subtracted when placing anchorView.
     */
    private Rect rect = new Rect();

    /**
     * Paint for the indicator label: white, centred, fake bold and size 0 until attributes or
     * setters change it.
     */
    private TextPaint m_textPaint = new TextPaint(
            TextPaint.ANTI_ALIAS_FLAG);
    private Drawable m_indicator;

    private Formatter m_formatter;

    private int m_offset;

    /**
     * Moved horizontally to follow the fill's end while visible; its layout params must be
     * RelativeLayout.LayoutParams.
     */
    public DButton anchorView;

    /**
     * Progress layer cached once in onMeasure; progressDrawableRect is the Rect its getBounds
     * returned then, and gives markers their height.
     */
    Drawable progressDrawable;
    Rect progressDrawableRect;

    private List<DecorationDrawable> decorationDrawableList;

    public IndicateSeekBar(Context context) {
        this(context, null);
    }

    public IndicateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text size attribute is used as a pixel dimension, not multiplied by the screen scale
        // as setTextSize does.
        m_textPaint.density = getResources().getDisplayMetrics().density;
        m_textPaint.setColor(0xFFFFFFFF);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
        m_textPaint.setTextSize(0);
        m_textPaint.setFakeBoldText(true);
        // Both branches read the same attributes: align 0, 1, 2 give left, centre, right and style
        // 0, 1, 2 give normal, fake bold and a -0.25 skew; other values keep the defaults.
        if (AppConfig.config.useReflectResource) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    RUtil.getStyleableArray("IndicateSeekbar"),
                    defStyle, 0);

            if (a != null) {
                m_textPaint
                        .setTextSize(a
                                .getDimension(RUtil.getStyleable("IndicateSeekbar_IndicateSeekbar_textSize"),
                                        10));
                m_textPaint.setColor(a.getColor(RUtil.getStyleable("IndicateSeekbar_IndicateSeekbar_textColor"),
                        0xFFFFFFFF));
                int align = a.getInt(RUtil.getStyleable("IndicateSeekbar_textAlign"),
                        1);
                if (align == 0) {
                    m_textPaint.setTextAlign(Paint.Align.LEFT);
                } else if (align == 1) {
                    m_textPaint.setTextAlign(Paint.Align.CENTER);
                } else if (align == 2) {
                    m_textPaint.setTextAlign(Paint.Align.RIGHT);
                }
                int textStyle = a
                        .getInt(RUtil.getStyleable("IndicateSeekbar_IndicateSeekbar_textStyle"),
                                1);
                if (textStyle == 0) {
                    m_textPaint.setTextSkewX(0);
                    m_textPaint.setFakeBoldText(false);
                } else if (textStyle == 1) {
                    m_textPaint.setTextSkewX(0);
                    m_textPaint.setFakeBoldText(true);
                } else if (textStyle == 2) {
                    m_textPaint.setTextSkewX(-0.25F);
                    m_textPaint.setFakeBoldText(false);
                }
                m_indicator = a.getDrawable(RUtil.getStyleable("IndicateSeekbar_progressIndicator"));
                m_offset = (int) a.getDimension(RUtil.getStyleable("IndicateSeekbar_offset"),
                        0);
                a.recycle();
            }
        }else {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.IndicateSeekbar, defStyle, 0);

            if (a != null) {
                m_textPaint.setTextSize(a.getDimension(R.styleable.IndicateSeekbar_IndicateSeekbar_textSize, 10));
                m_textPaint.setColor(a.getColor(R.styleable.IndicateSeekbar_IndicateSeekbar_textColor, 0xFFFFFFFF));
                int align = a.getInt(R.styleable.IndicateSeekbar_textAlign, 1);
                if (align == 0) {
                    m_textPaint.setTextAlign(Paint.Align.LEFT);
                } else if (align == 1) {
                    m_textPaint.setTextAlign(Paint.Align.CENTER);
                } else if (align == 2) {
                    m_textPaint.setTextAlign(Paint.Align.RIGHT);
                }
                int textStyle = a.getInt(R.styleable.IndicateSeekbar_IndicateSeekbar_textStyle, 1);
                if (textStyle == 0) {
                    m_textPaint.setTextSkewX(0);
                    m_textPaint.setFakeBoldText(false);
                } else if (textStyle == 1) {
                    m_textPaint.setTextSkewX(0);
                    m_textPaint.setFakeBoldText(true);
                } else if (textStyle == 2) {
                    m_textPaint.setTextSkewX(-0.25F);
                    m_textPaint.setFakeBoldText(false);
                }
                m_indicator = a.getDrawable(R.styleable.IndicateSeekbar_progressIndicator);
                m_offset = (int) a.getDimension(R.styleable.IndicateSeekbar_offset, 0);
                // In this branch the offset always ends as 0, whatever the attribute holds, so
                // only setOffset changes it.
                m_offset = 0;
                a.recycle();
            }
        }
    }

    public void setProgressIndicator(Drawable drawable) {
        m_indicator = drawable;
    }

    public void setTextFormatter(Formatter formatetr) {
        m_formatter = formatetr;
    }

    public void setOffset(int offset) {
        m_offset = offset;
    }

    public void setTextColor(int color) {
        m_textPaint.setColor(color);
    }

    public void setTextSize(float size) {
        m_textPaint.setTextSize(size * SizeUtil.screenWidthScale);
    }

    public void setTextBold(boolean bold) {
        m_textPaint.setFakeBoldText(bold);
    }

    public void setTextAlign(Paint.Align align) {
        m_textPaint.setTextAlign(align);
    }

    /**
     * Replaces the whole paint, so colour, alignment and size set earlier go with it.
     */
    public void setPaint(TextPaint textPaint) {
        m_textPaint = textPaint;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height grows by the indicator band so the indicator fits above the bar.
        if (m_indicator != null) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int th = getIndicatorHeight();
            h += th;
            setMeasuredDimension(w, h);
        }
        // Needs getProgressDrawable() to be a LayerDrawable with an android.R.id.progress layer,
        // or the cast or bounds lookup throws.
        if (progressDrawable == null) {
            LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
            progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            progressDrawableRect = progressDrawable.getBounds();
            Log.d("IndicateSeekBar", "ppp= " + progressDrawable.toString());
        }
        rect.setEmpty();
        // Only this drawable's padding is kept; rect.right feeds the anchor margin in onDraw.
        Drawable drawable = getResources().getDrawable(R.drawable.ottplayer_progress_indicator);
        drawable.getPadding(rect);

    }

    private int getIndicatorWidth() {
        if (m_indicator == null) {
            return 0;
        }

        return m_indicator.getIntrinsicWidth();
    }

    /**
     * A fixed 50 px, unscaled, whenever an indicator is set, whatever its intrinsic height; 0
     * otherwise. Measuring, bar placement and label position all use it.
     */
    private int getIndicatorHeight() {
        if (m_indicator == null) {
            return 0;
        }
        Rect be = m_indicator.copyBounds();
        Log.d("TAG", "HEIGHT:" + m_indicator.getIntrinsicHeight() + be.toShortString());
        return 50;
    }

    /**
     * The list is created on first add; an entry added twice is drawn twice.
     */
    public void addDecorationDrawable(DecorationDrawable decorationDrawable) {
        if (decorationDrawableList == null) {
            decorationDrawableList = new ArrayList<DecorationDrawable>();
        }
        decorationDrawableList.add(decorationDrawable);
    }

    public void clearDecorationDrawables(){
        if(decorationDrawableList != null){
            decorationDrawableList.clear();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int dx = 0;
        // The progress layer's bounds are edited in place so its top sits at the indicator height,
        // below the band added in onMeasure.
        if (m_indicator != null) {
            if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
                    ((LayerDrawable) progressDrawable).getDrawable(i).getBounds().top = getIndicatorHeight();
                    ((LayerDrawable) progressDrawable).getDrawable(i).getBounds().bottom = ((LayerDrawable) progressDrawable).getDrawable(i)
                            .getBounds().height()
                            + getIndicatorHeight();
                }

            } else if (progressDrawable != null) {
                progressDrawable.getBounds().top = getIndicatorHeight();
                progressDrawable.getBounds().bottom = progressDrawable.getBounds().height()
                        + getIndicatorHeight();
            }
        }

        // The fill is recomputed before the base class draws, so the drawn bar and dx below match
        // the current progress.
        updateProgressBar();
        super.onDraw(canvas);
        canvas.save();
        // dx is the fill's right edge; translating by it puts the indicator's left edge at the end
        // of the fill.
        if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
            dx = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress)
                    .getBounds().right;
        } else if (progressDrawable != null) {
            dx = progressDrawable.getBounds().right;
        }
        canvas.translate(dx, 0);
        if (m_indicator != null) {
            // The indicator is drawn from the top, m_offset pixels shorter than 50; the label's
            // baseline sits at its vertical centre, and without a formatter a fixed string is
            // drawn.
            indicator_rect.set(0, 0, getIndicatorWidth(), getIndicatorHeight() - m_offset);
            m_indicator.setBounds(indicator_rect);
            m_indicator.draw(canvas);
            canvas.drawText(m_formatter != null ? m_formatter.getText(getProgress()) : "ast",
                    getIndicatorWidth() / 2, indicator_rect.centerY(), m_textPaint);
        }

        cx = -m_offset;
        cy = (getIndicatorHeight()) + (getHeight() - getIndicatorHeight()) / 2;

        // Margin = dx minus the scaled width and side margins of player_status in a freshly
        // inflated ottplayer_controller, plus anchor width, minus rect.right and left padding: dx
        // 200, 60+10+10 at scale 1.5 (120), anchor 100, rect.right 8, padding 16 give 156.
        if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anchorView
                    .getLayoutParams();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) inflater
                    .inflate(R.layout.ottplayer_controller, null).findViewById(R.id.player_status)
                    .getLayoutParams();
            int leftMargin = dx - (int) ((lParams.width + lParams.leftMargin + lParams.rightMargin)
                    * SizeUtil.screenWidthScale) + anchorView.getWidth() - rect.right - this.getPaddingLeft();
            Log.v("IndicateSeekBar", "---- dx = " + dx + "----  anchorView.getWidth() = "
                    + anchorView.getWidth() + "---rect.right = " + rect.right + "---leftMargin = "
                    + leftMargin);
            // Params are reset only when the margin changes, so steady progress does not request a
            // layout on every draw.
            if (dx >= 0 && lp.leftMargin != leftMargin) {
                lp.leftMargin = leftMargin;
                anchorView.setLayoutParams(lp);
                anchorView.postInvalidate();
            }
        }
        // Restored first so markers are placed in the view's own coordinates.
        canvas.restore();
        int i = 0;
        if(decorationDrawableList != null){
            for(DecorationDrawable decorationDrawable : decorationDrawableList){
                // Centred at left padding plus rationX of the view width, width pixels wide, from
                // the top padding for the cached progress height; padding 16, width 500, rationX
                // 0.4 and width 20 give 206 to 226.
                i = (int)(this.getPaddingLeft() + this.getWidth() * decorationDrawable.rationX);
                decorationDrawable.decoration.setBounds(i-decorationDrawable.width/2, this.getPaddingTop(),
                        i+decorationDrawable.width/2,this.getPaddingTop()+progressDrawableRect.height());
                decorationDrawable.decoration.draw(canvas);
            }
        }

    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    /**
     * Fraction of max reached, 0 when max is 0 or less, so there is no division by zero.
     */
    private float getScale(int progress) {
        float scale = getMax() > 0 ? (float) progress
                / (float) getMax() : 0;

        return scale;
    }

    /**
     * Sets the progress layer's right edge from the whole layer's width times the fraction,
     * rounded to nearest: width 250 at 2 of 3 gives 166.67, so right = left + 167.
     */
    private void updateProgressBar() {

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) progressDrawable;
            float scale = getScale(getProgress());

            Drawable progress = layer
                    .findDrawableByLayerId(android.R.id.progress);
            int maxProgressWidth = layer.getBounds().right - layer.getBounds().left;

            if (progress != null) {
                Rect bounds = progress.getBounds();
                bounds.right = bounds.left
                        + (int) ((maxProgressWidth * scale) + 0.5f);

                progress.setBounds(bounds);
            }
        }
    }

    public static interface Formatter {
        String getText(int progress);
    }

    /**
     * rationX is the fraction of the view width where the marker is centred and width its size in
     * pixels.
     */
    public static class DecorationDrawable{
        public float rationX;
        public Drawable decoration;
        public int width;
        public int height;
    }
}
