/*
 * Drives fresh ads. requestAd hands a checked AdParam to FreshAdManager, which calls back through
 * the FreshAdListener methods. onAdInfoLoadSucceed turns the VAST entries into a Program to
 * FreshAdBean map for eventListener, keeps the accepted entries in adInfo, and totals their
 * durations. The countdown comes either from player positions (video) or from a CountDownTask on
 * the thread pool (image). Both paths go through doCountDownWork, so the volatile fields are
 * shared across threads. releaseAdControl sets infoManager to null, so it must be the last call.
 */
package com.ixraren.ottplayer.ad.fresh;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.ottplayer.ad.AdPlugin;
import com.ixraren.ottplayer.ad.AdPosition;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.entity.VastAdInfo.PlayMode;
import com.ixraren.ottplayer.ad.utils.DataCommon;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 清新广告控制类
 */
public class FreshAdControl implements IFreshAdControl, FreshAdListener {
    public static final String TAG = "Fresh_Ad";
    /**
     * Created in the constructor and set to null by releaseAdControl.
     */
    volatile FreshAdProvider infoManager;
    /**
     * Accepted ads from the latest non-pause load, in map insertion order; each such load replaces
     * it.
     */
    volatile List adInfo;
    /**
     * Set only by a pause-ad load whose file is downloaded; read by sendPauseDAC.
     */
    volatile VastAdInfo pauseAdInfo;
    /**
     * Written by shutDownAd, releaseAdControl and countDown, and read by CountDownTask's loop on
     * another thread.
     */
    volatile boolean skipCountDown = false;
    volatile boolean localThreadRunning = false;
    /**
     * Seconds left across all ads of the load. It starts at totalTime, the sum of their durations.
     */
    volatile int remainTime = 0;
    volatile int totalTime = 0;

    Context appContext;
    volatile AdEventListener eventListener;

    /**
     * Last position handled by doCountDownWork, so a repeated report of the same second is
     * ignored; -1 means none yet.
     */
    volatile int lastPosition = -1;

    public FreshAdControl(Context context, AdEventListener eventListener) {
        LogUtils.d(TAG, "createAdControl with FreshAdControl:" + this);
        this.appContext = context;
        AdPlugin.init(appContext);
        this.infoManager = new FreshAdManager(context, this);
        this.eventListener = eventListener;
    }

    @Override
    public boolean requestAd(AdParam adParam, String adPosition, int adIndex) {
        LogUtils.d(TAG, "requestAd with FreshAdControl:" + this + "----with params:" + adParam.toString());
        // The request uses the object returned by checkLocalPlay, and its adId is replaced by the
        // position string.
        AdParam checkFileDownParam = infoManager.checkLocalPlay(adParam);
        checkFileDownParam.setAdId(adPosition);
        // Only midroll requests carry an index, e.g. 2 becomes "2".
        if (adPosition.equals(AdPosition.VAST_MIDROLL_AD)) {
            checkFileDownParam.setIndex(adIndex + "");
        }
        infoManager.requestAd(checkFileDownParam);
        // Always true; the outcome comes later through the listener callbacks.
        return true;
    }

    /**
     * Sums the durations, e.g. ads of 15 and 30 give 45. Every element must be a VastAdInfo.
     */
    private int getVastAdTotalTime() {
        int result = 0;
        if (adInfo != null && adInfo.size() > 0) {
            for (int i = 0; i < adInfo.size(); i++) {
                VastAdInfo ad = (VastAdInfo) adInfo.get(i);
                result += ad.duration;
            }

        }
        return result;
    }

    @Override
    public void onAdInfoLoadBegin(String adPosition) {
        if (eventListener != null) {
            eventListener.onAdRequestBegin();
        } else {
            LogUtils.e(TAG, "onAdInfoLoadBegin with eventListener is null");
        }
    }

    @Override
    public boolean sendPauseDAC(int result) {
        if (pauseAdInfo != null) {
            if (result == 1) {
                infoManager.sendTrackingEvents(appContext, pauseAdInfo.duration, 1, pauseAdInfo);
            } else {
                infoManager.sendTrackingEvents(appContext, pauseAdInfo.duration, pauseAdInfo.duration - 1, pauseAdInfo);
            }
            return true;
        }
        return false;
    }


