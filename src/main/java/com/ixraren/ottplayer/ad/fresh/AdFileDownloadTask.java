/*
 * Downloads the media files of a list of ads one after another on the thread that runs it, which
 * is the pool thread when FreshAdManager.downloadAdFiles queues it. Each download's outcome is
 * only logged; the ad's isFileDownSuc flag is not changed here.
 */
package com.ixraren.ottplayer.ad.fresh;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.ad.utils.NetworkUtils;
import com.ixraren.protocols.utils.LogUtils;

import java.util.List;

final class AdFileDownloadTask implements Runnable {

    private FreshAdManager manager;
    private List<VastAdInfo> vastAdInfos;

    AdFileDownloadTask(FreshAdManager manager, List<VastAdInfo> vastAdInfos) {
        this.manager = manager;
        this.vastAdInfos = vastAdInfos;
    }

    @Override
    public final void run() {
        for (VastAdInfo vastAdInfo : vastAdInfos) {
            // Checked before every ad, so a release during a long list stops the loop before the
            // next download starts.
            if (manager.context == null) {
                LogUtils.v("Fresh_Ad", "downloadAdFile break");
                break;
            }
            // Skips null entries, ads with no chosen media file, ads already marked as downloaded
            // and HLS playlists (application/x-mpegurl), which are never downloaded here.
            if (vastAdInfo == null || vastAdInfo.currentMediaFile == null || vastAdInfo.isFileDownSuc || "application/x-mpegurl".equalsIgnoreCase(vastAdInfo.currentMediaFile.type)) {
                LogUtils.v("Fresh_Ad", "downloadAdFile continue");
                continue;
            }
            final String url = vastAdInfo.currentMediaFile.getUrl();
            // A file is fetched only when the network is up and AdUtils finds no local copy
            // matching the remote URL.
            if (NetworkUtils.isNetworkAvailable(manager.context) && !AdUtils.compareLocalAdFromRemote(url, vastAdInfo)) {// 网络可用
                LogUtils.v("Fresh_Ad", "downloadAdFile begin with url:" + url);
                boolean downLoadResult = AdUtils.downLoadFile(url);
                LogUtils.d("Fresh_Ad", downLoadResult ? "downloadAdFile success with url:" + url : "downloadAdFile fail with url:" + url);
            }
        }
    }
}
