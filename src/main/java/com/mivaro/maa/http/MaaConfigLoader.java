/*
 * Fetches remote acceleration settings on a background thread and copies them into static fields
 * of MAAGlobal and HttpOptimizer. The constructor captures the context, the app key and two
 * switches. run() checks for a connected network, POSTs the app key to
 * MAAGlobal.getConfigServer(), and parses the reply's "Https" and "Http" arrays, each only when
 * its switch is on. Queue and connection limits from both sections are merged in locals and
 * written to MAAGlobal after both are parsed. The Http section then starts, refreshes or closes
 * HttpOptimizer's proxy and check thread, all while the HttpOptimizer class lock is held.
 */
package com.mivaro.maa.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.entity.MAAConfigReqeust;
import com.mivaro.maa.log.MaaLog;
import com.mivaro.maa.utils.HookUtils;
import com.mivaro.maa.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置拉去加载thread
 */
final class MaaConfigLoader extends Thread{

    /**
     * Log tag shared with HttpOptimizer's messages, so loader output appears under the same tag.
     */
    private static final String TAG = "HttpOptimizer";

    final Context context;
    final String appKey;
    /**
     * When false, the "Https" array is never read, so https globals keep their previous values.
     */
    final boolean httpsEnabled;
    /**
     * When false, the "Http" array is never read and no proxy or check-thread action is taken.
     */
    final boolean httpEnabled;


    /**
     * Only stores the arguments; nothing is fetched until the thread is started and run()
     * executes.
     */
    MaaConfigLoader(Context context, String appKey, boolean httpsEnabled, boolean httpEnabled) {
        this.context = context;
        this.appKey = appKey;
        this.httpsEnabled = httpsEnabled;
        this.httpEnabled = httpEnabled;
    }


