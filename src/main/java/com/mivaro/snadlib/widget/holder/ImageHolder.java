/*
 * Shows an image material in an ad slot by drawing a local copy with Glide, with a CoverView
 * download overlay covering it until the file is on disk. For type 101 materials,
 * updateImageWidget checks the download state: unfinished or idle downloads show the overlay (idle
 * also restarts the download), and completed ones resolve and cache the local path before the
 * image loads. onMaterialStateUpdate calls updateImageWidget again once the URL is downloaded
 * while the overlay is still showing, and it pushes status and progress to the overlay. The
 * placeholder and error drawables depend on whether the store id is in a resource list.
 */
package com.mivaro.snadlib.widget.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.liulishuo.okdownload.StatusUtil;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.StringUtil;
import com.mivaro.snadlib.utils.downloader.Downloader;
import com.mivaro.snadlib.utils.glide.GlideUtil;
import com.mivaro.snadlib.widget.CoverView;

import java.io.File;

public class ImageHolder extends AdPlayHolder {
    private ImageView picIv;

    /**
     * Set once in initView from the store id; it selects the placeholder and error drawables.
     */
    private boolean isXiaoDian3;

    /**
     * Holds the last material given to updateImageWidget, even when null, so onMaterialStateUpdate
     * stops early.
     */
    private MaterialItemInfo materialItemInfo;

    private CoverView coverView;

    public ImageHolder(Context context, AdPlayViewInfo info) {
        super(context, info);
    }

