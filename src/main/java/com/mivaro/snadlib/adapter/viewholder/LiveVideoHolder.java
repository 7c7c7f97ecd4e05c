/*
 * Wraps a VideoLayout that plays a live stream. The constructor inflates the layout and finds the
 * player, updateLiveVideoWidget stores the material, and startPlay hands the material's link URL
 * to the player. Each lifecycle override first calls the superclass and then forwards to the
 * player: resume on resume, pause on pause, stop on both stop and restart, and release on destroy.
 * A missing player returns early, and any exception from the player is swallowed without logging.
 */
package com.mivaro.snadlib.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mivaro.snadlib.R;
import com.mivaro.snadlib.adapter.HolderBase;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.widget.video.VideoLayout;

public class LiveVideoHolder extends HolderBase {

    private View rootView;
    private VideoLayout mVideoLayout;
    private MaterialItemInfo materialItemInfo;

    public LiveVideoHolder(int resid, Context context) {
        rootView = LayoutInflater.from(context).inflate(resid,null);
        mVideoLayout = (VideoLayout) rootView.findViewById(R.id.pptv_live_layout);
    }
    public View getView() {
        return rootView;
    }

    public void recycle() {
        super.recycle();
    }
    /**
     * A null material is ignored, so the previously stored material stays in place and startPlay
     * keeps using it.
     */
    public void updateLiveVideoWidget(MaterialItemInfo info) {
        if (info != null) {
            this.materialItemInfo = info;
        }
    }

    /**
     * Does nothing until updateLiveVideoWidget has stored a non-null material, so that call has to
     * come first.
     */
    public void startPlay() {
        if (mVideoLayout == null || materialItemInfo == null) {
            return;
        }
        try {
            mVideoLayout.start(materialItemInfo.getLinkUrl());
        } catch (Exception e) {
            //NO process
        }
    }

    public void stopPlay() {
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.stop();
        } catch (Exception e) {
            //NO Operation
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.resume();
        } catch (Exception e) {
            //NO Operation
        }
    }

    /**
     * Restart stops the player rather than resuming it; resuming is left to onResume.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.stop();
        } catch (Exception e) {
            //NO Operation
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.release();
        } catch (Exception e) {
            //NO Operation
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.stop();
        } catch (Exception e) {
            //NO Operation
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoLayout == null) {
            return;
        }
        try {
            mVideoLayout.pause();
        } catch (Exception e) {
            //NO Operation
        }
    }
}
