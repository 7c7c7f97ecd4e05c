/*
 * Sends ad tracking (monitor) requests over HTTP, one background thread per URL. The static entry
 * points split a '|'-separated URL list and start a thread for each piece. run() tries each GET up
 * to three times and reports success or failure to a weakly held IMonitorCallback. When all tries
 * fail, it also sends a cloned ErrorReport asynchronously. Click-tracking threads carry no
 * callback, so only the error report applies to them.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.ottplayer.ad.report.AdReportBase;
import com.ixraren.ottplayer.ad.report.ErrorReport;
import com.ixraren.ottplayer.ad.entity.BaseLocalModel;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.listener.IMonitorCallback;
import com.ixraren.ottplayer.ad.utils.HttpUtils;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public final class MonitorRequestThread extends Thread {
  private final String url;
  private final Context context;
  /**
   * Held weakly so a pending request does not keep the callback alive; once the callback is
   * collected, its notifications are skipped.
   */
  private WeakReference callbackRef;
  private AdReportBase adLog;
  private VastAdInfo adInfo;
  private String sourceTag;
  /**
   * Narrower than isJpUrl: the jp monitor prefix plus an act=1000 parameter after '?' or '&'. Only
   * such URLs get count=1 in the failure report.
   */
  private Pattern jpUrlPattern = Pattern.compile("^http://jp\\.ads-monitor\\.example.*[?&]act=1000.*");

  private MonitorRequestThread(String url, Context context, AdReportBase adLog, VastAdInfo adInfo) {
    this.url = url;
    this.context = context;
    this.adLog = adLog;
    this.adInfo = adInfo;
    LogUtils.e("AD_HTTP:", "url:"+url);
  }

  private MonitorRequestThread(String url, Context context, AdReportBase adLog, IMonitorCallback callback, String sourceTag) {
    this.url = url;
    this.context = context;
    this.adLog = adLog;
    this.sourceTag = sourceTag;
    this.callbackRef = new WeakReference(callback);
    LogUtils.v("AD_HTTP:", "[SendMonitorRequest][url is " + url + "]");
  }

  /**
   * 发送监测地址
   */
  public static void sendMonitor(Context context, AdReportBase adLog, String url, String source, IMonitorCallback callback, VastAdInfo info) {
    if (TextUtils.isEmpty(url)) return;
    String[] urls = splitUrls(url);
    for (String url2 : urls) {
      // Each piece gets its own thread, so the requests run concurrently and the order of their
      // callbacks is not fixed.
      MonitorRequestThread thread = new MonitorRequestThread(url2, context, adLog, callback, source);
      thread.adInfo = info;
      thread.start();
    }
  }

  /*
   * Skips a tracking url whose monitor vendor (admaster / miaozhen) is already covered by urlSdk.
   */
  public static void sendClickTracking(Context context, AdReportBase adLog, String trackingUrl, String urlSdk, boolean isVast, VastAdInfo info) {
    if (TextUtils.isEmpty(trackingUrl)) return;
    String[] urls = splitUrls(trackingUrl);
    for (String url : urls) {
      // A URL is skipped when urlSdk already names its vendor: an admaster urlSdk covers both
      // admaster and miaozhen URLs, while a miaozhen urlSdk covers only miaozhen ones. With an
      // empty urlSdk every URL is sent.
      boolean sdkMonitored = false;
      if (!TextUtils.isEmpty(urlSdk)) {
        if (url != null) {
          LogUtils.i("AD_HTTP:", "adlog: clickTrackingUrl sdkMonitor:" + url + "---" + urlSdk);
          if (urlSdk.contains("admaster")) {
            if (url.contains("admaster") || url.contains("miaozhen")) {
              sdkMonitored = true;
            }
          } else {
            if (urlSdk.contains("miaozhen") && url.contains("miaozhen")) {
              sdkMonitored = true;
            }
          }
        } else {
          sdkMonitored = true;
        }
      }
      if (!sdkMonitored) {
        // The four-argument constructor leaves callbackRef and sourceTag null, so no callback runs
        // for click tracking.
        MonitorRequestThread thread = new MonitorRequestThread(url, context, adLog, info);
        thread.start();
      }
    }
  }

  /**
   * 跳转URL监测地址
   */
  public static void sendRedirectMonitor(Context context, AdReportBase adLog, String url, String source, String redirectUrl, IMonitorCallback callback, VastAdInfo info) {
    if (TextUtils.isEmpty(url)) return;
    String[] urls = splitUrls(url);
    for (String each : urls) {
      if (!TextUtils.isEmpty(each) && !TextUtils.isEmpty(redirectUrl)) {
        // The [RMURL] placeholder is replaced by the URL-encoded redirect target; with no redirect
        // target the URL is sent unchanged, placeholder included.
        each = each.replace("[RMURL]", URLEncoder.encode(redirectUrl));
        MonitorRequestThread thread = new MonitorRequestThread(each, context, adLog, callback, source);
        thread.adInfo = info;
        thread.start();
      } else {
        MonitorRequestThread thread = new MonitorRequestThread(each, context, adLog, callback, source);
        thread.adInfo = info;
        thread.start();
      }
    }
  }

  private static String[] splitUrls(String url) {
    String[] urls = null;
    if (url != null && !url.equals("")) {
      LogUtils.e("AD_HTTP:", "OttAds url:" + url);
      // split keeps inner empty strings but drops trailing ones: "a||b|" gives ["a", "", "b"], and
      // the empty piece's thread sends nothing. Returns null only for empty input, which every
      // caller rules out beforehand.
      urls = url.split("\\|");
      LogUtils.d("AD_HTTP:", "OttAds urls.length:" + urls.length);
    }
    return urls;
  }

  private static boolean isJpUrl(String url) {
    if (url != null) {
      return url.startsWith("http://jp.ads-monitor.example");
    } else {
      return false;
    }
  }

  @Override
  public final void run() {
    try {
      if (url != null && !url.equals("")) {
        // Each thread is built from an already split piece that holds no '|', so this yields that
        // one URL.
        String[] urls = splitUrls(url);
        for (String each : urls) {
          //real send monitor
          BaseLocalModel model = null;
          try {
            int i = 0;
            while (i < 3) {
              model = HttpUtils.httpGetForAD(context, each, true);
              // Success means a response code in [200, 400): a 302 ends the loop, while a 404, a
              // code below 200, or a null result counts as a failed attempt.
              if (model == null || model.getErrorCode() >= 400 || model.getErrorCode() < 200) {
                LogUtils.v("AD_HTTP:", "[SendMonitorRequest][doRequest][adlog: send ad monitor fails index " + i + "]");
                i = i + 1;
              } else {
                if (callbackRef != null && callbackRef.get() != null) {
                  ((IMonitorCallback) callbackRef.get()).onTrackingSend(adInfo, each, sourceTag);
                }
                break;
              }
            }
            // i reaches 3 only when all three attempts failed; a success breaks out of the loop
            // with i below 3.
            if (i >= 3) {
              // send error log when fail
              if (model != null && adLog != null) {
                ErrorReport log = null;
                try {
                  log = (ErrorReport) adLog.clone();
                  if (isJpUrl(each)) {
                    log.setEventType(AdErrorType.REQ_JP_FAIL.getValue());
                    if (each != null && jpUrlPattern.matcher(each).matches()) {
                      //after retry 3 times
                      log.setCount(1);
                    }
                  } else {
                    log.setEventType(AdErrorType.REQ_THIRD_MONITOR_FAIL.getValue());
                  }
                  log.setRequestUrl(each);
                  log.setRequestCode(model.getErrorCode() + "");
                  log.sendAsync(context);
                } catch (CloneNotSupportedException e) {
                  LogUtils.e("AD_HTTP:", "adlog: clone ad log fails, message:" + e.getMessage());
                }
              }
              //send to jp server or third party server monitor request fails
              String type = isJpUrl(each) ? "4" : "5";
              if (callbackRef != null && callbackRef.get() != null) {
                ((IMonitorCallback) callbackRef.get()).requestAdHttpError(adInfo, each, model == null ? -1 + "" : model.getErrorCode() + "", type);
              }
            }
          } catch (Exception e) {
            LogUtils.d("AD_HTTP:", "adlog: 发送第三方检测失败" + each);
            LogUtils.e("AD_HTTP:", e.toString(), e);
          }

        }
      }
    } catch (Exception e) {
      LogUtils.e("AD_HTTP:", "发送第三方检测失败:" + e);
    }
  }
}