    @Override
    public void onAdInfoLoadSucceed(String adPosition, ArrayList list) {
        if (eventListener != null) {
            LinkedHashMap<Program, FreshAdBean> result = new LinkedHashMap<>();

            // A pause load uses only the first entry. If its file is not downloaded, the listener
            // gets neither success nor non-existence.
            if (AdPosition.VAST_PAUSE_AD.equals(adPosition)) {
                VastAdInfo adInfo = (VastAdInfo) list.get(0);
                if (adInfo.isFileDownSuc) {
                    Program program = new Program();
                    program.url = infoManager.getPlayUrl(adInfo);
                    program.setUrlType(1);
                    program.setSourceType(1);
                    FreshAdBean freshAdBean = new FreshAdBean();
                    AdStatisticsFields adStatisticsFields = infoManager.buildStatistics(100, adInfo);
                    freshAdBean.adStatisticsFields = adStatisticsFields;
                    pauseAdInfo = adInfo;
                    if (adInfo.videoClicks != null && adInfo.videoClicks.size() > 0) {
                        freshAdBean.clickThroughUrl = adInfo.videoClicks.get(0).getClickThroughUrl();
                    }
                    result.put(program, freshAdBean);
                    eventListener.onAdRequestSuccess(adPosition, result);

                }
            } else {
                // Entries that are null or have UNKNOW play mode are skipped, and so are image ads
                // whose file did not download.
                adInfo = new ArrayList<>();
                List<VastAdInfo> needDownLoadFile = new ArrayList<>();
                for (VastAdInfo info : (ArrayList<VastAdInfo>) list) {
                    if (info != null) {
                        if (info.playMode != PlayMode.UNKNOW) {
                            Program program = new Program();
                            String playUrl = infoManager.getPlayUrl(info);
                            program.url = playUrl;
                            program.setSourceType(1);
                            if (info.playMode == PlayMode.IMAGE) {
                                if (!info.isFileDownSuc) {
                                    continue;
                                }
                                // Image ads are marked with URL type 1; video ads keep the Program
                                // default.
                                program.setUrlType(1);

                            }

                            FreshAdBean freshAdBean = new FreshAdBean();
                            AdStatisticsFields adStatisticsFields = infoManager.buildStatistics(100, info);
                            freshAdBean.adStatisticsFields = adStatisticsFields;
                            if (info.videoClicks != null && info.videoClicks.size() > 0) {
                                freshAdBean.clickThroughUrl = info.videoClicks.get(0).getClickThroughUrl();
                            }
                            freshAdBean.positionId = info.positionId;
                            // Added together with the map entry, so adInfo and the LinkedHashMap
                            // keep the same order of ads.
                            adInfo.add(info);
                            result.put(program, freshAdBean);
                            if (DataCommon.localFileDownLoad)
                                needDownLoadFile.add(info);
                            LogUtils.d(TAG, "onAdInfoLoadSucceed with url:" + playUrl);

                        }
                    }
                }
                if (result.size() > 0) {
                    // Both counters are reset before the listener hears of success, so the next
                    // countdown starts from the full sum. An empty result is reported as
                    // non-existent instead.
                    totalTime = getVastAdTotalTime();
                    remainTime = totalTime;
                    if (eventListener != null) {
                        eventListener.onAdRequestSuccess(adPosition, result);
                    }
                    infoManager.downloadAdFiles(needDownLoadFile);
                } else {
                    onAdNonExistent(adPosition);
                }
            }
        } else {
            LogUtils.e(TAG, "onAdInfoLoadSucceed with eventListener is null");
        }
    }

    @Override
    public void onAdNonExistent(String adPosition) {
        if (eventListener != null) {
            LogUtils.v(TAG, "onAdNonExistent");
            eventListener.onAdNonExistent();
        } else {
            LogUtils.e(TAG, "onAdNonExistent with eventListener is null");

        }
    }

    @Override
    public void onTrackingSend(AdStatisticsFields adStatisticsFields) {
        if (eventListener != null) {
            eventListener.onSendTracking(adStatisticsFields);
        } else {
            LogUtils.e(TAG, "onTrackingSend with eventListener is null");
        }
    }

    @Override
    public void onAdRequestError(AdStatisticsFields adStatisticsFields) {
        if (eventListener != null) {
            LogUtils.v(TAG, "onAdRequestError");
            eventListener.onAdRequestError(adStatisticsFields);
        } else {
            LogUtils.e(TAG, "onAdRequestError with eventListener is null");
        }
    }

