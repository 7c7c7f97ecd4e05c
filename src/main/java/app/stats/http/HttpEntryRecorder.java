/*
 * Keeps process-wide buffers of sampled HTTP records, HTTP error records and JSON records, and
 * decides per request whether a record is kept at all. createHttpEntry runs when a request starts
 * and flags the new entry for the error list, the HTTP list or both, or returns null when neither
 * applies. finishEntry then stamps the end time and any exception and, unless the entry is
 * filtered, passes it to saveEntry, which sorts it into the lists by those flags. Each list is
 * locked on itself while it changes, and crossing a size threshold asks MonitorCore for a report
 * with a code specific to that list.
 */
package app.stats.http;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.JSWebViewClient;

import app.core.common.control.MonitorSwitch;
import app.stats.monitor.MonitorCore;
import app.stats.monitor.model.ReportItem;
import app.stats.monitor.model.EntryBase;
import app.stats.monitor.model.ReportTask;
import app.stats.monitor.model.ErrorSource;
import app.stats.monitor.model.HttpRecordWrapper;
import app.stats.monitor.util.Logger2;
import app.stats.monitor.util.DeviceInfo2;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用于存放HTTP日志等数据的静态类，HttpInformationEntry按照一定策略采样存储在其中
 */
public class HttpEntryRecorder {
    /**
     * 存储HTTP日志的列表，如果其中个数超过一定数量，应通知处理线程进行处理
     */
    public static final List<HttpInformationEntry> httpEntries = new ArrayList<>();

    /**
     * 存储HTTP错误日志的列表，如果其中个数超过一定数量，应通知处理线程进行处理
     */
    public static final List<HttpInformationEntry> errorEntries = new ArrayList<>();

    /**
     * 存储错误源的列表
     */
    public static final List<ErrorSource> pendingSources = new ArrayList<>();

    /**
     * 存储JSON内容日志的列表，如果其中个数超过一定数量，应通知处理线程进行处理
     */
    public static final List<JSONObject> jsonRecords = new ArrayList<>();

    /**
     * 缓存上报任务
     */
    public static final List<ReportTask> reportTasks = new ArrayList<>();

    /**
     * 缓存上报项
     */
    public static final List<ReportItem> reportItems = new ArrayList<>();

    /**
     * Weak keys let a WebView be garbage collected without being removed from this map first.
     */
    public static final WeakHashMap<WebView, JSWebViewClient> webViewClients = new WeakHashMap<>();

    public static final Map<Integer, HttpInformationEntry> entriesById = new ConcurrentHashMap<>();

    /**
     * Converts the record under the list lock; once the list holds more than 10 records, every
     * further add asks for report code 6 until the list is drained.
     */
    public static void addJsonRecord(HttpRecordWrapper body) {
        if (MonitorSwitch.isDisabled()) return;

        synchronized (jsonRecords) {
            jsonRecords.add(body.toJson());
            if (jsonRecords.size() > 10) MonitorCore.getInstance().notifyReport(6);
        }
    }

