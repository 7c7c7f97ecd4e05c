/*
 * Contract of the fresh ad controller: request ads by position, look up loaded ads by index or id,
 * drive countdowns, report pause-ad results, stop the countdown and release.
 */
package com.ixraren.ottplayer.ad.fresh;

import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;

public interface IFreshAdControl {


    boolean requestAd(AdParam adParam, String adPosition, int adIndex);


    public void onCurrentAdFinish(int currentIndex);

    VastAdInfo getAdInfoWithIndex(int index);

    boolean countDown(VastAdInfo info, int position);

    VastAdInfo getAdInfoWithId(String adId);

    boolean sendPauseDAC(int result);

    boolean shutDownAd();


    void releaseAdControl();

}
