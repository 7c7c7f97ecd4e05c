/*
 * Overlays floating images or QR codes on the ad area, each placed and sized relative to this
 * view's current size. setFloateList clears previous views and adds one ImageView per non-null
 * entry. A WriterException from QR generation is logged, and the loop moves on to the next entry.
 * Sizes come from getWidth and getHeight, so the list should be set after this view has been laid
 * out; before that, relative sizes and positions compute from zero.
 */
package com.mivaro.snadlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.mivaro.snadlib.entity.response.FloateInfoData;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.MathUtils;
import com.mivaro.snadlib.utils.QRCodeUtils;
import com.mivaro.snadlib.utils.glide.GlideUtil;

import java.util.List;

/**
 * 广告悬浮屏展示view.
 *
 */
public class FloatDataView extends FrameLayout {

    private static final int DEFAULT_SIZE = 100;

    public FloatDataView(Context context) {
        super(context);
        init();
    }

    public FloatDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setFloateList(List<FloateInfoData> floateInfoDataList) {
        removeAllViews();
        if (floateInfoDataList != null && !floateInfoDataList.isEmpty()) {
            for (FloateInfoData floateInfoData : floateInfoDataList) {
                try {
                    addFloateView(floateInfoData);
                } catch (WriterException e) {
                    e.printStackTrace();
                    LogUtil.je("setFloateList", e);
                }
            }
        }
    }

    private void addFloateView(FloateInfoData floateInfoData) throws RuntimeException, WriterException {
        if (floateInfoData == null) {
            return;
        }

        int viewWidth = this.getWidth(); //获取view的宽，需要根据view的大小来定位floateView的大小和位置
        int viewHeight = this.getHeight();


        int floateWidth = DEFAULT_SIZE;
        int floateHeight = DEFAULT_SIZE;

        // Size type "1" scales the width by the proportion of this view's width and keeps the
        // entry's height-to-width ratio. For example, a view of 1000 px, proportion 0.2, height
        // 300 and width 600 gives 200 by 100. Any other type takes width and height as pixels,
        // with 100 as the fallback.
        if ("1".equals(floateInfoData.getFloateSize())) { //相对尺寸，根据比例获取
            floateWidth = (int) (viewWidth * MathUtils.ValueOfDouble(floateInfoData.getProportion()));
            if (floateInfoData.getWidth() != null) {
                floateHeight = (int) (floateWidth * (MathUtils.ValueOfDouble(floateInfoData.getHeight()) / MathUtils.ValueOfDouble(floateInfoData.getWidth())));
            } else { //处理脏数据...
                floateHeight = floateWidth;
            }
        } else {
            floateWidth = MathUtils.valueOfInt(floateInfoData.getWidth(), DEFAULT_SIZE);
            floateHeight = MathUtils.valueOfInt(floateInfoData.getHeight(), DEFAULT_SIZE);
        }

        // The position fractions mark the floating view's centre, so half its size is subtracted.
        // With view width 1000, positionWidth 0.5 and width 200, left is 500 - 100 = 400.
        int left = (int) (viewWidth * MathUtils.ValueOfDouble(floateInfoData.getPositionWidth())) - floateWidth / 2;


        int top = (int) (viewHeight * MathUtils.ValueOfDouble(floateInfoData.getPositionHeight()) - floateHeight / 2);


        Log.e("test", "\nwidth:" + floateWidth + ",\nheight:" + floateHeight + ",\nleft:" + left + ",\ntop:" + top);
        ImageView floateView = new ImageView(getContext());
        floateView.setScaleType(ImageView.ScaleType.FIT_XY);

        LayoutParams layoutParams = new LayoutParams(floateWidth, floateHeight);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.setMargins(left, top, 0, 0);

        // The view is added before its image is set, so if QR creation throws, an empty ImageView
        // stays in place.
        this.addView(floateView, layoutParams);
        //设置图片/二维码
        if ("1".equals(floateInfoData.getOutput())) {
            // Output "1" renders the url as a QR bitmap sized to the floating width; any other
            // output loads the url as an image through Glide.
            floateView.setImageBitmap(QRCodeUtils.createCode(floateInfoData.getUrl(), floateWidth));
        } else {
            GlideUtil.setImage(getContext(), floateView, floateInfoData.getUrl());
        }
    }


}
