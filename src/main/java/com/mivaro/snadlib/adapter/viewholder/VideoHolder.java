/*
 * Plays one video material and hands the playing TextureView to a screenshot receiver. startPlay
 * first runs the lifecycle hooks: resume, preceded by restart on every play after the first. For
 * material type 100 it then checks the download state and either shows a full-size placeholder
 * image over the video frame, asks for a re-download, or plays the downloaded file on loop. Other
 * types play the link URL through playWithVid. The player's listener callbacks set or clear the
 * material's retry flag and register the TextureView with the screenshot receiver, which recycle
 * unregisters again. pageSlided pauses and then stops the player.
 */
package com.mivaro.snadlib.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.liulishuo.okdownload.StatusUtil;
import com.mivaro.snadlib.R;
import com.mivaro.snadlib.adapter.AdShowAdapter;
import com.mivaro.snadlib.adapter.HolderBase;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.utils.DownloadManager;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.glide.GlideUtil;
import com.mivaro.snadlib.widget.video.VideoLayout;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoHolder extends HolderBase implements VideoLayout.OnPlayListener {

    private static final String TAG = "VideoHolder";
    private static final boolean USE_LIFECYCLE = true;
    private View rootView;
    private VideoLayout mVideoLayout;
    private FrameLayout mVideoFL;
    private MaterialItemInfo materialItemInfo;
    private int resId;
    /**
     * Passed to every play call as the sound setting.
     */
    private boolean soundEnable;
    /**
     * Set by the first startPlay; from then on startPlay also calls onRestart before onResume.
     */
    private boolean mPlayedFlag;
    private Context context;
    private ImageView mDownloadingIV;
    /**
     * Held weakly so this holder does not keep the receiver reachable; each use checks get() for
     * null.
     */
    private WeakReference<AdShowAdapter.IScreenshotView> mScreenshotCBWR;

    public VideoHolder(int resId, Context context, boolean soundEnable) {
        this.resId = resId;
        this.context = context;
        this.soundEnable = soundEnable;
        initViews();
    }
    /**
     * Replaces any earlier receiver; only a weak reference is kept, so the caller must hold the
     * receiver itself for registrations to reach it.
     */
    public void setmScreenshotViewCallback(AdShowAdapter.IScreenshotView screenshotView)
    {
        mScreenshotCBWR =  new WeakReference<>(screenshotView);
    }
    private void initViews()
    {
        rootView = LayoutInflater.from(context).inflate(resId,null);
        mVideoFL = (FrameLayout) rootView.findViewById(R.id.video_fl);
        mVideoLayout = (VideoLayout) rootView.findViewById(R.id.pptv_video_layout);
        setPlayCallback();
    }
    /**
     * Removes any previous placeholder before adding a new one, so repeated calls do not stack
     * images in the frame; the image chosen depends on PubStaticVar's landscape flag.
     */
    private void showDownloading(){
        if (null != mDownloadingIV) {
            mVideoFL.removeView(mDownloadingIV);
        }
        mDownloadingIV = new ImageView(context);
        mDownloadingIV.setScaleType(ImageView.ScaleType.FIT_XY);
        mDownloadingIV.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoFL.addView(mDownloadingIV);
        GlideUtil.setImage(context, mDownloadingIV, PubStaticVar.issLandscapeFlag() ? R.drawable.img_defalut_ad : R.drawable.img_defalut_ad_h);
    }
    /**
     * Removes the placeholder from the frame when one exists, and clears the field in every case.
     */
    private void hideDownloading()
    {
        if(mDownloadingIV != null)
        {
            mVideoFL.removeView(mDownloadingIV);
        }
        mDownloadingIV = null;
    }
    public View getView() {
        return rootView;
    }

    /**
     * Removes the placeholder and withdraws the TextureView from the screenshot receiver, undoing
     * the registration made in onStartPlay.
     */
    public void recycle() {
        super.recycle();
        hideDownloading();
        if(mScreenshotCBWR != null)
        {
            AdShowAdapter.IScreenshotView screenshotView = mScreenshotCBWR.get();
            if(screenshotView != null)
            {
                screenshotView.removeObjectForScreenShot(getTextureViewForScreenshot());
            }
        }
    }

    /**
     * Pause is called before stop to halt the player when the page leaves view.
     */
    public void pageSlided() {
        super.pageSlided();
        LogUtil.d("AdShowAdapter", "***onPause onStop");
        onPause();
        onStop();
        //当页面滚动了，停止视频的自动播放，这时，让这个变量为false
        if(materialItemInfo != null)
        {
            materialItemInfo.setRetryPlay(false);
        }
    }
    @Override
    public void pageSelected()
    {
        super.pageSelected();
    }
    /**
     * A null material is ignored, so the earlier one is kept.
     */
    public void updateVideoWidget(MaterialItemInfo info) {
        if (info != null) {
            this.materialItemInfo = info;
        }
    }
    private void setPlayCallback()
    {
        if(mVideoLayout != null)
        {
            mVideoLayout.setOnPlayListener(this);
        }
    }

    @Override
    public void onPlaying(int duration, int percent) {
        //UNUSED
    }

    /**
     * Marks the material for a retry; onStartPlay clears the mark again once playback starts.
     */
    @Override
    public void onError() {
        if(materialItemInfo != null)
        {
            LogUtil.d(TAG, "Player onError: url = " + materialItemInfo.getLinkUrl());
            materialItemInfo.setRetryPlay(true);
        }
    }

    /**
     * Registers the current TextureView with the screenshot receiver each time playback starts;
     * when the player view is not a TextureView, null is passed instead.
     */
    @Override
    public void onStartPlay() {
        if(materialItemInfo != null)
        {
            LogUtil.d(TAG, "onStartPlay url = " + materialItemInfo.getLinkUrl());
            materialItemInfo.setRetryPlay(false);
        }
        if(mScreenshotCBWR != null)
        {
            AdShowAdapter.IScreenshotView screenshotView = mScreenshotCBWR.get();
            if(screenshotView != null)
            {
                screenshotView.setScreenShotObject(getTextureViewForScreenshot());
            }
        }
        if(mVideoLayout != null)
        {
        }
    }

    @Override
    public void onComplete() {
        //UNUSED
    }

    /**
     * Returns null when there is no player or when its player view is another kind of View, so
     * callers must handle null.
     */
    public TextureView getTextureViewForScreenshot()
    {
        if(mVideoLayout == null)
        {
            return null;
        }
        View videoView = mVideoLayout.getPlayerView();
        if(!(videoView instanceof TextureView))
        {
            return null;
        }
        return (TextureView) videoView;
    }
    /**
     * The lifecycle hooks run before the null checks, so they fire even without a material; for
     * example, the first call runs only onResume, and the second runs onRestart and then onResume.
     */
    public void startPlay() {
        mVideoLayout = (VideoLayout) rootView.findViewById(R.id.pptv_video_layout);
        if (mPlayedFlag) {
            LogUtil.d("AdShowAdapter", "***onRestart onResume");
            onRestart();
            onResume();
        } else {
            LogUtil.d("AdShowAdapter", "***onResume");
            mPlayedFlag = true;
            onResume();
        }
        if (mVideoLayout == null || materialItemInfo == null) {
            return;
        }
        // material type 100: video played from a locally downloaded file
        if (100 == materialItemInfo.getMaterialType())
        {

            // A positive isDownloaded answer overrides the status from AdHelperUtil; for example,
            // RUNNING together with isDownloaded true is handled as COMPLETED.
            StatusUtil.Status downloadStatus = AdHelperUtil.getVideoDownloadStatus(materialItemInfo.getLinkUrl());
            boolean isComplete = DownloadManager.getInstance().isDownloaded(materialItemInfo.getLinkUrl());
            Log.d("DBG", "isComplete = " + isComplete + " \n,url = " + materialItemInfo.getLinkUrl());
            downloadStatus = isComplete ? StatusUtil.Status.COMPLETED : downloadStatus;
            switch (downloadStatus) {
                case COMPLETED:
                    // The local path is resolved once and then cached on the material; if the file
                    // cannot be found, the placeholder is shown and nothing plays.
                    if(TextUtils.isEmpty(materialItemInfo.getmLocalMediaPath()))
                    {
                        File videoFile = DownloadManager.getInstance().getFile(materialItemInfo.getLinkUrl());
                        if(videoFile == null)
                        {
                            //MissFile
                            showDownloading();
                            return;
                        }
                        hideDownloading();
                        materialItemInfo.setmLocalMediaPath(videoFile.getAbsolutePath());
                    }
                    break;
                // Downloads that are unknown, pending or still running only show the placeholder
                // and return without playing.
                case UNKNOWN:
                case PENDING:
                case RUNNING:
                    showDownloading();
                    return;
                // IDLE asks DownloadManager to fetch the link URL again and shows the placeholder
                // meanwhile.
                case IDLE:
                    //重新下载视频
                    if(materialItemInfo != null) {
                        DownloadManager.getInstance().reDownload(materialItemInfo.getLinkUrl());
                    }
                    showDownloading();
                    return;
                // Any other status returns without playing and without changing the placeholder.
                default:
                    return;
            }
        }
        // For type 100 this point is reached only through the COMPLETED case, so the local path is
        // non-empty; any placeholder is removed before playing.
        try {
            hideDownloading();
            if (100 == materialItemInfo.getMaterialType()) {
                String playUrl = materialItemInfo.getmLocalMediaPath();
                // If AdHelperUtil reports the file as modified, it is deleted for re-download and
                // the placeholder is shown instead of playing.
                if(!AdHelperUtil.isFileNotModified(materialItemInfo.getLinkUrl()))
                {
                    AdHelperUtil.delToRedownload(materialItemInfo.getLinkUrl());
                    showDownloading();
                    return;
                }
                else {
                    LogUtil.d(TAG, "playUrl = " + playUrl);
                    // Local files play on loop; other materials go through playWithVid with the
                    // link URL and no loop setting here.
                    mVideoLayout.setLoop(true);
                    mVideoLayout.playWithUrl(playUrl, soundEnable);
                }
            } else {
                String playUrl = materialItemInfo.getLinkUrl();
                LogUtil.d(TAG, "playUrl = " + playUrl);
                mVideoLayout.playWithVid(playUrl, soundEnable);
            }
        } catch (Exception e) {
            LogUtil.d("AD_Play", "Video Play Fail!!! error: " + e.getMessage());
        }
    }

    /**
     * stop, release and pause go straight to the player without running the lifecycle hooks or
     * touching the retry flag; any failure is only logged.
     */
    public void stopPlay() {
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.stop();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "stopPlay: " + e.getMessage());
        }
    }

    public void releasePlay() {
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.release();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "releasePlay: " + e.getMessage());
        }
    }
    /**
     * 暂停播放
     * */
    public void pausePlay() {
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.pause();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "pausePlay: " + e.getMessage());
        }
    }
    /**
     * Each lifecycle override calls the superclass first and then the player's matching hook,
     * logging and swallowing any exception the player throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.onResume();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onResume: " + e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.onRestart();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onRestart: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.onDestroy();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onDestroy: " + e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.onStop();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onStop: " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.onPause();
        } catch (Exception e) {
            LogUtil.d("AD_Play", "onPause: " + e.getMessage());
        }
    }


}
