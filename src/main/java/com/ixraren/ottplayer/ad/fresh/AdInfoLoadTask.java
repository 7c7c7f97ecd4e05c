/*
 * Loads the ads for one ad position on a worker thread and reports the outcome through the
 * manager's listener. It builds the query with FreshAdManager.buildRequestParams and loads a list
 * of VastAdInfo with the loader that AdInfoLoaderFactory creates. It then keeps the ads that have
 * a media file and lets the manager fill in their playback fields. An empty result counts as a
 * request error when the AdParam holds an HTTP error code, and as a missing ad otherwise. Any
 * exception is reported as a missing ad.
 */
package com.ixraren.ottplayer.ad.fresh;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.AdInfoLoaderFactory;
import com.ixraren.ottplayer.ad.report.AdReportBase;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

import java.util.ArrayList;

final class AdInfoLoadTask implements Runnable {

    private FreshAdManager manager;
    private AdParam adParam;

    AdInfoLoadTask(FreshAdManager manager, AdParam adParam) {
        this.manager = manager;
        this.adParam = adParam;
    }

    @Override
    public final void run() {
        final String adId = adParam.getAdId();
        try {
            // The flag is read only here, so a release after this point does not stop the load.
            // Later callbacks are skipped only because release also clears the listener.
            if (manager.released) { // released before real operation.
                return;
            }

            if (manager.listener != null) {
                manager.listener.onAdInfoLoadBegin(adId);
            }
            AdReportBase adQueryParams = FreshAdManager.buildRequestParams(manager.context, true, adParam);
            ArrayList<VastAdInfo> vastAdInfo = AdInfoLoaderFactory.create(manager.context, adQueryParams).loadAdInfo(adId, adParam);
            if (vastAdInfo == null || vastAdInfo.isEmpty()) {
                LogUtils.w("Fresh_Ad", "adInfo is empty");
                if (adParam != null) {
                    if (manager.listener != null) {
                        if (!TextUtils.isEmpty(adParam.getHttpErrorCode())) {
                            AdStatisticsFields vastAdStatisticsFields = manager.buildErrorStatistics(adParam, "2");
                            manager.listener.onAdRequestError(vastAdStatisticsFields);
                            return;
                        }

                        manager.listener.onAdNonExistent(adId);
                    }
                }
            } else {
                for (int i = 0; i < vastAdInfo.size(); i++) {
                    VastAdInfo currentAdInfo = vastAdInfo.get(i);
                    if (currentAdInfo != null && currentAdInfo.currentMediaFile != null) {
                        currentAdInfo.positionId = adParam.getAdId();
                        currentAdInfo.vvid = adParam.getVvid();
                        manager.migrateAdMediaFile(currentAdInfo);
                    } else {
                        // Removing an item shifts the later items down, so i steps back to visit
                        // the next one. For example, in [a, null, b] the null at index 1 is
                        // removed, and b, now at index 1, is checked next.
                        vastAdInfo.remove(i);
                        i--;
                    }
                }

                if (manager.listener != null) {
                    manager.listener.onAdInfoLoadSucceed(adId, vastAdInfo);
                }
            }
        } catch (Exception exception) {
            if (manager.listener != null) {
                manager.listener.onAdNonExistent(adId);
            }
            LogUtils.e("Fresh_Ad", "adInfo load fail with exception:" + exception.toString());
            exception.printStackTrace();
        }
    }
}
