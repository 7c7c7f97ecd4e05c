/*
 * Overlay that shows either nothing or an icon with a message and a bottom image, chosen by an
 * ErrorType, above a fixed text line. Every constructor inflates layout_error, looks up the child
 * views and starts in the ERROR_NO state with that content hidden. setScreenInfo rescales the
 * icon, text sizes and bottom image against a reference width of 1920 pixels, so the overlay keeps
 * its proportions at other screen widths.
 */
package com.mivaro.snadlib.widget.adshow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.utils.UIUtils;

public class BackView extends FrameLayout {

    private ImageView ivBottom;
    private ImageView ivError;
    private TextView tvErrorInfo;
    private TextView tvTel;
    private LinearLayout llContainer;

    public BackView(Context context) {
        super(context);
        init(context);
    }

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * showError has to come after initView because it uses the fields that initView looks up.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_error, this);
        initView();
        showError(ErrorType.ERROR_NO);
    }


    private void initView() {
        ivBottom = findViewById(R.id.iv_bottom);
        ivError = findViewById(R.id.iv_error);
        tvErrorInfo = findViewById(R.id.tv_error_info);
        tvTel = findViewById(R.id.tv_tel);
        llContainer = findViewById(R.id.ll_container);
        tvTel.setText("招商热线：13800000000或咨询店长");

    }

    public enum ErrorType {
        ERROR_NO_PROGRAM,//未配置
        ERROR_NETWORK,//网络不可用
        ERROR_ANTI,//防串台
        ERROR_NO_SUPPORT,//广告位不支持该素材播放
        ERROR_TIME,//系统时间错误
        ERROR_OHTER,//其他error
        ERROR_NO//没有错误
    }

    /**
     * Every error type shows the container and the bottom image and sets its own icon and message.
     * ERROR_NO only hides those two views, leaving the last icon and text in place for the next
     * error. AdView's code mapping never selects ERROR_NO_SUPPORT.
     */
    public void showError(ErrorType errorType) {
        switch (errorType) {
            case ERROR_NO_PROGRAM:
                UIUtils.showWidget(llContainer, true);
                UIUtils.showWidget(ivBottom, true);
                ivError.setImageResource(R.drawable.ic_error_no_program);
                tvErrorInfo.setText("未配置节目单");
                break;
            case ERROR_NETWORK:
                UIUtils.showWidget(llContainer, true);
                UIUtils.showWidget(ivBottom, true);
                ivError.setImageResource(R.drawable.ic_error_no_network);
                tvErrorInfo.setText("无网络状态");
                break;
            case ERROR_ANTI:
                UIUtils.showWidget(llContainer, true);
                UIUtils.showWidget(ivBottom, true);
                ivError.setImageResource(R.drawable.ic_error_anti);
                tvErrorInfo.setText("节目单解析错误");
                break;
            case ERROR_NO_SUPPORT:
                UIUtils.showWidget(llContainer, true);
                UIUtils.showWidget(ivBottom, true);
                ivError.setImageResource(R.drawable.ic_error_no_supprot);
                tvErrorInfo.setText("节目素材不支持播放");
                break;
            case ERROR_TIME:
                UIUtils.showWidget(llContainer, true);
                UIUtils.showWidget(ivBottom, true);
                ivError.setImageResource(R.drawable.ic_error_time);
                tvErrorInfo.setText("系统时间错误");
                break;
            case ERROR_NO:
                UIUtils.showWidget(llContainer, false);
                UIUtils.showWidget(ivBottom, false);
                break;
            case ERROR_OHTER:
                UIUtils.showWidget(llContainer, true);
                UIUtils.showWidget(ivBottom, true);
                ivError.setImageResource(R.drawable.ic_error_other);
                tvErrorInfo.setText("其他错误");
                break;
        }
    }

    public void setScreenInfo(AdPlayViewInfo info) {
        fixSize(info);
    }


    /**
     * Scales each size by screen width over 1920, applied to dimension resources already converted
     * to device pixels. Example: a width of 960 gives a scale of 0.5, so a dimension that resolves
     * to 450 px becomes a 225-px square icon. The casts need ivError and tvErrorInfo to sit in a
     * LinearLayout and ivBottom in a RelativeLayout, or a ClassCastException is thrown.
     */
    private void fixSize(AdPlayViewInfo info) {
        int appHullWidth = info.getScreenWidth();
        float scale = appHullWidth / 1920f;

        int errorImgWidth = (int) (getPixel(R.dimen.p450) * scale);
        int errorImgHeight = (int) (getPixel(R.dimen.p450) * scale);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivError.getLayoutParams();
        lp.width = errorImgWidth;
        lp.height = errorImgHeight;

        // Text sizes are set in raw pixels, so the user's font scale is not applied on top of the
        // already scaled values.
        tvTel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixel(R.dimen.p54) * scale);
        tvErrorInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixel(R.dimen.p34) * scale);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tvErrorInfo.getLayoutParams();
        lp2.topMargin = (int) (getPixel(R.dimen.p30) * scale);

        int ivBottomWidth = (int) (getPixel(R.dimen.p248) * scale);
        int ivBottomHeight = (int) (getPixel(R.dimen.p80) * scale);
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) ivBottom.getLayoutParams();
        lp3.bottomMargin = (int) (getPixel(R.dimen.p60) * scale);
        lp3.width = ivBottomWidth;
        lp3.height = ivBottomHeight;
    }

    /**
     * getDimensionPixelSize rounds to whole pixels first, so fixSize scales the rounded value and
     * then truncates the product with its int cast.
     */
    private int getPixel(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }
}