    @Override
    protected void initView() {
        super.initView();
        this.setContentView(R.layout.adshow_image_layout);
        this.picIv = (ImageView) this.findViewById(R.id.image_iv);
        // Depends on info having been set by super.initView above.
        this.isXiaoDian3 = isUseXiaoDian3Bg(this.info.getStoreId());
        coverView = (CoverView) findViewById(R.id.cover_view);
        coverView.setPlayInfo(info);
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    public void updateImageWidget(MaterialItemInfo materialItemInfo) {
        this.materialItemInfo = materialItemInfo;
        if (materialItemInfo == null) {
            return;
        }

        int validFlag;

        // Only type 101 goes through the download checks; other types are drawn straight from the
        // stored local path.
        if (materialItemInfo.getMaterialType() == 101) {
            StatusUtil.Status downloadStatus = AdHelperUtil.getDownloadStatus(materialItemInfo.getLinkUrl());
            // Downloader's own record overrides the status lookup, so a file it reports as
            // downloaded counts as completed.
            if (Downloader.getInstance().isDownloaded(materialItemInfo.getLinkUrl())) {
                downloadStatus = StatusUtil.Status.COMPLETED;
            }
            switch (downloadStatus) {
                // Unknown or unfinished states show the overlay and stop; the image is drawn
                // later, when onMaterialStateUpdate sees the download finish.
                case UNKNOWN:
                case RUNNING:
                case PENDING:
                    showDownloading();
                    return;
                case COMPLETED:
                    // The resolved path is saved on the material, so later calls skip the file
                    // lookup.
                    String mLocalMediaPath = materialItemInfo.getmLocalMediaPath();
                    if (TextUtils.isEmpty(mLocalMediaPath)) {
                        File file = Downloader.getInstance().getFile(materialItemInfo);
                        if (file != null) {
                            hideDownloading();
                            mLocalMediaPath = file.getAbsolutePath();
                            materialItemInfo.setmLocalMediaPath(mLocalMediaPath);
                        } else {
                            showDownloading();
                            return;
                        }

                    } else {
                        hideDownloading();
                    }
                    break;
                // An idle task is downloaded again and shown as downloading.
                case IDLE:
                    Downloader.getInstance().reDownload(materialItemInfo);
                    showDownloading();
                    return;
                // Any other status returns without drawing.
                default:
                    return;
            }
        }

        validFlag = materialItemInfo.getValidFlag();
        // The image is drawn unless the valid flag is -1 (no material); then the view is left as
        // it was.
        boolean mValidFlag = validFlag != -1;
        if (mValidFlag) {
            // 1、播放图片
            try {
                String mLocalMediaPath = this.materialItemInfo.getmLocalMediaPath();
                LogUtil.d(this, "图片播放开始 url = " + this.materialItemInfo.getLinkUrl());
                // GIF links load through the animated-image call; both calls load the local file,
                // not the URL, with the same placeholder and error drawables.
                if (AdHelperUtil.isGifURL(this.materialItemInfo.getLinkUrl())) {
                    GlideUtil.setGifImage(this.context, this.picIv, new File(mLocalMediaPath), this.getPlaceholderResId(), this.getErrorResId());
                } else {
                    GlideUtil.setImage(this.context, this.picIv, new File(mLocalMediaPath), this.getPlaceholderResId(), this.getErrorResId());
                }
            } catch (RuntimeException runtimeException) {
                LogUtil.e("AD_Play", "图片播放失败:" + Log.getStackTraceString(runtimeException));
            }
        }
    }

    /**
     * Also refreshes the overlay right away with the current status and progress.
     */
    private void showDownloading() {
        coverView.showDownloading();
        onMaterialStateUpdate();
    }

    private void hideDownloading() {
        coverView.hideDownloading();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void fillData(Object data) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the image and detaches the old drawable's callback, so the drawable no longer
        // refers back to this view.
        if (this.picIv != null) {
            Drawable drawable = this.picIv.getDrawable();
            this.picIv.setImageDrawable((Drawable)null);
            this.picIv.setImageBitmap((Bitmap)null);
            if (drawable != null) {
                drawable.setCallback((Drawable.Callback)null);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets to the placeholder on stop; picIv is set in initView, so initView must have run
        // first.
        this.picIv.setImageResource(this.getPlaceholderResId());
    }

    /**
     * Matches the store id against the string-array resource, ignoring case; a null id or an empty
     * array gives false.
     */
    private boolean isUseXiaoDian3Bg(String storeId) {
        String[] cityMatchStrings = this.context.getResources().getStringArray(R.array.use_xiao_dian_3_0_bg);
        String[] candidates = cityMatchStrings;
        int count = cityMatchStrings.length;

        for (int index = 0; index < count; ++index) {
            String mCity = candidates[index];
            if (mCity.equalsIgnoreCase(storeId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private int getPlaceholderResId() {
        if (this.isXiaoDian3) {
            return R.drawable.bg_suning_xiaodian_3;
        } else {
            return this.info.getScreenType() == "1" ? R.drawable.bg_main : R.drawable.bg_main;
        }
    }

    private int getErrorResId() {
        return this.isXiaoDian3 ? R.drawable.bg_suning_xiaodian_3 : R.drawable.fail_cion;
    }

    /**
     * Returns early when there is no material or no link; only types 100 and 101 are handled.
     */
    public void onMaterialStateUpdate() {
        if (materialItemInfo == null) {
            return;
        }
        if (StringUtil.isEmpty(materialItemInfo.getLinkUrl())) {
            return;
        }

        if (100 == materialItemInfo.getMaterialType() || 101 == materialItemInfo.getMaterialType()) {
            if (Downloader.getInstance().isDownloaded(materialItemInfo.getLinkUrl())) {
                // Redraws only while the overlay is showing; a successful redraw hides the
                // overlay, so later updates do not redraw again.
                if (coverView.isShowDownloading()) {
                    LogUtil.e("test", "--图片下载完成，展示--");
                    updateImageWidget(materialItemInfo);
                }
            }
            // Runs on every call for these types, so the overlay tracks the link's current status
            // and progress.
            coverView.updateState(Downloader.getInstance().getStatus(materialItemInfo.getLinkUrl()), Downloader.getInstance().getDownloadProgress(materialItemInfo.getLinkUrl()));
        }

    }
}
