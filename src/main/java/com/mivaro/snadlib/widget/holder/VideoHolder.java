/*
 * Shows one ad material in a view with a cover overlay and a video view, and registers itself as
 * the video view's play listener. updateVideoWidget stores the material, so it must be called
 * before startPlay, which otherwise does nothing. For local-file materials, startPlay checks the
 * download state and either shows download progress or resolves the local path. It then records
 * play extension fields in PlayHelper under a lock shared by all instances and starts the video
 * view. Lifecycle calls are forwarded to the video view, and play callbacks toggle the loading
 * overlay and the material's retry flag.
 */
package com.mivaro.snadlib.widget.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.liulishuo.okdownload.StatusUtil;
import com.ixraren.statistic.play.PlayHelper;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.StringUtil;
import com.mivaro.snadlib.utils.downloader.Downloader;
import com.mivaro.snadlib.widget.CoverView;
import com.mivaro.snadlib.widget.video.IVideoView;
import com.mivaro.snadlib.widget.video.OnPlayListener;

import java.io.File;
import java.util.HashMap;

/**
 * 播放界面
 */
public class VideoHolder extends AdPlayHolder implements OnPlayListener {

    private static final String TAG = VideoHolder.class.getSimpleName();

    /**
     * Looked up in initView and again on every startPlay; while it is null, each lifecycle method
     * and getViewCapture returns early.
     */
    private IVideoView mVideoLayout;
    /**
     * Replaced only by a non-null argument to updateVideoWidget; while null, startPlay returns at
     * once and the callbacks leave the retry flag alone.
     */
    private MaterialItemInfo materialItemInfo;
    private CoverView coverView;
    private FrameLayout mVideoFL;

