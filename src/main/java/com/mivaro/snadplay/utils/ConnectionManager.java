/*
 * Wraps WifiManager and ConnectivityManager for one Context: it turns Wi-Fi on and off, scans,
 * joins a network by writing a fresh WifiConfiguration, toggles mobile data through reflection,
 * and joins or drops the SSID saved in CacheData according to a time window. Results come back
 * through ConnectReceiver, which is registered separately for connectivity, scan-result and
 * supplicant-state broadcasts, and all of them report to the one OnConnectionListener. Set the
 * listener before registering, because broadcasts handled while it is null are dropped. Actions
 * that need Wi-Fi go through openWifi, which polls on the main looper and runs its follow-up once
 * the radio is enabled.
 */
package com.mivaro.snadplay.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.StringUtil;
import com.mivaro.snadplay.cache.CacheData;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ConnectionManager {

    private static final String TAG = ConnectionManager.class.getSimpleName();
    private OnConnectionListener onConnectionListener;
    private WifiManager mWifiManager;
    private Context context;
    /**
     * Built on the context's main looper, so openWifi's polling and its listener run on the UI
     * thread.
     */
    private Handler mMainHandler;
    /**
     * There are three instances of the same class so each broadcast kind can be registered and
     * unregistered on its own. onReceive branches on the action.
     */
    private ConnectReceiver connectReceiver, scanReceiver, wifiAuthReceiver;
    /**
     * These are the values getEncryptType returns and that autoConnectWifi and createWifiConfig
     * accept as the type.
     */
    public static final int TYPE_NOPASS = 0x00;
    public static final int TYPE_WEP = 0x01;
    public static final int TYPE_WPA = 0x02;

    /**
     * The constructor is private, so newInstance is the way in. Each call yields an independent
     * manager with its own receivers and listener.
     */
    private ConnectionManager(Context context) {
        this.context = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mMainHandler = new Handler(context.getMainLooper());
    }

    public static ConnectionManager newInstance(Context context) {
        return new ConnectionManager(context);
    }

    /**
     * 打开wifi
     */
    public void openWifi(final OnWifiOpenListener listener) {
        // When Wi-Fi is already on, nothing runs and the listener is not called, so callers handle
        // that case themselves, as scanWifiList and autoConnectWifi do.
        if (!mWifiManager.isWifiEnabled()) {
            // If the enable request is refused, the method returns and the listener never fires.
            if (!mWifiManager.setWifiEnabled(true)) {
                return;
            }
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (mWifiManager.isWifiEnabled()) {
                        if (listener != null) {
                            listener.onWifiOpen();
                        }
                    } else {
                        // This keeps polling every 1000 ms until the state reports enabled or an error.
                        if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_UNKNOWN) {
                            // A WIFI_STATE_UNKNOWN reading ends the polling without calling the
                            // listener.
                            mMainHandler.postDelayed(this, 1000);
                        }
                    }
                }
            };
            // The first check runs on a later main-loop pass, not synchronously inside openWifi.
            mMainHandler.post(r);
        }
    }

    /**
     * 关闭wifi
     */
    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * 扫描WIFI列表
     */
    public void scanWifiList() {
        if (!mWifiManager.isWifiEnabled()) {
            // The scan is requested only after the radio reports enabled. Results arrive via
            // SCAN_RESULTS_AVAILABLE_ACTION, so registerScanReceiver must be active to see them.
            openWifi(() -> mWifiManager.startScan());
        } else {
            mWifiManager.startScan();
        }
    }


    /**
     * 自动连接已保存的wifi
     */
    public void autoConnectSavedWifi() {
        // The SSID, password and type come from CacheData; the type is expected to be one of the
        // TYPE_ constants.
        String wifiSSID = CacheData.getWifiSSID();
        if (!TextUtils.isEmpty(wifiSSID)) {
            autoConnectWifi(wifiSSID, CacheData.getWifiPass(), CacheData.getWifiType());
        } else {
            // With no saved SSID, Wi-Fi is still switched on but no network is joined.
            openWifi(null);
            LogUtil.e(TAG, "--------->未设置WIFI，请前往设置WIFI<---------");
        }
    }

    /**
     * WIFI自动连接
     *
     * @param ssid     wifi名称
     * @param pwd      wifi密码
     * @param wifiType wif加密类型
     */
    public void autoConnectWifi(String ssid, String pwd, int wifiType) {
        if (!mWifiManager.isWifiEnabled()) {
            openWifi(() -> {
                // createWifiConfig first removes any saved config with the same SSID, so this adds
                // a fresh entry. enableNetwork with true also disables the other saved networks.
                int netId = mWifiManager.addNetwork(createWifiConfig(ssid, pwd, wifiType));
                mWifiManager.enableNetwork(netId, true);
                //重新连接
                mWifiManager.reconnect();
            });
        } else {
            // This is the same add, enable and reconnect sequence as in the lambda, run at once
            // because Wi-Fi is already on.
            int netId = mWifiManager.addNetwork(createWifiConfig(ssid, pwd, wifiType));
            mWifiManager.enableNetwork(netId, true);
            //重新连接
            mWifiManager.reconnect();
        }

    }

    /**
     * 打开4G网络
     */
    public void open4G() {
        set4GEnable(true);
    }

    /**
     * 关闭4G网络
     */
    public void close4G() {
        set4GEnable(false);
    }

    /**
     * 设置4G网络是否可用
     *
     * @param isEnable
     */
    private void set4GEnable(boolean isEnable) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        Class[] nullCls = {boolean.class};
        try {
            // setMobileDataEnabled is looked up reflectively on the ConnectivityManager. Any
            // exception is caught and printed, so when the lookup or the call fails, mobile data
            // is left unchanged.
            Method setMobileDataEnabled = connectivityManager.getClass().getMethod("setMobileDataEnabled", nullCls);
            if (!isEnable) {
                setMobileDataEnabled.invoke(connectivityManager, false);
            } else {
                setMobileDataEnabled.invoke(connectivityManager, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建WifiConfigurtion
     *
     * @param SSID
     * @param Password
     * @param Type
     * @return
     */
    private WifiConfiguration createWifiConfig(String SSID, String Password, int Type) {

        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The SSID is wrapped in double quotes here; isExist and getIsConnectedWifi compare
        // against the same quoted form.
        config.SSID = "\"" + SSID + "\"";

        // Building the config has a side effect: an existing saved network with this SSID is
        // removed from WifiManager now, before the new one is added.
        WifiConfiguration tempConfig = isExist(SSID);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }

        // A Type other than the three constants leaves every allowed set empty apart from the
        // quoted SSID.
        if (Type == TYPE_NOPASS) {// WIFICIPHER_NOPASS
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (Type == TYPE_WEP) {// WIFICIPHER_WEP
            config.hiddenSSID = true;
            // The quoted password fills key slot 0, and wepTxKeyIndex 0 selects that slot. Both
            // OPEN and SHARED authentication are allowed.
            config.wepKeys[0] = "\"" + Password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (Type == TYPE_WPA) {// WIFICIPHER_WPA
            // The quoted string is the passphrase form of the key. Both TKIP and CCMP are allowed
            // as group and pairwise ciphers.
            config.preSharedKey = "\"" + Password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration
                    .GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration
                    .KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration
                    .PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration
                    .GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration
                    .PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    /**
     * 判断当前要连接的wifi是否已经配置
     *
     * @param SSID
     * @return
     */
    private WifiConfiguration isExist(String SSID) {
        // Returns the first saved network whose SSID equals the quoted name, or null when none
        // matches.
        for (WifiConfiguration config : mWifiManager.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + SSID + "\"")) {
                return config;
            }
        }
        return null;
    }


    /**
     * 设置WIFI连接监听
     *
     * @param onConnectionListener
     */
    public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
        this.onConnectionListener = onConnectionListener;
    }

    /**
     * 注册连接广播
     */
    public void registerConnectReceiver(Context context) {
        // Each register method creates its receiver on first use and then reuses it, so the
        // matching unregister call removes the same object.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (connectReceiver == null) {
            connectReceiver = new ConnectReceiver();
        }
        context.registerReceiver(connectReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unregisterConnectReceiver(Context context) {
        // The field is kept after unregistering, so a later register call reuses the same
        // receiver.
        if (connectReceiver != null) {
            context.unregisterReceiver(connectReceiver);
        }
    }

    /**
     * 扫描wifi回调
     */
    public void registerScanReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        if (scanReceiver == null) {
            scanReceiver = new ConnectReceiver();
        }
        context.registerReceiver(scanReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unregisterScanReceiver(Context context) {
        if (scanReceiver != null) {
            context.unregisterReceiver(scanReceiver);
        }
    }

    /**
     * 密码输入错误回调
     */
    public void registerAuthReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        if (wifiAuthReceiver == null) {
            wifiAuthReceiver = new ConnectReceiver();
        }
        context.registerReceiver(wifiAuthReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unregisterAuthReceiver(Context context) {
        if (wifiAuthReceiver != null) {
            context.unregisterReceiver(wifiAuthReceiver);
        }
    }

    /**
     * 网络连接状态广播
     */
    class ConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One handler serves all three registrations, and the action decides which branch
            // runs.
            String action = intent.getAction();
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                // Only ERROR_AUTHENTICATING raises onAuthFailed; every value read here is logged.
                int linkWifiResult = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                if (linkWifiResult == WifiManager.ERROR_AUTHENTICATING) {
                    //密码输入错误
                    if (onConnectionListener != null) {
                        onConnectionListener.onAuthFailed("WIFI名称或密码错误");
                    }
                }
                LogUtil.e("test", "linkWifiResult:" + linkWifiResult);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // An available active network is dispatched by type. Types other than ethernet,
                // Wi-Fi and mobile produce no callback.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    int type = networkInfo.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_ETHERNET://以太网
                            if (onConnectionListener != null) {
                                onConnectionListener.onEtherNetConnected();
                            }
                            break;
                        case ConnectivityManager.TYPE_WIFI://WIFI
                            if (onConnectionListener != null) {
                                onConnectionListener.onWIfiConnected();
                            }
                            break;
                        case ConnectivityManager.TYPE_MOBILE://MOBILE
                            if (onConnectionListener != null) {
                                onConnectionListener.on4GConnected();
                            }
                            break;
                    }
                } else {
                    //未连接
                    if (onConnectionListener != null) {
                        // This branch handles both a missing active network and one that reports
                        // it is unavailable.
                        onConnectionListener.onNoConnect();
                    }
                }
            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // The list is read from WifiManager when the broadcast arrives, not from the
                // intent.
                List<ScanResult> scanResults = mWifiManager.getScanResults();
                if (onConnectionListener != null) {
                    onConnectionListener.onScanResult(scanResults);
                }

            }
        }
    }

    /**
     * 连接回调接口
     */
    public interface OnConnectionListener {

        /**
         * These callbacks run on the thread that delivers broadcasts to these receivers, which is
         * the main thread for receivers registered without a Handler.
         */
        void onWIfiConnected();

        void on4GConnected();

        void onEtherNetConnected();

        void onNoConnect();

        void onScanResult(List<ScanResult> resultList);

        void onAuthFailed(String msg);
    }

    /**
     * 根据wifi contenttype获取加密类型
     *
     * @param result
     * @return
     */
    public static int getEncryptType(ScanResult result) {
        // A missing result or capabilities string counts as an open network.
        if (result == null || result.capabilities == null) {
            return TYPE_NOPASS;
        }

        // WPA is tested before WEP. "[WPA2-PSK-CCMP][ESS]" contains "WPA" and yields TYPE_WPA,
        // "[WEP][ESS]" yields TYPE_WEP, and "[ESS]" falls through to TYPE_NOPASS.
        if (result.capabilities.contains("WPA") || result.capabilities.contains("wpa")) {
            Log.i("river", "wpa");
            return TYPE_WPA;
        } else if (result.capabilities.contains("WEP") || result.capabilities.contains("wep")) {
            Log.i("river", "wep");
            return TYPE_WEP;
        } else {
            Log.i("river", "no");
        }

        return TYPE_NOPASS;
    }

    /**
     * 判断是否已经连接保存的WIFI
     *
     * @return
     */
    public boolean getIsConnectSavedWifi() {
        // When no SSID is saved, the empty-SSID rule below makes any connected Wi-Fi count.
        return getIsConnectedWifi(CacheData.getWifiSSID());
    }

    /**
     * 判断连接的网络是否为当前指定的wifi(ssid为空时，只判断连接网络是否为WIFI，不判断ssid)
     *
     * @param ssid
     * @return
     */
    public boolean getIsConnectedWifi(String ssid) {
        int wifiState = mWifiManager.getWifiState();
        // The result is true only when the radio is enabled, the Wi-Fi NetworkInfo is connected
        // and the SSID check passes; every other path returns false.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo.isConnected()) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String ssIdWifi = wifiInfo.getSSID();
                    // getSSID reports the name in quotes, so ssid "Home" matches "\"Home\"". An
                    // empty ssid skips the name check.
                    if (StringUtil.isEmpty(ssid) || ssIdWifi.equals("\"" + ssid + "\"")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * wifi打开回调
     */
    public interface OnWifiOpenListener {

        void onWifiOpen();
    }


    public void switchWifiByTime(String start, String end, final int key) {
    }

    private SimpleDateFormat sdfTime, sdfDate;


    /**
     * 比对当前时间是否处于开启WIFI时间段
     *
     * @param start 开启时间
     * @param end   关闭时间
     */
    public void checkToSwitchWifi(String start, String end) {
        // The formatter is created on first use and then reused. SimpleDateFormat is not
        // thread-safe, so calls should stay on one thread.
        if (sdfTime == null) {
            sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        try {
            // Both bounds must parse as "yyyy-MM-dd HH:mm:ss" and the window includes its ends. A
            // time-only string such as "08:00:00" throws ParseException and nothing changes.
            long currentTimeMillis = System.currentTimeMillis();
            //获取开启和关闭时间毫秒
            long startTimeMillis = sdfTime.parse(start).getTime();
            long endTimeMillis = sdfTime.parse(end).getTime();
            // The saved-Wi-Fi check is taken once, before the branch.
            boolean isConnectSavedWifi = getIsConnectSavedWifi();
            //处于时间段内
            if (currentTimeMillis >= startTimeMillis && currentTimeMillis <= endTimeMillis) {
                // Inside the window, the saved network is joined only when it is not already the
                // connected one.
                if (!isConnectSavedWifi) {
                    LogUtil.e(TAG, "--------->自动连接保存的WIFI<----------");
                    autoConnectSavedWifi();
                }
            } else {//不处于时间段内
                // Outside the window, Wi-Fi is turned off only while the saved network is the
                // connected one; any other connection is left alone.
                if (isConnectSavedWifi) {
                    LogUtil.e(TAG, "--------->自动断开保存的WIFI<----------");
                    // closeWifi switches the whole radio off rather than only disconnecting this
                    // network.
                    closeWifi();
                }
            }

        } catch (ParseException e) {
            // An unparsable bound is printed and the check ends without touching Wi-Fi.
            e.printStackTrace();
        }
    }

}
