/*
 * Loads VAST ad descriptions, prepares them for playback, and reports tracking and statistics for
 * one player. requestAd and downloadAdFiles pass their work to the shared thread pool as
 * AdInfoLoadTask and AdFileDownloadTask. These tasks read the package-private released, context
 * and listener fields and call back into buildRequestParams, buildErrorStatistics and
 * migrateAdMediaFile. migrateAdMediaFile fills each ad's media file, duration, play mode and
 * tracking lists, which getPlayUrl, sendTrackingEvents and buildStatistics read later. Tracking
 * URLs go out through MonitorRequestThread with this manager as the callback, and release clears
 * the shared fields so that running tasks stop or skip their callbacks.
 */
package com.ixraren.ottplayer.ad.fresh;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ixraren.ottplayer.ad.DataService;
import com.ixraren.ottplayer.ad.MonitorRequestThread;
import com.ixraren.ottplayer.ad.report.AdReportBase;
import com.ixraren.ottplayer.ad.report.ErrorReport;
import com.ixraren.ottplayer.ad.entity.AdLocation;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.listener.IMonitorCallback;
import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.ad.utils.CookieUtils;
import com.ixraren.ottplayer.ad.utils.DataCommon;
import com.ixraren.ottplayer.ad.utils.NetworkUtils;
import com.ixraren.ottplayer.ad.utils.SystemUtil;
import com.ixraren.protocols.utils.DeviceInfo;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ThreadPoolUtil;
import com.ixraren.protocols.utils.TimeUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class FreshAdManager implements FreshAdProvider, IMonitorCallback {

    /**
     * Set only by release; AdInfoLoadTask checks it once, before starting a load.
     */
    boolean released = false;
    /**
     * Cleared by release; AdFileDownloadTask checks it before each ad and stops when it is null.
     */
    volatile Context context;
    /**
     * Read by AdInfoLoadTask and onTrackingSend, and null after release, so each reader checks it
     * first.
     */
    FreshAdListener listener;
    /**
     * The AdParam from the latest requestAd call; onTrackingSend takes the position ID and vvid
     * for its statistics from it.
     */
    private AdParam adParam;

    public FreshAdManager(Context context, FreshAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final AdParam checkLocalPlay(AdParam adParam) {
        LogUtils.i("Fresh_Ad", "[msg][ad][FreshAdInfoManager][getAdParam]");
        String localPath = "";
        Uri uri = Uri.parse(localPath);
        File file = new File(uri.getPath());
        if (file.exists()) {
            adParam.localPlay = true;
        }
        return adParam;
    }

    @Override
    public final boolean requestAd(AdParam adParam) {
        this.adParam = adParam;
        ThreadPoolUtil.execute(new AdInfoLoadTask(this, adParam));
        return true;
    }

    @Override
    public final void requestAdHttpError(VastAdInfo vastAdInfo, String url, String code, String message) {

    }

    @Override
    public final void sendTrackingEvents(Context context, int event, int vtp, VastAdInfo vastAdInfo) {
        if (vastAdInfo == null) {
            return;
        }

        // 去除重复的监播链接
        List<VastAdInfo.InLine.Creative.Linear.TrackingEvent> trackingEventList = new ArrayList<>();
        // Duplicates are found by URL and event together. Example: [start:u1, midpoint:u1] keeps both
        // entries, so u1 is sent for start and for midpoint.
        for (int i = 0; i < vastAdInfo.trackingEvents.size(); i++) {
            VastAdInfo.InLine.Creative.Linear.TrackingEvent trackingEvent = vastAdInfo.trackingEvents.get(i);
            String trackingUrl = trackingEvent.getTracking();
            boolean duplicate = false;
            for (int j = 0; j < trackingEventList.size(); j++) {
                if (trackingEventList.get(j).getTracking().equals(trackingUrl)
                        && TextUtils.equals(trackingEventList.get(j).getEvent(), trackingEvent.getEvent())) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                trackingEventList.add(trackingEvent);
            }
        }

        // 去除重复的曝光链接
        List<String> impressionsList = new ArrayList<>();
        // Impressions are compared by URL alone; for example, [u1, u2, u1] becomes [u1, u2], so u1
        // is reported once on start.
        for (int i = 0; i < vastAdInfo.impressions.size(); i++) {
            String impression = vastAdInfo.impressions.get(i);
            boolean duplicate = false;
            for (int j = 0; j < impressionsList.size(); j++) {
                if (impression.equals(impressionsList.get(j))) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                impressionsList.add(impression);
            }
        }
        if (vastAdInfo.monitor.checkStart(event, vtp)) {
            LogUtils.v("Fresh_Ad", "ad start dac");
            fireTrackingUrls(context, trackingEventList, "start", "bg", vastAdInfo);
            fireImpressionUrls(context, impressionsList, "start", "bg", vastAdInfo);
        } else if (vastAdInfo.monitor.checkFirstQuartile(event, vtp)) {
            LogUtils.v("Fresh_Ad", "ad dac 1/4");
            fireTrackingUrls(context, trackingEventList, "firstQuartile", "fq", vastAdInfo);
        } else if (vastAdInfo.monitor.checkMidpoint(event, vtp)) {
            LogUtils.v("Fresh_Ad", "ad dac 1/2");
            fireTrackingUrls(context, trackingEventList, "midpoint", "md", vastAdInfo);
        } else if (vastAdInfo.monitor.checkThirdQuartile(event, vtp)) {
            LogUtils.v("Fresh_Ad", "ad dac 3/4");
            fireTrackingUrls(context, trackingEventList, "thirdQuartile", "td", vastAdInfo);
        } else if (vastAdInfo.monitor.checkImpression(vtp)) {
            LogUtils.v("Fresh_Ad", "ad dac complete");
            fireTrackingUrls(context, trackingEventList, "complete", "ed", vastAdInfo);
        }
    }

    /**
     * 发送监播数据
     *
     * @param context          上下文
     * @param trackings        监播汇报链接集合
     * @param playEvent        监播事件(start、complete、midpoint等)
     * @param msgType          监播消息类型
     * @param vastAdInfo       当前播放的广告
     */
    private void fireTrackingUrls(Context context, List<VastAdInfo.InLine.Creative.Linear.TrackingEvent> trackings, final String playEvent, String msgType, VastAdInfo vastAdInfo) {
        // Only entries whose event name equals playEvent are sent; for example, with midpoint, the
        // list [start:u1, midpoint:u2] sends only u2.
        for (int i = 0; i < trackings.size(); i++) {
            VastAdInfo.InLine.Creative.Linear.TrackingEvent vastTracking = trackings.get(i);
            if (vastTracking.getEvent().equals(playEvent)) {
                String trackingUrl = vastTracking.getTracking();
                if (trackingUrl != null) {
                    LogUtils.v("Fresh_Ad", "ad trackingUrl=" + trackingUrl);
                    if (trackingUrl.startsWith("http://vpptv")) {
                        LogUtils.e("Fresh_Ad", "find http://vpptv");
                    }

                    if ("start".equals(playEvent)) {
                        // A URL holding the [RMURL] placeholder goes through sendRedirectMonitor
                        // together with the ad's own URL. For HTML ads that URL is the first
                        // creative's iframe resource, and for other ads it is the chosen media
                        // file. Any other start URL goes through sendMonitor.
                        if (trackingUrl != null && trackingUrl.contains("[RMURL]")) {
                            if (vastAdInfo.playMode == VastAdInfo.PlayMode.HTML) {
                                String adUrl = vastAdInfo.getInLine().getCreatives().get(0).getLinear().getIFrameResource().getIFrameResourceUrl();
                                MonitorRequestThread.sendRedirectMonitor(context, null, trackingUrl, msgType, adUrl, this, vastAdInfo);
                            } else {
                                String adUrl = vastAdInfo.currentMediaFile.url;
                                MonitorRequestThread.sendRedirectMonitor(context, null, trackingUrl, msgType, adUrl, this, vastAdInfo);
                            }
                        } else {
                            MonitorRequestThread.sendMonitor(context, null, trackingUrl, msgType, this, vastAdInfo);
                        }
                    } else if ("complete".equals(playEvent)) {
                        MonitorRequestThread.sendMonitor(context, null, trackingUrl, msgType, this, vastAdInfo);
                    } else {
                        MonitorRequestThread.sendMonitor(context, null, trackingUrl, msgType, this, vastAdInfo);
                    }
                }
            }
        }
    }

    /**
     * On start, each impression goes through sendRedirectMonitor with the media file URL, whatever
     * the play mode; for any other msg it is sent plainly. sendTrackingEvents calls this only with
     * start.
     */
    private void fireImpressionUrls(Context context, List<String> impressions, final String msg, String msgType, VastAdInfo vastAdInfo) {
        for (int i = 0; i < impressions.size(); i++) {
            String impressionUrl = impressions.get(i);
            if (impressionUrl != null) {
                LogUtils.e("Fresh_Ad", "ad impressionUrl=" + impressionUrl);
                if ("start".equals(msg)) {
                    String adUrl = vastAdInfo.currentMediaFile.url;
                    MonitorRequestThread.sendRedirectMonitor(context, null, impressionUrl, msgType, adUrl, this, vastAdInfo);
                } else {
                    MonitorRequestThread.sendMonitor(context, null, impressionUrl, msgType, this, vastAdInfo);
                }
            }
        }
    }

    @Override
    public final String getPlayUrl(VastAdInfo currentAdInfo) {
        // Returns the remote media URL unless all of these hold: local download is enabled, the ad
        // is marked downloaded, it has a local path, and AdUtils confirms the local file still
        // matches. In that case the last path segment becomes a local URI; for example,
        // .../ads/spot.mp4 gives AdUtils.getAdUriStr("spot.mp4").
        String result = currentAdInfo.currentMediaFile.getUrl();
        if (DataCommon.localFileDownLoad && currentAdInfo.isFileDownSuc && !TextUtils.isEmpty(currentAdInfo.localPath) &&
                AdUtils.compareLocalFileToRemote(currentAdInfo.localPath)) {
            String fileName = result.substring(result.lastIndexOf("/") + 1);
            result = AdUtils.getAdUriStr(fileName);
        }
        return result;
    }

    @Override
    public final AdStatisticsFields buildStatistics(int status, VastAdInfo info) {
        AdStatisticsFields vastAdStatisticsFields = new AdStatisticsFields();
        vastAdStatisticsFields.aci = SystemUtil.getDidOrMacValue(context);;
        vastAdStatisticsFields.posId = info.positionId;
        vastAdStatisticsFields.vv = info.vvid;
        vastAdStatisticsFields.aid = info.getId();
        vastAdStatisticsFields.mul = info.currentMediaFile.getUrl();
        vastAdStatisticsFields.mtp = info.currentMediaFile.type;
        vastAdStatisticsFields.lc = info.isFileDownSuc ? "1" : "2";
        vastAdStatisticsFields.plf = DataService.getPlatform();
        vastAdStatisticsFields.osv = android.os.Build.VERSION.RELEASE;

        // Version and maker are URL-encoded as UTF-8; if encoding fails, these two fields stay
        // unset and the object is still returned.
        try {
            vastAdStatisticsFields.ver = URLEncoder.encode(DeviceInfo.getAppVersionName(context), "UTF-8");
            vastAdStatisticsFields.make = URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        vastAdStatisticsFields.net_tp = NetworkUtils.getConnectionType(context) + "";
        vastAdStatisticsFields.cnt = "1";
        vastAdStatisticsFields.et = 100 + "";

        return vastAdStatisticsFields;
    }

    /**
     * Builds the base statistics from the request parameters rather than from an ad: position ID
     * and vvid come from adParam, and the ad ID is added only when an ad is given. et starts empty
     * for callers to set.
     */
    private AdStatisticsFields buildStatisticsFields(AdParam adParam, VastAdInfo vastAdInfo) {
        AdStatisticsFields vastAdStatisticsFields = new AdStatisticsFields();
        vastAdStatisticsFields.aci = SystemUtil.getDidOrMacValue(context);;
        vastAdStatisticsFields.posId = adParam.getAdId();
        if (vastAdInfo != null) {
            vastAdStatisticsFields.aid = vastAdInfo.getId();
        }
        vastAdStatisticsFields.plf = DataService.getPlatform();
        vastAdStatisticsFields.vv = adParam.getVvid();
        vastAdStatisticsFields.osv = android.os.Build.VERSION.RELEASE;

        try {
            vastAdStatisticsFields.ver = URLEncoder.encode(DeviceInfo.getAppVersionName(context), "UTF-8");
            vastAdStatisticsFields.make = URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        vastAdStatisticsFields.net_tp = NetworkUtils.getConnectionType(context) + "";

        vastAdStatisticsFields.cnt = "1";
        vastAdStatisticsFields.et = "";

        return vastAdStatisticsFields;
    }

    /**
     * Adds the failing request URL and HTTP error code from adParam to the base fields and stores
     * errorType in et. AdInfoLoadTask uses it when a load returns no ads but an error code is
     * present.
     */
    protected final AdStatisticsFields buildErrorStatistics(AdParam adParam, String errorType) {
        AdStatisticsFields vastAdStatisticsFields = buildStatisticsFields(adParam, null);
        vastAdStatisticsFields.rqul = adParam.getRequestUrl();
        vastAdStatisticsFields.rqcd = adParam.getHttpErrorCode();
        vastAdStatisticsFields.et = errorType;
        return vastAdStatisticsFields;
    }

    /**
     * Copies the playable parts of a parsed VAST ad into the flat fields the player reads: media
     * file, duration, play mode, impression, tracking and click lists, and creative extension
     * values. getOrder picks which branch supplies them. With neither order matching, or with no
     * media file found, the method returns before the media fields are set. The lists are appended
     * to, so a second call on the same ad adds the entries again. Exceptions are logged and
     * swallowed, and anything set before the exception stays.
     */
    void migrateAdMediaFile(VastAdInfo vastAdInfo) {
        VastAdInfo.InLine.Creative.Linear.MediaFile adMediaFile = null;
        VastAdInfo.InLine.Creative.Linear adLinear;
        int duration = 0;
        VastAdInfo backAd = null;
        try {
            // Inline first: the first creative's linear part supplies the first media file, the
            // duration in seconds, tracking and clicks, and the sdkMonitor, mute and owner values
            // of its first creative extension.
            if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.INLINE_FIRST && vastAdInfo.getInLine() != null) {
                List<String> impressions = vastAdInfo.getInLine().getImpressions();
                if (impressions != null && !impressions.isEmpty()){
                    vastAdInfo.impressions.addAll(impressions);
                }

                List<VastAdInfo.InLine.Creative> creativeList = vastAdInfo.getInLine().getCreatives();
                if (creativeList == null || creativeList.isEmpty() || creativeList.size() == 0) {
                    return;
                } else {
                    adLinear = creativeList.get(0).getLinear();
                    if (adLinear == null) {
                        return;
                    }
                    if (adLinear.getMediaFiles() == null || adLinear.getMediaFiles().isEmpty()){
                        return;
                    }
                    adMediaFile = adLinear.getMediaFiles().get(0);

                    duration = adLinear.getDuration() != null ? TimeUtil.getSeconds(adLinear.getDuration()) : 0;

                    if (vastAdInfo.trackingEvents != null){
                        vastAdInfo.trackingEvents.addAll(adLinear.getTrackingEvents());
                    }
                    if (vastAdInfo.clickTrackings != null){
                        vastAdInfo.clickTrackings.addAll(adLinear.getClickTrackings());
                    }
                    if (vastAdInfo.videoClicks != null){
                        vastAdInfo.videoClicks.addAll(adLinear.getVideoClicks());
                    }
                    if (adLinear.getCreativeExtensions() != null && !adLinear.getCreativeExtensions().isEmpty()){
                        vastAdInfo.sdkMonitor = adLinear.getCreativeExtensions().get(0).getSdkMonitor();
                        vastAdInfo.mute = adLinear.getCreativeExtensions().get(0).getMute();
                        vastAdInfo.owner = adLinear.getCreativeExtensions().get(0).getOwner();
                    }

                    // Only the first backup ad of the first extension is kept, and it is prepared
                    // only if this ad ends up with a media file.
                    if (vastAdInfo.getInLine().getExtensions() != null && !vastAdInfo.getInLine().getExtensions().isEmpty()){
                        List<VastAdInfo> adInfos = vastAdInfo.getInLine().getExtensions().get(0).getBackupAdList();
                        if (adInfos != null && !adInfos.isEmpty()) {
                            backAd = adInfos.get(0);
                        }
                    }
                }
            } else if (vastAdInfo.getOrder() == VastAdInfo.AdOrder.WRAPPER_FIRST && vastAdInfo.getWrapper() != null) {
                List<String> impressions = vastAdInfo.getWrapper().getImpressions();
                if (impressions != null && !impressions.isEmpty()){
                    vastAdInfo.impressions.addAll(impressions);
                }
                List<VastAdInfo.InLine.Creative> creativeList = vastAdInfo.getWrapper().getCreatives();
                if (creativeList == null || creativeList.isEmpty()) {
                    return;
                } else {
                    adLinear = creativeList.get(0).getLinear();
                    if (adLinear == null) {
                        return;
                    }

                    // Here the ad's three lists are used without null checks, so they must already
                    // exist.
                    vastAdInfo.trackingEvents.addAll(adLinear.getTrackingEvents());
                    vastAdInfo.clickTrackings.addAll(adLinear.getClickTrackings());
                    vastAdInfo.videoClicks.addAll(adLinear.getVideoClicks());
                    if (adLinear.getCreativeExtensions() != null && !adLinear.getCreativeExtensions().isEmpty()){
                        vastAdInfo.sdkMonitor = adLinear.getCreativeExtensions().get(0).getSdkMonitor();
                        vastAdInfo.mute = adLinear.getCreativeExtensions().get(0).getMute();
                    }

                    VastAdInfo adWrapperInfo = vastAdInfo.getThirdAdInfo();
                    if (adWrapperInfo != null) {
                        List<String> impList = adWrapperInfo.getInLine().getImpressions();
                        if (impList != null && !impList.isEmpty()){
                            vastAdInfo.impressions.addAll(impList);
                        }
                        List<VastAdInfo.InLine.Creative> cList = adWrapperInfo.getInLine().getCreatives();
                        if (cList == null || cList.isEmpty()) {
                            return;
                        }
                        adLinear = cList.get(0).getLinear();
                        if (adLinear != null){
                            // An empty media list throws here, and the catch below logs it,
                            // leaving the ad without new media fields.
                            adMediaFile = adLinear.getMediaFiles().get(0);
                            duration = adLinear.getDuration() != null ? TimeUtil.getSeconds(adLinear.getDuration()) : 0;
                            vastAdInfo.trackingEvents.addAll(adLinear.getTrackingEvents());
                            vastAdInfo.clickTrackings.addAll(adLinear.getClickTrackings());
                            vastAdInfo.videoClicks.addAll(adLinear.getVideoClicks());
                        }
                    }

                    if (vastAdInfo.getWrapper().getExtensions() != null && !vastAdInfo.getWrapper().getExtensions().isEmpty()){
                        List<VastAdInfo> adInfos = vastAdInfo.getWrapper().getExtensions().get(0).getBackupAdList();
                        if (adInfos != null && !adInfos.isEmpty()) {
                            backAd = adInfos.get(0);
                        }
                    }
                }
            }

            // Without a media file, the ad keeps its previous media fields and no backup ad is
            // prepared.
            if (adMediaFile == null){
                return;
            }
            vastAdInfo.currentMediaFile = adMediaFile;
            vastAdInfo.duration = duration;
            // Play mode comes from the URL. It is IMAGE if the URL is valid and AdUtils accepts it
            // as an image, otherwise VIDEO if AdUtils accepts it as MP4, otherwise UNKNOW. The
            // image test runs first, so a URL passing both becomes IMAGE.
            if (adMediaFile != null && adMediaFile.getUrl() != null && URLUtil.isValidUrl(adMediaFile.getUrl()) && AdUtils.isValidImgUrl(adMediaFile.getUrl())) {
                vastAdInfo.playMode = VastAdInfo.PlayMode.IMAGE;
            } else if (adMediaFile != null && adMediaFile.getUrl() != null && URLUtil.isValidUrl(adMediaFile.getUrl()) && AdUtils.isValidMp4File(adMediaFile.getUrl())) {
                vastAdInfo.playMode = VastAdInfo.PlayMode.VIDEO;
            } else {
                vastAdInfo.playMode = VastAdInfo.PlayMode.UNKNOW;
            }
            // The backup goes through this same method, so a chain of backups is prepared until
            // one has no media file.
            if (backAd != null) {
                migrateAdMediaFile(backAd);
                vastAdInfo.setBackupAd(backAd);
            }

            // For non-HLS files with the network up, isFileDownSuc records whether AdUtils finds a
            // matching local copy. Images without one are fetched with AdUtils.loadImgFile, while
            // video files are not fetched here.
            if (!"application/x-mpegurl".equalsIgnoreCase(adMediaFile.type) && NetworkUtils.isNetworkAvailable(context)) {
                LogUtils.v("Fresh_Ad", "load local ad file success with url:" + adMediaFile.getUrl());
                vastAdInfo.isFileDownSuc = AdUtils.compareLocalAdFromRemote(adMediaFile.getUrl(), vastAdInfo);

                if (!vastAdInfo.isFileDownSuc) {
                    if (VastAdInfo.PlayMode.IMAGE == vastAdInfo.playMode) {
                        AdUtils.loadImgFile(context, adMediaFile.getUrl());
                    }
                }
            }

        } catch (Exception exception) {
            LogUtils.e("Fresh_Ad", "migrateAdMediaFile exception:" + exception.toString());
            exception.printStackTrace();
        }
    }

    @Override
    public final boolean downloadAdFiles(final List<VastAdInfo> vastAdInfos) {
        ThreadPoolUtil.execute(new AdFileDownloadTask(this, vastAdInfos));
        return true;
    }

    @Override
    public final void onTrackingSend(VastAdInfo vastAdInfo, String url, String urlType) {
        FreshAdListener adListener = listener;
        if (adListener != null) {
            AdStatisticsFields vastAdStatisticsFields = buildStatisticsFields(this.adParam, vastAdInfo);
            vastAdStatisticsFields.url_tp = urlType;
            vastAdStatisticsFields.url = url;
            adListener.onTrackingSend(vastAdStatisticsFields);
        }
    }

    /**
     * Builds the load query as an ErrorReport from the aduid cookie stored for the VAST base URL,
     * the vvid, a fixed platform code, the position ID, the OS and app version, the maker and the
     * city code. adParam must be non-null, because its position ID is read without a check.
     */
    protected static AdReportBase buildRequestParams(Context context, boolean linkRequest, AdParam adParam) {
        AdReportBase queryParamsInfo = new ErrorReport();
        queryParamsInfo.setAdCode(CookieUtils.getCookieByKey(context, DataCommon.VAST_AD_INFO_BASE_URL, "aduid"));
        if (adParam != null) {
            queryParamsInfo.setVideoId(adParam.getVvid());
        }
        queryParamsInfo.setPlatform("aph");
        queryParamsInfo.setPositionId(adParam.getAdId());
        queryParamsInfo.setOsVersion(android.os.Build.VERSION.RELEASE);
        queryParamsInfo.setVersion(DeviceInfo.getAppVersionName(context));
        queryParamsInfo.setDeviceMake(android.os.Build.MANUFACTURER);
        queryParamsInfo.setArea(AdLocation.getinstance().getCityCode());

        return queryParamsInfo;
    }

    @Override
    public final void release() {
        released = true;
        context = null;
        listener = null;
        adParam = null;
    }

}
