/*
 * Turns the player SDK's status listener into two hooks for subclasses. Data-prepared leads to
 * onPlayPrepared, and an SDK error leads to onPlayError with that error. Status, event and every
 * ad-related callback are implemented empty, so subclasses only handle preparation and failure.
 */
package com.mivaro.snadlib.widget.video;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.ottplayer.app.IFreshPlayStatusListener;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.Program;

import java.util.HashMap;

/**
 * 处理播放监听事件
 */
public abstract class PlayListener implements IFreshPlayStatusListener {

    public PlayListener() {
    }

    @Override
    public void onDataPrepared(MediaPlayInfo playInfo) {
        onPlayPrepared();
    }

    @Override
    public void onStatus(int status, MediaPlayInfo playInfo) {

    }

    @Override
    public void onEvent(int event, MediaPlayInfo playInfo) {

    }

    @Override
    public void onError(MediaPlayInfo playInfo, SdkError sdkError) {
        onPlayError(sdkError);
    }

    @Override
    public void adCountDownFinish() {

    }

    @Override
    public void adRequestBegin() {

    }

    @Override
    public void adRequestSuccess(String s, HashMap<Program, FreshAdBean> hashMap) {

    }

    @Override
    public void adCountDown(int i) {

    }

    @Override
    public void adNonExistent() {

    }

    @Override
    public void adRequestError(AdStatisticsFields adStatisticsFields) {

    }

    /**
     * Package-private, so only subclasses within this package can implement these hooks.
     */
    abstract void onPlayPrepared();

    abstract void onPlayError(SdkError sdkError);
}