    /**
     * Error monitoring creates an entry for every URL, while HTTP-list membership depends on the
     * URL sampling below; the result is null when monitoring is disabled or neither path keeps the
     * request.
     */
    public static HttpInformationEntry createHttpEntry(String url) {
        if (MonitorSwitch.isDisabled()) return null;

        HttpInformationEntry entry = null;
        boolean addToHttpList = false;

        if (MonitorCore.getInstance().getConfig().isErrorMonitorEnabled()) {
            entry = new HttpInformationEntry();
            entry.setAddToErrorList(true);
        }
        String normalizedUrl = DeviceInfo2.normalizeUrl(url);
        if (!TextUtils.isEmpty(normalizedUrl)) {
            Map<String, Integer> whiteList = MonitorCore.getInstance().getConfig().urlWhiteList;
            // The labelled block lets the loop stop at the first rule whose pattern compiles,
            // whether or not it matches; a rule that throws is logged and the next one is tried.
            matchWhiteList:
            {
                if (null != whiteList && !whiteList.isEmpty()) {
                    // 只检查第一条可正常解析的白名单规则
                    for (Map.Entry<String, Integer> whiteElement : whiteList.entrySet()) {
                        try {
                            if (Pattern.compile(whiteElement.getKey()).matcher(normalizedUrl).matches()) {
                                // The entry is kept when the draw is below the rule's value: with
                                // value 30, a draw of 20 keeps it and 31 does not.
                                addToHttpList = DeviceInfo2.randomInt(100) < whiteElement.getValue();
                            }
                            break matchWhiteList;
                        } catch (Exception ex) {
                            Logger2.error("checkHttpUrlWhiteList", ex);
                        }
                    }
                }
            }
            // A URL the whitelist did not keep, whether unmatched or drawn out, gets a second,
            // independent draw here when switch 1 is on.
            if (!addToHttpList && MonitorCore.getInstance().getConfig().isSwitchOn(1)) {

                int r = DeviceInfo2.randomInt(100);
                // Static resources use resourceSampleRate and other URLs httpSampleRate; with a
                // rate of 10, a draw of 7 keeps the entry and a draw of 10 does not.
                if (normalizedUrl.endsWith(".jpg") || normalizedUrl.endsWith(".gif")
                        || normalizedUrl.endsWith(".png") || normalizedUrl.endsWith(".bmp")
                        || normalizedUrl.endsWith(".swf") || normalizedUrl.endsWith(".js")
                        || normalizedUrl.endsWith(".css") || normalizedUrl.endsWith(".webp")) {
                    addToHttpList = r < MonitorCore.getInstance().getConfig().resourceSampleRate;
                } else {
                    addToHttpList = r < MonitorCore.getInstance().getConfig().httpSampleRate;
                }

            }

        }
        // An entry made for error monitoring is reused, so one object can sit in both lists.
        if (addToHttpList) {
            if (entry == null) {
                entry = new HttpInformationEntry();
            }

            entry.setAddToHttpList(true);
        }
        return entry;
    }

    /**
     * Callers must pass a non-null entry, although createHttpEntry can return null; an entry that
     * already reports isEnd is ignored.
     */
    public static void finishEntry(HttpInformationEntry entry, Throwable throwable) {
        if (entry.isEnd()) return;

        entry.setEndTime(DeviceInfo2.currentTimeMillis());
        if (throwable != null) DeviceInfo2.recordException(entry, throwable);

        HttpInformationEntry.removeEntry();

        if (!DeviceInfo2.isFiltered((EntryBase) entry)) saveEntry(entry);
    }

    public static synchronized void saveEntry(HttpInformationEntry entry) {
        if (MonitorSwitch.isDisabled()) return;

        if (entry.isAddToErrorList()) {
            // A missing or non-numeric status stays 0 and counts as an error, as does any
            // exception code; "404" is stored, while "302" is stored only if it also has an
            // exception code.
            int status = 0;
            try {
                status = Integer.parseInt(entry.getStatusCode());
            } catch (Exception iex) {
            }

            if (status < 200 || status >= 400 || !TextUtils.isEmpty(entry.getExceptionCode())) {
                Logger2.debug("addHttpErrorData", entry.toString(), new Object[0]);
                synchronized (errorEntries) {
                    errorEntries.add(entry);
                    // Report code 3 is requested on every add once the error list exceeds 50
                    // entries.
                    if (errorEntries.size() > 50) MonitorCore.getInstance().notifyReport(3);
                }
            }
        }

        if (entry.isAddToHttpList()) {
            Logger2.debug("addHttpData", entry.toString(), new Object[0]);
            synchronized (httpEntries) {
                httpEntries.add(entry);
                // Report code 2 is requested once the HTTP list exceeds 100 entries.
                if (httpEntries.size() > 100) MonitorCore.getInstance().notifyReport(2);
            }
        }
    }

    public static String normalizeUrl(URL url, String host) {
        if (null == url) {
            return "";
        }
        return new StringBuilder()
                .append(url.getProtocol()).append("://")
                .append(TextUtils.isEmpty(host) ? url.getHost() : host)
                .append(url.getPath())
                .toString();
    }

}
