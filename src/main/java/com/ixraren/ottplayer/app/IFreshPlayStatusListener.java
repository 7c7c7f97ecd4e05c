/*
 * Extends the base status listener with the callbacks the app receives: prepared play data, errors
 * with an SdkError, and the ad lifecycle from request start through success, error or absence to
 * countdown ticks and the countdown's end. adRequestSuccess takes a HashMap, so a LinkedHashMap
 * such as AdEventListener's fits it.
 */
package com.ixraren.ottplayer.app;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.protocols.iplayer.BaseStatusListener;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.Program;

import java.util.HashMap;

/**
 * What a controller reports to the app: play status and events, data, errors and ads.
 */
public interface IFreshPlayStatusListener extends BaseStatusListener {
    void onDataPrepared(MediaPlayInfo info);

    void onError(MediaPlayInfo info, SdkError error);

    void adCountDownFinish();

    void adRequestBegin();

    void adRequestSuccess(String adPosition, HashMap<Program, FreshAdBean> ads);

    void adCountDown(int timeLeft);

    void adNonExistent();

    void adRequestError(AdStatisticsFields fields);
}