    public VideoHolder(Context context, AdPlayViewInfo info) {
        super(context, info);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.adshow_video_layout);
        mVideoFL = findViewById(R.id.video_fl);
        coverView = findViewById(R.id.cover_view);
        coverView.setPlayInfo(info);
        mVideoLayout = findViewById(R.id.pptv_video_layout);
        mVideoLayout.setAdPlayInfo(info);
        setVideoScreenParam();
        // After this, the video view's start, error, stop and surface callbacks reach the methods
        // of this holder.
        setPlayCallback();
    }

    private void setVideoScreenParam() {
    }

    @Override
    protected void fillData(Object data) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Besides showing the overlay, this refreshes the status and progress through
     * onMaterialStateUpdate, which can re-enter startPlay if the file is already on disk.
     */
    private void showDownloading() {
        coverView.showDownloading();
        onMaterialStateUpdate();
    }

    private void hideDownloading() {
        coverView.hideDownloading();
    }

    private void showLoading() {
        coverView.showLoading();
    }

    private void hideLoading() {
        coverView.hideLoading();
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * A null model is ignored and the previous material is kept.
     */
    public void updateVideoWidget(MaterialItemInfo model) {
        if (model != null) {
            materialItemInfo = model;
        }
    }

    /**
     * 设置播放回调
     */
    private void setPlayCallback() {
        if (mVideoLayout != null) {
            mVideoLayout.setOnPlayListener(this);
        }
    }

    /**
     * Only flags the material for a retry; startPlay, onStartPlay and onStop clear the flag again.
     */
    @Override
    public void onError(String errorMessge) {
        if (materialItemInfo != null) {
            materialItemInfo.setRetryPlay(true);
        }
    }

    @Override
    public void onStartPlay() {
        if (materialItemInfo != null) {
            LogUtil.d(TAG, "播放开始 url = " + materialItemInfo.getLinkUrl());
            materialItemInfo.setRetryPlay(false);
        }
        hideLoading();
    }

    /**
     * Loading stays visible from surface binding until onStartPlay hides it.
     */
    @Override
    public void bindSurface() {
        showLoading();
    }

    @Override
    public void onStopPlay() {
        // Image materials (type 101) never show the loading overlay on stop.
        if (materialItemInfo != null && 101 == materialItemInfo.getMaterialType()) {
            return;
        }
        // A video (type 100) whose file is not yet downloaded keeps the download overlay instead
        // of showing loading.
        if (materialItemInfo != null && 100 == materialItemInfo.getMaterialType()
                && !Downloader.getInstance().isDownloaded(materialItemInfo.getLinkUrl())) {
            return;
        }
        showLoading();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPlaying(int position, int duration) {

    }

    /**
     * 开始播放
     */
    public void startPlay() {
        mVideoLayout = rootView.findViewById(R.id.pptv_video_layout);
        if (null != mVideoLayout) {
            if (materialItemInfo == null) return;
            // Types 100 and 101 need a local file; every other type is played by vid and skips the
            // download check.
            if (100 == materialItemInfo.getMaterialType() || 101 == materialItemInfo.getMaterialType()) {
                StatusUtil.Status status;
                StatusUtil.Status s = AdHelperUtil.getDownloadStatus(materialItemInfo.getLinkUrl());
                // Downloader's own check wins: if it reports the file as downloaded, the status is
                // COMPLETED whatever AdHelperUtil returned.
                if (Downloader.getInstance().isDownloaded(materialItemInfo.getLinkUrl())) {
                    status = StatusUtil.Status.COMPLETED;
                } else {
                    status = s;
                }
                // IDLE starts a new download and waits, and RUNNING, PENDING or UNKNOWN only show
                // progress; COMPLETED alone falls through to playback, and any other status
                // returns silently.
                switch (status) {
                    case IDLE:
                        Downloader.getInstance().reDownload(materialItemInfo);
                        showDownloading();
                        return;
                    case COMPLETED:
                        // The resolved path is cached on the material, so later calls skip the
                        // file lookup.
                        if (TextUtils.isEmpty(materialItemInfo.getmLocalMediaPath())) {
                            File file = Downloader.getInstance().getFile(materialItemInfo);
                            if (file == null) {
                                // This calls the cover directly rather than showDownloading, so
                                // there is no progress refresh and no re-entry into startPlay.
                                coverView.showDownloading();
                                return;
                            }
                            hideDownloading();
                            materialItemInfo.setmLocalMediaPath(file.getAbsolutePath());
                        } else {
                            hideDownloading();
                        }
                        break;
                    case UNKNOWN:
                    case RUNNING:
                    case PENDING:
                        showDownloading();
                        return;
                    default:
                        return;
                }
            }
            Log.e("test", "play");
            try {
                // Swaps the download overlay for loading, which onStartPlay removes once playback
                // really begins.
                hideDownloading();
                showLoading();
                // A type 100 video plays the cached local file and loops.
                if (100 == materialItemInfo.getMaterialType()) {  // 普通视频播放
                    String mediaPath = materialItemInfo.getmLocalMediaPath();
                    mVideoLayout.setLoop(true);
                    // The play fields are written before start so PlayHelper already holds them
                    // when playback begins; the static lock serialises this across all holders.
                    synchronized (staticLock) {
                        addPlayEvent(materialItemInfo, mediaPath);
                    }
                    mVideoLayout.start(mediaPath);
                } else if (101 == materialItemInfo.getMaterialType()) {
                    // 图片播放
                    String mediaPath = materialItemInfo.getmLocalMediaPath();
                    // An image (type 101) also loops, from its local path.
                    mVideoLayout.setLoop(true);
                    synchronized (staticLock) {
                        addPlayEvent(materialItemInfo, mediaPath);
                    }
                    mVideoLayout.startImage(mediaPath);
                } else {   // vid播放
                    // Here the link URL itself is the vid; no loop setting is applied in this
                    // branch.
                    String playVid = materialItemInfo.getLinkUrl();
                    synchronized (staticLock) {
                        addPlayEvent(materialItemInfo, playVid);
                    }
                    mVideoLayout.startVid(playVid);
                }
                // The retry flag is cleared only when the start call returned without throwing; on
                // an exception it keeps its value.
                materialItemInfo.setRetryPlay(false);
                printPlayInfo(materialItemInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("AD_Play", "视频播放失败!!!" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Shared by every VideoHolder; the zero-length array serves only as a monitor.
     */
    public static final byte[] staticLock = new byte[0];

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoLayout == null) {
            return;
        }
        try {
            // Errors from the video view are logged at debug level and swallowed, as in onDestroy,
            // onStop and onPause.
            mVideoLayout.resume();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onResume: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.release();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onDestroy: " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.stop();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onStop: " + e.getMessage());
        }
        if (materialItemInfo != null) {
            // Stopping cancels any pending retry flag.
            materialItemInfo.setRetryPlay(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.pause();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onPause: " + e.getMessage());
        }
    }

    /**
     * Returns null until initView has found the video view.
     */
    public Bitmap getViewCapture() {
        if (mVideoLayout == null) {
            return null;
        }
        return mVideoLayout.getCapture();
    }

    /**
     * 播放节目加入扩展字段
     */
    private void addPlayEvent(MaterialItemInfo materialItem, String playUrl) {
        // Fields with null values are left out rather than stored as "null"; the map is stored
        // against the same path or vid string that is passed to the video view.
        if (materialItem == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (info.getPositionId() != null) {
            hashMap.put("psid", info.getPositionId());
        }
        hashMap.put("mtrlid", String.valueOf(materialItem.getMaterialId()));
        if (materialItem.getMipContentId() != null) {
            hashMap.put("mipcid", materialItem.getMipContentId());
        }
        if (materialItem.getLinkUrl() != null) {
            hashMap.put("cntl", materialItem.getLinkUrl());
        }

        // The split type is looked up from "columns,rows", so a 2-column, 2-row screen passes
        // "2,2".
        hashMap.put("scntp", String.valueOf(SnAdManager.getSplitType(info.getColumnCount() + "," + info.getRowCount())));
        hashMap.put("sptscn", String.valueOf(info.getPlayIndex()));
        hashMap.put("isod", String.valueOf(materialItem.getIsOrder()));
        if (materialItem.getOrderId() != null) {
            hashMap.put("odid", materialItem.getOrderId());
        }
        hashMap.put("tnid", "300001");
        // pytp is "1" only for type 100; images and vid materials both get "2".
        if (100 != materialItem.getMaterialType()) {
            hashMap.put("pytp", "2");
        } else {
            hashMap.put("pytp", "1");
        }
        hashMap.put("ppdtn", String.valueOf(materialItem.getStayTime()));
        PlayHelper.getInstance().setCurrentProgramExtPlayMap(playUrl, hashMap);
    }

    /**
     * 重新设置Surface
     */
    public void resetSurface() {
        if (mVideoLayout != null) {
            // Asks the video view to bind its surface again, which leads to the bindSurface
            // callback that shows loading.
            mVideoLayout.bindSurface();
        }
    }

    public void onMaterialStateUpdate() {
        // Applies only to file-based materials (types 100 and 101) with a non-empty link URL;
        // others have no download state to show.
        if (null != materialItemInfo && !StringUtil.isEmpty(materialItemInfo.getLinkUrl()) &&
                (100 == materialItemInfo.getMaterialType() || 101 == materialItemInfo.getMaterialType())) {
            StatusUtil.Status status;
            status = Downloader.getInstance().getStatus(materialItemInfo.getLinkUrl());
            coverView.updateState(status, Downloader.getInstance().getDownloadProgress(materialItemInfo.getLinkUrl()));
            // Playback starts automatically only when the download has finished while the cover is
            // still showing the download state.
            if (Downloader.getInstance().isDownloaded(materialItemInfo.getLinkUrl()) && coverView.isShowDownloading()) {
                startPlay();
            }
        }
    }

    private void printPlayInfo(MaterialItemInfo materialItemInfo) {
        // Prints only in debug mode; the stay time is logged in milliseconds.
        if (materialItemInfo == null || !SnAdManager.isDebug()) {
            return;
        }

        Log.i("PlayInfo", "--------------------------------------------------------------------------------------------------------------");
        Log.i("PlayInfo", "-【节目名称】：" + materialItemInfo.getMaterialName());
        Log.i("PlayInfo", "-【节目类型】：" + materialItemInfo.getMaterialType());
        Log.i("PlayInfo", "-【节目时长】：" + materialItemInfo.getStayTime() + "ms");
        Log.i("PlayInfo", "-【节目地址】：" + materialItemInfo.getLinkUrl());
        Log.i("PlayInfo", "-【节目本地地址】：" + materialItemInfo.getmLocalMediaPath());
        // An isOrder value of 1 is printed as yes and any other value as no.
        Log.i("PlayInfo", "-【是否订单节目】：" + (materialItemInfo.getIsOrder() == 1 ? "是" : "否"));
        Log.i("PlayInfo", "--------------------------------------------------------------------------------------------------------------");
    }

}