    @Override
    public VastAdInfo getAdInfoWithIndex(int index) {
        // Returns null for a negative or too-large index, or when there is no list.
        if (adInfo != null && index >= 0 && adInfo.size() > 0 && adInfo.size() > index) {
            return (VastAdInfo) adInfo.get(index);
        }
        LogUtils.d(TAG, "getAdInfoWithIndex fail with adInfo is null or adInfo is empty");
        return null;
    }

    @Override
    public VastAdInfo getAdInfoWithId(String adId) {
        // Returns the first ad whose id matches; an empty id or no list gives null.
        if (!TextUtils.isEmpty(adId) && adInfo != null) {
            for (VastAdInfo info : (List<VastAdInfo>) adInfo) {
                if (adId.equals(info.getId())) return info;
            }
        }
        return null;
    }

    @Override
    public boolean countDown(VastAdInfo info, int position) {
        if (info != null) {
            if (info.playMode == PlayMode.IMAGE) {
                LogUtils.d(TAG, "countDown local with localThreadRunning:" + localThreadRunning);
                if (!localThreadRunning) {
                    skipCountDown = false;
                    doLocalCountDown(info);
                }
            } else if (info.playMode == PlayMode.VIDEO) {
                LogUtils.d(TAG, "countDown with video Running");
                doCountDownWork(info, position);
            }
            return true;
        }
        LogUtils.e(TAG, "countDown fail because adInfo:" + info);
        return false;
    }

    /**
     * With remainTime > 0, duration 15 and position 3, the time left for this ad is 12. Tracking
     * is sent for that value, remainTime is reported, and then remainTime drops by one.
     */
    final void doCountDownWork(VastAdInfo info, int position) {
        if (lastPosition != position) {
            lastPosition = position;
            if (remainTime > 0) {
                int currentAdLeftTime = (int) (info.duration) - position;
                if (currentAdLeftTime <= 0) {
                    // When the ad has ended, the marker is reset so the next report is handled
                    // even if it repeats this position.
                    lastPosition = -1;
                }
                LogUtils.d(TAG, "doCountDownWork duration:" + info.duration + "---position:" + position + "---currentAdLeftTime:" + currentAdLeftTime + "---remainTime:" + remainTime);
                if (infoManager != null)
                    infoManager.sendTrackingEvents(appContext, info.duration, currentAdLeftTime, info);
                if (eventListener != null) {
                    eventListener.onAdCountDown(remainTime);
                } else {
                    LogUtils.e(TAG, "onAdCountDown with eventListener is null");
                }

                // The listener sees remainTime before the decrement, e.g. 45, 44 and down to 1.
                remainTime--;
            } else {
                lastPosition = -1;
                // -1 keeps every later call in this branch until a new load resets remainTime.
                remainTime = -1;
            }
        } else {
            LogUtils.d(TAG, "onAdCountDown  non-execution with position:" + position + "----lastPosition:" + lastPosition);
        }
    }

    private void doLocalCountDown(final VastAdInfo info) {
        CountDownTask task = new CountDownTask(this, info);
        // localThreadRunning is set by the task itself once it starts on the pool thread.
        ThreadPoolUtil.execute(task);
    }


    @Override
    public void releaseAdControl() {
        LogUtils.d(TAG, "releaseAdControl with FreshAdControl:" + this);
        // Stops a running CountDownTask. With eventListener null, later callbacks only log.
        skipCountDown = true;
        eventListener = null;
        appContext = null;
        if (adInfo != null) adInfo.clear();
        adInfo = null;
        if (infoManager != null) {
            infoManager.release();
            infoManager = null;
        }

    }

    @Override
    public void onCurrentAdFinish(int currentIndex) {
        // Fires only for the last index, e.g. index 2 when three ads are loaded.
        if (adInfo != null && (adInfo.size() - currentIndex - 1 == 0)) {
            LogUtils.d(TAG, "onCurrentAdFinish with index:" + currentIndex + " info.size:" + adInfo.size());
            if (eventListener != null) {
                LogUtils.d(TAG, "onAdCountDownFinish");
                eventListener.onAdCountDownFinish();
            }
        }
    }

    @Override
    public boolean shutDownAd() {
        // Only stops the image countdown thread; video countdowns follow player positions and are
        // unaffected.
        if (localThreadRunning)
            skipCountDown = true;
        return true;
    }
}