    @Override
    public final void run() {
        // Holding the HttpOptimizer class lock for the whole fetch means two loaders never apply
        // config at the same time, and any static synchronized HttpOptimizer method waits until
        // this run finishes.
        synchronized (HttpOptimizer.class) {
            try {
                // Any single CONNECTED entry is enough; with no ConnectivityManager or no network
                // info the flag stays false and the run ends without a request.
                boolean netWorkConnect = false;
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo[] info = cm.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                netWorkConnect = true;
                                break;
                            }
                        }
                    }
                }
                if (!netWorkConnect) {
                    return;
                }
                URL url = new URL(MAAGlobal.getConfigServer());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                // The body is a JSON list holding one request object built from the app key and
                // the fixed version string "V2.0".
                String requestString = JsonUtils.toJson(Arrays.asList(new MAAConfigReqeust(
                        appKey, "V2.0")));
                out.writeBytes(requestString);
                out.flush();
                out.close();
                // Reading the response code completes the request; any code other than 200 is only
                // logged and leaves every global unchanged.
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder jsonStringBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the reply is rebuilt as one string, which is
                    // harmless for JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        jsonStringBuilder.append(line);
                    }
                    String result = jsonStringBuilder.toString();
                    inputStream.close();
                    MaaLog.info(TAG,"maa config response ="+result);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean MaaStart;
                    boolean IsAllMaa;
                    boolean MaaTest;
                    int percent;
                    String[] MaaDomains;
                    List<Map<String,Object>> httpsMapList;
                    JSONObject httpsCommonConfig;
                    // https
                    int unReadBodyQueueSize_ = -1;
                    int cronetAllConnMax_ = -1;
                    int cronetGroupConnMax_ = -1;
                    // Only the first element of "Https" is used; a null first entry skips the
                    // whole https section. If the key is absent, getJSONArray throws and the outer
                    // catch ends the run, so the http section is not applied either.
                    if (httpsEnabled && !jsonObject.getJSONArray("Https").isNull(0)) {
                        httpsMapList = JsonUtils.toList(jsonObject.getString("Https"));
                        if (httpsMapList.size() > 0) {
                            Map<String, Object> httpsMap = httpsMapList.get(0);
                            if (httpsMap != null) {
                                MaaStart = (boolean) httpsMap.get("MaaStart");
                                IsAllMaa = (boolean) httpsMap.get("IsAllMaa");
                                MaaTest = (boolean) httpsMap.get("MaaTest");
                                percent = Integer.parseInt((String) (httpsMap.get("Percent")));
                                MaaDomains = (String[]) httpsMap.get("MaaDomain");
                                String commonConfig = (String) httpsMap.get("commonConfig");
                                try {
                                    // An empty commonConfig becomes an empty object, so the
                                    // defaults below still apply; a parse failure lands in the
                                    // catch, which leaves the https timeout and limits untouched
                                    // but still applies the switches after it.
                                    httpsCommonConfig = TextUtils.isEmpty(commonConfig) ? new JSONObject() : new JSONObject(commonConfig.trim());
                                    if (httpsCommonConfig.has("unReadBodyTimeout")) {
                                        // Negative values fall back to 300, for example -5 gives
                                        // 300 and 120 stays 120; a missing key also gives 300.
                                        int unreadBodyTimeout = httpsCommonConfig.optInt("unReadBodyTimeout", 300);
                                        MAAGlobal.httpsUnreadBodyTimeout = unreadBodyTimeout < 0 ? 300 : unreadBodyTimeout;
                                    } else {
                                        MAAGlobal.httpsUnreadBodyTimeout = 300;
                                    }
                                    if (httpsCommonConfig.has("unReadBodyQueueSize")) {
                                        // optInt with no default yields 0 for a non-numeric value,
                                        // so a bad entry becomes a limit of 0 rather than being
                                        // ignored.
                                        unReadBodyQueueSize_ = httpsCommonConfig.optInt("unReadBodyQueueSize");
                                        if (unReadBodyQueueSize_ < 0 || unReadBodyQueueSize_ < 0) {
                                            unReadBodyQueueSize_ = -1;
                                        }
                                    }
                                    if (httpsCommonConfig.has("cronetAllConnMax")) {
                                        cronetAllConnMax_ = httpsCommonConfig.optInt("cronetAllConnMax");
                                        if (cronetAllConnMax_ < 0 || cronetAllConnMax_ < 0) {
                                            cronetAllConnMax_ = -1;
                                        }
                                    }
                                    if (httpsCommonConfig.has("cronetGroupConnMax")) {
                                        cronetGroupConnMax_ = httpsCommonConfig.optInt("cronetGroupConnMax");
                                        if (cronetGroupConnMax_ < 0 || cronetGroupConnMax_ < 0) {
                                            cronetGroupConnMax_ = -1;
                                        }
                                    }
                                } catch (Exception e) {
                                    MaaLog.error(TAG, "parsing the commonConfig of https failure: " + e.getMessage());
                                }
                                MaaLog.info(TAG, "https config result MaaStart:" + MaaStart + " IsAllMaa:" + IsAllMaa + " MaaTest:" + MaaTest + " TestReqCnt: MaaDomains[]:" + MaaDomains);
                                // IsAllMaa true turns filtering off, so the domain white list
                                // below only matters when IsAllMaa is false.
                                MAAGlobal.isMAAFilterHttps = !IsAllMaa;
                                // MaaStart false gives CLOSE whatever MaaTest is; MaaStart true
                                // gives SAMPLE when MaaTest is set, otherwise OPEN.
                                MAAGlobal.MAA_STATUS_HTTPS = MaaStart ? MaaTest ? MAAGlobal.maa_status.SAMPLE : MAAGlobal.maa_status.OPEN : MAAGlobal.maa_status.CLOSE;
                                MAAGlobal.whiteListHttps = Arrays.asList(MaaDomains);
                                MAAGlobal.percentHttps = percent;
                                // The https check thread is only started here, never stopped, so a
                                // CLOSE reply does not end a thread started by an earlier run.
                                if (MaaStart) {
                                    HttpOptimizer.startHttpsCheckThread();
                                }
                            }
                        }
                    }
                    // http
                    if (httpEnabled) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Http");
                        if (!jsonArray.isNull(0)) {
                            // The whole array text is kept in HttpOptimizer.httpConfig because it
                            // is later handed unchanged to HookUtils.SetSnpxConfig.
                            HttpOptimizer.httpConfig = jsonArray.toString();
                            List<Map<String, Object>> mapList = JsonUtils.toList(HttpOptimizer.httpConfig);
                            if (mapList.size() > 0) {
                                Map<String, Object> httpMap = mapList.get(0);
                                if (httpMap != null) {
                                    MaaStart = (boolean) httpMap.get("MaaStart");
                                    IsAllMaa = (boolean) httpMap.get("IsAllMaa");
                                    MaaTest = (boolean) httpMap.get("MaaTest");
                                    percent = Integer.parseInt((String) (httpMap.get("Percent")));
                                    // TestReqCnt is read only in this section and becomes
                                    // MAAGlobal.MAA_SAMPLE.
                                    int TestReqCnt = (int) httpMap.get("TestReqCnt");
                                    MaaDomains = (String[]) httpMap.get("MaaDomain");
                                    boolean fastFirst = (boolean) httpMap.get("fastFirst");
                                    try {
                                        String commonConfig = (String) httpMap.get("commonConfig");
                                        // An empty commonConfig is parsed as "{}", so every key
                                        // below takes its default.
                                        Map<String, Object> commonConfigMap = JsonUtils.toMap(TextUtils.isEmpty(commonConfig) ? "{}" : commonConfig);
                                        if (commonConfigMap.containsKey("ProxyDnsCheck")) {
                                            HttpOptimizer.proxyDnsCheck = (int) commonConfigMap.get("ProxyDnsCheck");
                                        } else {
                                            // Without the key, DNS checking is set to 0; the catch
                                            // below also resets it to 0 when commonConfig cannot
                                            // be parsed.
                                            HttpOptimizer.proxyDnsCheck = 0;
                                        }
                                        if(commonConfigMap.containsKey("hbConnTimeout")){
                                            int hbConnTimeout = (int) commonConfigMap.get("hbConnTimeout");
                                            // Only positive values are kept, so 0 or -1 become 0,
                                            // while a missing key gives 15000; the two fix
                                            // timeouts follow the same rule with a default of
                                            // 5000.
                                            MAAGlobal.httpHbConnTimeout = hbConnTimeout >0 ?hbConnTimeout:0;
                                        }else{
                                            MAAGlobal.httpHbConnTimeout = 15000;
                                        }
                                        if(commonConfigMap.containsKey("hbReadTimeout")){
                                            int hbReadTimeout = (int) commonConfigMap.get("hbReadTimeout");
                                            MAAGlobal.httpHbReadTimeout = hbReadTimeout >0 ?hbReadTimeout:0;
                                        }else{
                                            MAAGlobal.httpHbReadTimeout = 15000;
                                        }
                                        if(commonConfigMap.containsKey("hbFixConnTimeout")){
                                            int hbFixConnTimeout = (int) commonConfigMap.get("hbFixConnTimeout");
                                            MAAGlobal.httpHbFixConnTimeout = hbFixConnTimeout >0 ?hbFixConnTimeout:0;
                                        }else{
                                            MAAGlobal.httpHbFixConnTimeout = 5000;
                                        }
                                        if(commonConfigMap.containsKey("hbFixReadTimeout")){
                                            int hbFixReadTimeout = (int) commonConfigMap.get("hbFixReadTimeout");
                                            MAAGlobal.httpHbFixReadTimeout = hbFixReadTimeout >0 ?hbFixReadTimeout:0;
                                        }else{
                                            MAAGlobal.httpHbFixReadTimeout = 5000;
                                        }
                                        if (commonConfigMap.containsKey("httpCronet")) {
                                            // Only the value 1 enables Cronet; any other number,
                                            // or a missing key, disables it.
                                            MAAGlobal.httpCronet = ((Integer) commonConfigMap.get("httpCronet")).intValue() == 1;
                                        } else {
                                            MAAGlobal.httpCronet = false;
                                        }
                                        if (commonConfigMap.containsKey("unReadBodyTimeout")) {
                                            int unreadBodyTimeout = (int) commonConfigMap.get("unReadBodyTimeout");
                                            // Unlike the https path, 0 is kept here and only
                                            // negatives fall back to 300.
                                            MAAGlobal.httpUnreadBodyTimeout = unreadBodyTimeout >= 0 ? unreadBodyTimeout : 300;
                                        } else{
                                            MAAGlobal.httpUnreadBodyTimeout = 300;
                                        }
                                        if (commonConfigMap.containsKey("unReadBodyQueueSize")) {
                                            int size_ = (int) commonConfigMap.get("unReadBodyQueueSize");
                                            // The larger of the https and http values wins. For
                                            // example, https 8 and http 12 give 12, while https 8
                                            // and http 4 keep 8; if https had none (-1), any
                                            // non-negative http value is taken.
                                            if (size_ >= 0 && size_ > unReadBodyQueueSize_) {
                                                unReadBodyQueueSize_ = size_;
                                            }
                                        }
                                        if (commonConfigMap.containsKey("cronetAllConnMax")) {
                                            int size_ = (int) commonConfigMap.get("cronetAllConnMax");
                                            if (size_ >= 0 && size_ > cronetAllConnMax_) {
                                                cronetAllConnMax_ = size_;
                                            }
                                        }
                                        if (commonConfigMap.containsKey("cronetGroupConnMax")) {
                                            int size_ = (int) commonConfigMap.get("cronetGroupConnMax");
                                            if (size_ >= 0 && size_ > cronetGroupConnMax_) {
                                                cronetGroupConnMax_ = size_;
                                            }
                                        }
                                    } catch (Exception e) {
                                        MaaLog.error(TAG, "parsing the commonConfig of http failure: " + e.getMessage());
                                        HttpOptimizer.proxyDnsCheck = 0;
                                    }
                                    MaaLog.info(TAG, "http config result MaaStart:" + MaaStart + " IsAllMaa:" + IsAllMaa + " MaaTest:" + MaaTest + " percent:" + percent + " proxyDnsCheck:" + HttpOptimizer.proxyDnsCheck);
                                    MAAGlobal.isMAAFilter = !IsAllMaa;
                                    MAAGlobal.MAA_SAMPLE = TestReqCnt;
                                    MAAGlobal.MAA_STATUS = MaaStart ? MaaTest ? MAAGlobal.maa_status.SAMPLE : MAAGlobal.maa_status.OPEN : MAAGlobal.maa_status.CLOSE;
                                    MAAGlobal.percent = percent;
                                    // fastFirst true passes 0 to setProxyOrEncrypt, false passes
                                    // 1.
                                    if (fastFirst) {
                                        MAAGlobal.setProxyOrEncrypt(0);
                                    } else {
                                        MAAGlobal.setProxyOrEncrypt(1);
                                    }
                                    MAAGlobal.whiteList = Arrays.asList(MaaDomains);
                                    // With Cronet off and MaaStart true, the proxy is initialised
                                    // on first use; once already initialised, the new config and
                                    // DNS check value are pushed to HookUtils and the check thread
                                    // is restarted. With MaaStart false nothing is called.
                                    if ((!MAAGlobal.httpCronet)) {
                                        if (MaaStart && !MAAGlobal.isMAA_PROXYINIT) {
                                            HttpOptimizer.initProxy(context);
                                        } else if (MaaStart && MAAGlobal.isMAA_PROXYINIT) {
                                            HookUtils.SetSnpxConfig(HttpOptimizer.httpConfig);
                                            HookUtils.setDnsTaskCheck(HttpOptimizer.proxyDnsCheck);
                                            HttpOptimizer.startCheckThread();
                                        }
                                    } else {
                                        // With Cronet on, the check thread is closed whether or
                                        // not MaaStart is set.
                                        HttpOptimizer.closeCheckThread();
                                    }
                                }
                            }
                        }
                    }
                    // update values on config
                    if (unReadBodyQueueSize_>=0) {
                        MAAGlobal.unReadBodyQueueSize = unReadBodyQueueSize_;
                    }
                    if (cronetAllConnMax_>=0) {
                        MAAGlobal.cronetAllConnMax = cronetAllConnMax_;
                    }
                    if (cronetGroupConnMax_>=0) {
                        MAAGlobal.cronetGroupConnMax = cronetGroupConnMax_;
                    }
                    MaaLog.info(TAG, "unReadBodyQueueSize:"+MAAGlobal.unReadBodyQueueSize+", cronetAllConnMax:"+MAAGlobal.cronetAllConnMax+", cronetGroupConnMax:"+MAAGlobal.cronetGroupConnMax);
                } else {
                    MaaLog.info(TAG, "getMAAConfig errorCode =" + responseCode);
                }
                } finally {
                    // Runs on every path after the connection opens, including parse errors, so
                    // the connection is always released before the outer catch logs.
                    connection.disconnect();
                }

            } catch (Throwable localThrowable) {
                // Any failure, including a missing key, a wrong value type or a network error, is
                // only logged; whatever globals were already assigned before the failure stay in
                // effect.
                localThrowable.printStackTrace();
                MaaLog.info(TAG, "localThrowable:" + localThrowable.getMessage());
            }
        }
    }
}
