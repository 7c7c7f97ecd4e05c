/*
 * Receives the outcome of an ad request and of each tracking send; the load callbacks come from
 * the pool thread that runs AdInfoLoadTask.
 */
package com.ixraren.ottplayer.ad.fresh;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;

import java.util.ArrayList;

public interface FreshAdListener {
    void onAdInfoLoadBegin(String id);
    void onAdInfoLoadSucceed(final String id, final ArrayList<VastAdInfo> vastAdInfo);
    void onAdNonExistent(final String id);
    void onTrackingSend(AdStatisticsFields vastAdStatisticsFields);
    void onAdRequestError(final AdStatisticsFields vastAdStatisticsFields);
}
