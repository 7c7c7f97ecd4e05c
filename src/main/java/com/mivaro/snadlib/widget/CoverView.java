/*
 * A FrameLayout overlay, inflated from layout_cover, that shows either a start-up background or a
 * download-progress screen over the ad area. setPlayInfo must supply the ad info before
 * showLoading, which reads it without a null check. showDownloading uses the no_phone images when
 * the info is missing. updateState fills the status bar from okdownload's status, and both hide
 * methods clear the background and hide both child views. isShowDownloading reports the flag or a
 * visible background, so it is true while either screen is up.
 */
package com.mivaro.snadlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liulishuo.okdownload.StatusUtil;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.utils.UIUtils;

/**
 * 启动view.
 *
 */
public class CoverView extends FrameLayout {
    private FrameLayout flBg;
    private TextView tvDownloadState;
    /**
     * Only showDownloading sets this to true; every other show or hide method clears it.
     */
    boolean isShowDownloading = false;
    private AdPlayViewInfo adPlayViewInfo;

    public CoverView(Context context) {
        super(context);
        init(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the returned view is this layout itself and the lookups search
        // its inflated children.
        View coverView = LayoutInflater.from(context).inflate(R.layout.layout_cover, this, true);
        tvDownloadState = (TextView) coverView.findViewById(R.id.tv_download_state);
        flBg = (FrameLayout) coverView.findViewById(R.id.fl_bg);
        // The overlay starts with both the background and the status bar hidden.
        hideDownloading();
    }

    /**
     * 设置广告参数.
     *
     * @param info 广告参数
     */
    public void setPlayInfo(AdPlayViewInfo info) {
        this.adPlayViewInfo = info;
    }

    /**
     * 显示下载中业务逻辑.
     */
    public void showDownloading() {
        isShowDownloading = true;
        UIUtils.showWidget(flBg, true);
        UIUtils.showWidget(tvDownloadState, true);
        // Screen type "1" selects the img_defalut_ad_old images; any other type, or no info,
        // selects the no_phone ones. The landscape flag then picks the plain name when set and the
        // _h variant when not.
        if (adPlayViewInfo != null && "1".equals(adPlayViewInfo.getScreenType())) {
            flBg.setBackgroundResource(PubStaticVar.issLandscapeFlag() ? R.drawable.img_defalut_ad_old : R.drawable.img_defalut_ad_old_h);
        } else {
            flBg.setBackgroundResource(PubStaticVar.issLandscapeFlag() ? R.drawable.img_defalut_ad_no_phone : R.drawable.img_defalut_ad_no_phone_h);
        }
    }

    /**
     * 下载状态栏.
     */
    public void updateState(StatusUtil.Status status, String downloadProgress) {
        // Each known status pairs an icon and text with a matching background. Any status outside
        // the four listed, such as UNKNOWN, falls to the error style.
        UIUtils.showWidget(tvDownloadState, true);
        switch (status) {
            case IDLE:
                setImageText("下载中断", R.drawable.ic_state_idle);
                tvDownloadState.setBackgroundResource(R.drawable.bg_state_download_error);
                break;
            case PENDING:
                setImageText("等待下载...", R.drawable.ic_state_watting);
                tvDownloadState.setBackgroundResource(R.drawable.bg_state_watting_download);
                break;
            case RUNNING:
                setImageText("正在下载...", R.drawable.ic_state_downloading);
                tvDownloadState.setBackgroundResource(R.drawable.bg_state_downloading);
                break;
            case COMPLETED:
                setImageText("下载完成", R.drawable.ic_state_downloaded);
                tvDownloadState.setBackgroundResource(R.drawable.bg_state_downloaded);
                break;
            default:
                tvDownloadState.setText("未知错误");
                setImageText("未知错误", R.drawable.ic_state_unknown);
                tvDownloadState.setBackgroundResource(R.drawable.bg_state_other_error);
                break;
        }
    }

    private void setImageText(String text, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so without this square
        // p60-sized bound the icon would have empty bounds and not show.
        drawable.setBounds(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.p60), getContext().getResources().getDimensionPixelSize(R.dimen.p60));
        tvDownloadState.setCompoundDrawables(drawable, null, null, null);
        tvDownloadState.setText(text);
    }

    /**
     * 隐藏下载中界面.
     */
    public void hideDownloading() {
        isShowDownloading = false;
        flBg.setBackgroundResource(R.color.color_no_color);
        UIUtils.showWidget(flBg, false);
        UIUtils.showWidget(tvDownloadState, false);
    }

    /**
     * 显示启动界面.
     */
    public void showLoading() {
        isShowDownloading = false;
        UIUtils.showWidget(tvDownloadState, false);
        UIUtils.showWidget(flBg, true);
        // Stores listed in use_xiao_dian_3_0_bg get their own background. Every other store gets
        // bg_main whatever the screen type.
        if (isUseXiaoDian3Bg(adPlayViewInfo.getStoreId())) {
            flBg.setBackgroundResource(R.drawable.bg_suning_xiaodian_3);
        } else if ("1".equals(adPlayViewInfo.getScreenType())) {
            flBg.setBackgroundResource(R.drawable.bg_main);
        } else {
            flBg.setBackgroundResource(R.drawable.bg_main);
        }
    }

    /**
     * 针对Suning Xiaodian 3 0 需要特别处理
     */
    private boolean isUseXiaoDian3Bg(String currentCode) {
        // Matching ignores case, and a null store id matches nothing because equalsIgnoreCase
        // returns false for null.
        String[] codes = getContext().getResources().getStringArray(R.array.use_xiao_dian_3_0_bg);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(currentCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏loading.
     */
    public void hideLoading() {
        // The effect is the same as hideDownloading.
        isShowDownloading = false;
        flBg.setBackgroundResource(R.color.color_no_color);
        UIUtils.showWidget(flBg, false);
        UIUtils.showWidget(tvDownloadState, false);
    }


    public boolean isShowDownloading() {
        // showLoading also makes the background visible, so this returns true during the start-up
        // screen too, not only while downloading.
        return isShowDownloading || flBg.getVisibility() == View.VISIBLE;
    }
}
