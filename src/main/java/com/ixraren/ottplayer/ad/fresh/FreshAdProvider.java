/*
 * Operations a player uses to request ads, prefetch their files, choose a play URL, send playback
 * tracking and build statistics; FreshAdManager implements them, and release ends their use.
 */
package com.ixraren.ottplayer.ad.fresh;

import android.content.Context;

import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;

import java.util.List;

public interface FreshAdProvider {
    AdParam checkLocalPlay(AdParam adParam);
    boolean requestAd(AdParam adParam);
    boolean downloadAdFiles(List<VastAdInfo> vastAdInfos);
    void release();
    String getPlayUrl(VastAdInfo adInfo);
    void sendTrackingEvents(Context context, int currentPos, int duration, VastAdInfo adInfo);
    AdStatisticsFields buildStatistics(int currentPos, VastAdInfo adInfo);
}
