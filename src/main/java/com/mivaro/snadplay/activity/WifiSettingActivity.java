/*
 * Lets the user pick a scanned Wi-Fi network, type its password and connect. The network is then
 * stored in CacheData and RESULT_OK is returned to the caller that used startForResult. onCreate
 * finds the views, requests location permission, registers the ConnectionManager receivers and
 * starts a scan, then installs focus, click and connection listeners. Scan results are
 * deduplicated by SSID before filling the drop-down, and choosing an item sets savedScanResult.
 * The connect button captures the password and sets isConnecting, and only a Wi-Fi connected
 * callback arriving while that flag is true saves and finishes.
 */
package com.mivaro.snadplay.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.snadlib.utils.permision.AbstractPermissionResultAction;
import com.mivaro.snadlib.utils.permision.PermissionManager;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.utils.AppUtil;
import com.mivaro.snadplay.utils.ConnectionManager;
import com.mivaro.snadplay.widget.WifiPullDownMenu;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiSettingActivity extends BaseActivity implements WifiPullDownMenu.OnItemSelectListener {
    /**
     * Location permissions, which Android requires before it returns Wi-Fi scan results to apps.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    private RelativeLayout rlContainer;
    private WifiPullDownMenu wpmSsid;
    private LinearLayout llPassword;
    private EditText etPassword;
    private Button btnConnect;
    private Button btnCancel;
    private RelativeLayout rlContainerTop;

    private ConnectionManager connectionManager;
    /**
     * Network chosen in the drop-down. It is null until the first selection, and both connecting
     * and saving depend on it.
     */
    private ScanResult savedScanResult;
    /**
     * Password captured when connect is pressed, so later edits to the field do not change what
     * gets saved.
     */
    private String password;

    /**
     * True from a connect request until the next connected or auth-failure callback, which ties
     * the save to a connect this screen started.
     */
    boolean isConnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        wpmSsid = findViewById(R.id.drop_menu);
        etPassword = findViewById(R.id.et_password);
        btnConnect = findViewById(R.id.btn_connect);
        btnCancel = findViewById(R.id.btn_cancel);
        rlContainer = findViewById(R.id.rl_container);
        rlContainerTop = findViewById(R.id.rl_container_top);
        llPassword = findViewById(R.id.ll_password);
    }

    private void initData() {
        requestPermission();

        connectionManager = ConnectionManager.newInstance(this);
        connectionManager.registerConnectReceiver(this);
        connectionManager.registerAuthReceiver(this);
        connectionManager.registerScanReceiver(this);
        connectionManager.scanWifiList();

    }

    /**
     * The result callback is empty, so the receivers and scan in initData go ahead whatever the
     * user answers.
     */
    private void requestPermission() {
        PermissionManager.getInstance().requestPermission(this, NEEDED_PERMISSIONS, new AbstractPermissionResultAction() {
            @Override
            public void onPermissionResult(boolean hasPermission) {

            }
        });
    }

    private void initListener() {
        wpmSsid.setOnItemSelectListener(this);
        // Each container's selected state follows focus, which highlights the focused row. The
        // password field also opens and closes the soft keyboard with its focus.
        wpmSsid.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlContainerTop.setSelected(true);
            } else {
                rlContainerTop.setSelected(false);
            }
        });
        etPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                rlContainer.setSelected(true);
                AppUtil.showSoftInput(WifiSettingActivity.this, etPassword);
            } else {
                rlContainer.setSelected(false);
                AppUtil.hideSoftInput(WifiSettingActivity.this, etPassword);
            }
        });
        btnConnect.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                btnConnect.setTextColor(Color.WHITE);
            } else {
                btnConnect.setTextColor(getResources().getColor(R.color.color_black));
            }
        });
        btnConnect.setOnClickListener(v -> {
            connectAndSaveWifi();
        });
        btnCancel.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                btnCancel.setTextColor(Color.WHITE);
            } else {
                btnCancel.setTextColor(getResources().getColor(R.color.color_black));
            }
        });
        btnCancel.setOnClickListener(v -> {
            onBackPressed();
        });

        //wifi listners
        connectionManager.setOnConnectionListener(new ConnectionManager.OnConnectionListener() {
            @Override
            public void onWIfiConnected() {
                hideLoading();
                // Only a Wi-Fi connection that completes a pending connect saves. A mobile or
                // Ethernet connection just clears the flag.
                if (isConnecting) {
                    isConnecting = false;
                    doSaveWifiAndPass();
                }
            }

            @Override
            public void on4GConnected() {
                hideLoading();
                if (isConnecting) {
                    isConnecting = false;
                }
            }

            @Override
            public void onEtherNetConnected() {
                hideLoading();
                if (isConnecting) {
                    isConnecting = false;
                }
            }

            @Override
            public void onNoConnect() {}

            @Override
            public void onScanResult(List<ScanResult> scanResults) {
                // Duplicate SSIDs are collapsed before the drop-down sees them.
                List<ScanResult> list = filterScanResult(scanResults);
                wpmSsid.setData(list);
            }

            @Override
            public void onAuthFailed(String msg) {
                hideLoading();
                showToast(msg);
                isConnecting = false;
            }
        });

        // Starts with focus on the network drop-down.
        wpmSsid.requestFocusFromTouch();
    }

    /**
     * 按SSID去重，保留信号最强的
     */
    public static List<ScanResult> filterScanResult(List<ScanResult> list) {
        // Keeps one result per SSID, the one with the highest level. Results stay in the order
        // each SSID first appears, because replacing a LinkedHashMap value keeps its position. The
        // input list is cleared and refilled, so the caller's own list is changed and returned.
        // Example: A at -70, B at -50, A at -40 gives A at -40, B at -50.
        Map<String, ScanResult> scanResultMap = new LinkedHashMap(list.size());
        for (ScanResult scanResult : list) {
            if (scanResultMap.containsKey(scanResult.SSID)) {
                ScanResult temp = scanResultMap.get(scanResult.SSID);
                if (scanResult.level > temp.level) {
                    scanResultMap.put(scanResult.SSID, scanResult);
                }
            } else {
                scanResultMap.put(scanResult.SSID, scanResult);
            }
        }
        list.clear();
        list.addAll(scanResultMap.values());

        return list;
    }

    private void doSaveWifiAndPass() {
        // Runs after the Wi-Fi connected callback, by which point connectAndSaveWifi has set
        // savedScanResult and password.
        int encryptType = ConnectionManager.getEncryptType(savedScanResult);
        // && binds tighter than ||, so this reads (network chosen and password of at least 8
        // characters) or TYPE_NOPASS, which is treated as needing no password.
        boolean isSave = savedScanResult != null && password.length() >= 8 || encryptType == ConnectionManager.TYPE_NOPASS;
        if (!isSave) {
            showToast("保存失败");
            return;
        }
        CacheData.setWifiSSID(savedScanResult.SSID);
        // Open networks store no password, so this call leaves any stored password untouched.
        if (encryptType != ConnectionManager.TYPE_NOPASS) {
            CacheData.setWifiPass(password);
        }
        CacheData.setWifiType(encryptType);
        showToast("保存成功");
        // Tells the caller that used startForResult that a network was saved.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void connectAndSaveWifi() {
        // A selection is required. After that, a secured network needs at least eight characters:
        // a seven-character password is rejected with a toast and nothing is sent. An open network
        // accepts any text.
        if (savedScanResult == null) {
            showToast("保存失败");
            return;
        }
        password = etPassword.getText().toString();
        int encryptType = ConnectionManager.getEncryptType(savedScanResult);

        if (password.length() < 8 && encryptType != ConnectionManager.TYPE_NOPASS) {
            showToast("请输入正确的WIFI密码");
            return;
        }

        // The flag is set before autoConnectWifi, so a connected callback that follows sees the
        // pending request.
        showLoading("WIFI连接中...");
        isConnecting = true;

        connectionManager.autoConnectWifi(savedScanResult.SSID, password, encryptType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the three receivers registered in initData.
        connectionManager.unregisterConnectReceiver(this);
        connectionManager.unregisterAuthReceiver(this);
        connectionManager.unregisterScanReceiver(this);
    }

    @Override
    public void onItemSelect(ScanResult scanResult) {
        savedScanResult = scanResult;
        btnConnect.requestFocusFromTouch();
        btnConnect.setEnabled(true);

        int encryptType = ConnectionManager.getEncryptType(savedScanResult);

        if (encryptType == ConnectionManager.TYPE_NOPASS) {
            if (llPassword.getVisibility() == View.VISIBLE) {
                llPassword.setVisibility(View.GONE);
            }
        } else {
            if (llPassword.getVisibility() != View.VISIBLE) {
                llPassword.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Launch entry point; the caller receives RESULT_OK under requestCode once a network is saved.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, WifiSettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
