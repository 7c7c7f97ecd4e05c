/*
 * Declares the callbacks an ad control makes to its controller: request start, success with a map
 * of programs to ad beans, request errors, absence of an ad, tracking sends and countdown
 * progress.
 */
package com.ixraren.ottplayer.ad.fresh;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.protocols.iplayer.Program;

import java.util.LinkedHashMap;

/**
 * What an ad control reports to its controller.
 */
public interface AdEventListener {
    void onLocalAdCountDownFinish();

    void onAdRequestBegin();

    void onSendTracking(AdStatisticsFields fields);

    void onAdRequestError(AdStatisticsFields fields);

    void onAdRequestSuccess(String adPosition, LinkedHashMap<Program, FreshAdBean> programs);

    void onAdNonExistent();

    void onAdCountDown(int timeLeft);

    void onAdCountDownFinish();
}
