/*
 * Runs the full-screen ad playback screen. onCreate first requires a cached device ID. It then
 * builds an AdShowFragmentV4 from cached screen and store values, starts SnAdManager playback,
 * creates the version and logout presenters, and registers EventBus and a TIME_TICK receiver,
 * which onDestroy releases. Commands pushed through SnAdManager's listener can restart the
 * process, hand off to another app, force a logout or trigger an update check. Updates are checked
 * at start, on TimeEvent and on request, and a downloaded APK must have this package name and
 * matching signatures before install. Every logout path, server success or failure alike, ends in
 * logout(), which wipes cached state and returns to DeviceSelectActivity.
 */
package com.mivaro.snadplay.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.entity.AdPlayViewInfo;
import com.mivaro.snadlib.entity.AppInfo;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.fragment.AdShowFragmentV4;
import com.mivaro.snadlib.presenter.LogoutContract;
import com.mivaro.snadlib.presenter.LogoutPresenter;
import com.mivaro.snadlib.presenter.VersionContract;
import com.mivaro.snadlib.presenter.VersionPresenter;
import com.mivaro.snadlib.utils.ActivityManager;
import com.mivaro.snadlib.utils.VersionUtil;
import com.mivaro.snadlib.utils.downloader.Downloader;
import com.mivaro.snadlib.widget.downloader.DownloadTaskView;
import com.mivaro.snadplay.BuildConfig;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.event.TimeEvent;
import com.mivaro.snadplay.receiver.TimeChangeReceiver;
import com.mivaro.snadplay.utils.RkSilentInstallUtil;
import com.mivaro.snadplay.utils.ScreenUtil;
import com.mivaro.snadplay.utils.UpdateUtil;
import com.mivaro.snadplay.widget.ExitDialog;
import com.mivaro.snadplay.widget.UpdateDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告展示页面
 */
public class AdShowActivity extends BaseActivity implements
        VersionContract.View, LogoutContract.View {

    /**
     * Custom broadcast action that startAlarm fires repeatedly; this class only sends it.
     */
    public static final String ALARM_ACTION = "android.intent.action.STARTMYAP";
    /**
     * onActivityResult rebuilds the fragment only when this code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_SETTING = 1;

    private ImageView ivSetting;
    private AdShowFragmentV4 fragment;
    private VersionPresenter versionPresenter;
    private UpdateDialog updateDialog;
    private ExitDialog exitDialog;
    private LogoutPresenter logoutPresenter;
    private DownloadTaskView taskView;
    private FrameLayout flDownloadContainer;
    private TimeChangeReceiver timeChangeReceiver;
    /**
     * Set on the first onNeedLogout, so repeated notifications show one toast and run logout()
     * once.
     */
    boolean isNeedLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature must be applied before setContentView, because
        // Android rejects requestWindowFeature once content is set.
        prepareWindow();
        setContentView(R.layout.adshow_activity_layout);
        // On this path nothing else is initialised, so no receiver exists and
        // unRegisterTimeReceiver skips it through its null check.
        if(TextUtils.isEmpty(CacheData.getDeviceId())){
            //设备ID为空时重新登录
            logout();
            return;
        }

        // initView must precede initListener, which binds ivSetting. The device listener is
        // installed before initData creates versionPresenter, so update requests arriving earlier
        // are dropped by checkUpdate's null check.
        initView();
        initFragment();
        initData();
        initListener();

        // Only stores listed in R.array.need_auto_restart_store get the repeating alarm broadcast.
        if(isAutoRestartStore()) {
            startAlarm();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterTimeReceiver();
        EventBus.getDefault().unregister(this);
        SnAdManager.getInstance().stopPlay();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It opens the exit dialog, which offers exit, cancel, logout
        // and a logo toggle.
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog is built once and reused. Listeners are rebound and the logo flag is
        // refreshed on each call, so the dialog matches the current cached setting.
        if(exitDialog == null) {
            exitDialog = new ExitDialog(this);
        }

        exitDialog.setLogoShow(CacheData.getLogoShow());
        // Exit releases SnAdManager before finishing, then ends the whole process with
        // System.exit(0).
        exitDialog.setExitListener((v -> {
            exitDialog.dismiss();
            // 退出APP
            SnAdManager.getInstance().destroy();
            finish();
            System.exit(0);
        }));

        exitDialog.setCancelListener((v -> {
            exitDialog.dismiss();
        }));

        // This only starts the server request; local data is cleared later in onLogoutSuccess or
        // onLogoutFailed.
        exitDialog.setLogoutListener((v -> {
            requestToLogout();
            exitDialog.dismiss();
        }));

        exitDialog.setHideTagListener((v) -> {
            showOrHideTag();
            exitDialog.dismiss();
        });

        if(!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * 退出登录
     */
    private void requestToLogout() {
        // Builds the logout DeviceInfo from cached values. Width and height are sent as strings,
        // and SnAdManager.getSplitType maps the cached split setting to a numeric divide type.
        String storeCode = CacheData.getStoreCode();
        String positionId = CacheData.getPositionId();
        int screenWidth = ScreenUtil.getSavedScreenWidth();
        int screenHeight = ScreenUtil.getSavedScreenHeight();
        String deviceType = CacheData.getScreenType();
        String deviceId = CacheData.getDeviceId();
        int splitType = SnAdManager.getSplitType(CacheData.getScreenSplit());
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId(deviceId);
        info.setDeviceSn(app.getDeviceSn());
        info.setDeviceType(deviceType);
        info.setPositionId(positionId);
        info.setScreenWidth(String.valueOf(screenWidth));
        info.setScreenHeight(String.valueOf(screenHeight));
        info.setDivideType(splitType);
        info.setStoreCode(storeCode);
        logoutPresenter.logout(info);

    }

    /**
     * 退出登录，并清除数据
     */
    private void logout() {
        // Cached identity and resolution are cleared before finishing, so DeviceSelectActivity
        // starts a fresh setup.
        CacheData.clear();
        ScreenUtil.cleanSavedResolution();
        SnAdManager.getInstance().logout();
        finish();
        DeviceSelectActivity.start(this);
    }

    /**
     * 显隐底部logo
     */
    private void showOrHideTag() {
        // Flips the logo on the live fragment and persists the new value, so a rebuilt fragment
        // and the exit dialog read the same state.
        final boolean logoShow = CacheData.getLogoShow();
        fragment.showLogo(!logoShow);
        CacheData.setLogoShow(!logoShow);
    }

    /**
     * Each callback maps a device command from SnAdManager to a restart, logout, app hand-off,
     * cache clear or update check.
     */
    private SnAdManager.OnDeviceInfoChangedListener deviceInfoChangedListener = new SnAdManager.OnDeviceInfoChangedListener() {
        @Override
        public void onChange(String oldID, String newID, String newPositionId) {
            // Ignores changes aimed at another device ID and changes missing either new value.
            // Otherwise it saves both and restarts, so everything reinitialises with them.
            if(CacheData.getDeviceId().equals(oldID)) {
                if(!TextUtils.isEmpty(newID)
                        && !TextUtils.isEmpty(newPositionId)) {
                    CacheData.setDeviceId(newID);
                    CacheData.setPositionId(newPositionId);

                    restartApp();
                }
            }

        }

        @Override
        public void onNeedLogout(String deviceId) {
            if(!isNeedLogout) {
                isNeedLogout = true;
                showToast("该位置被其他终端占用，请重新登录");
                AdShowActivity.this.logout();
            }
        }

        @Override
        public void onNeedDianbo() {
            startDianboApp();
        }

        @Override
        public void onNeedReboot() {
            restartApp();
        }

        @Override
        public void onNeedClearCache() {
            Downloader.deleteOverdueFile(0);
        }

        @Override
        public void onNeedCheckUpdate() {
            checkUpdate();
        }
    };

    private void initView() {
        flDownloadContainer = findViewById(R.id.fl_download_container);
        // The setting icon stays in the layout but is drawn at alpha 0. clickScreenConfig treats
        // alpha 0 as hidden and 255 as visible.
        ivSetting = findViewById(R.id.iv_setting);
        //未获取到焦点时隐藏
        ivSetting.setImageAlpha(0);
        SnAdManager.getInstance().setDeviceInfoChangedListener(deviceInfoChangedListener);
    }

    private void startDianboApp() {
        // Channel, store, device, position and serial values are passed as extras on the other
        // app's launch intent.
        String channelId= SnAdManager.getChannelId();
        String storeCode = CacheData.getStoreCode();
        String deviceId = CacheData.getDeviceId();
        String positionId = CacheData.getPositionId();
        PackageManager packageManager = getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("com.mivaro.tvdemo");
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launcher entry; playback then just continues.
        if (launchIntentForPackage == null) {
            return;
        }

        launchIntentForPackage.putExtra("channelId", channelId);
        launchIntentForPackage.putExtra("shopId", storeCode);
        launchIntentForPackage.putExtra("deviceId", deviceId);
        launchIntentForPackage.putExtra("positionId", positionId);
        launchIntentForPackage.putExtra("deviceCode", app.getDeviceSn());
        startActivity(launchIntentForPackage);
        finish();
        System.exit(0);
    }

    public void restartApp() {
        // Schedules SplashActivity through AlarmManager, closes every tracked activity and kills
        // the process, so the pending alarm brings the app back. A call at time T relaunches at T
        // + 1500 ms; RTC does not wake a sleeping device.
        Intent intent = new Intent(AdShowActivity.this,SplashActivity.class);
        PendingIntent restartIntent = PendingIntent.getActivity(
                AdShowActivity.this,
                123456,
                intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1500,restartIntent); // 1.5秒后重启应用
        ActivityManager.getInstance().popAllActivity();
        System.exit(0);
    }

    private void prepareWindow() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initFragment() {

        // This also rebuilds after screen config returns. The old fragment is removed and the new
        // one added in the same transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // All view settings come from cached values, so values saved elsewhere take effect on the
        // next rebuild.
        AdPlayViewInfo adPlayViewInfo = new AdPlayViewInfo();
        adPlayViewInfo.setScreenWidth(ScreenUtil.getSavedScreenWidth());
        adPlayViewInfo.setScreenHeight(ScreenUtil.getSavedScreenHeight());
        adPlayViewInfo.setPositionId(CacheData.getPositionId());
        adPlayViewInfo.setStoreId(CacheData.getStoreCode());
        adPlayViewInfo.setScreenType(ScreenUtil.getScreenType());
        adPlayViewInfo.setDeviceId(CacheData.getDeviceId());
        adPlayViewInfo.setDeviceSn(app.getDeviceSn());
        // Info overlay and sound start off. The logo starts in its saved state.
        adPlayViewInfo.setShowInfo(false);
        adPlayViewInfo.setSoundEnable(false);
        adPlayViewInfo.setRowCount(ScreenUtil.getScreenRow());
        adPlayViewInfo.setColumnCount(ScreenUtil.getScreenColumn());
        adPlayViewInfo.setShowLogo(CacheData.getLogoShow());

        fragment = AdShowFragmentV4.newInstance(adPlayViewInfo);
        fragmentTransaction.add(R.id.fl_container, fragment);
        fragmentTransaction.commit();
    }

    private void initData() {
        //开始播放广告
        SnAdManager.getInstance().startPlay();

        // Presenters are registered with the base activity, and checkUpdate does nothing until
        // versionPresenter exists.
        versionPresenter = new VersionPresenter();
        addPresenter(versionPresenter);
        logoutPresenter = new LogoutPresenter();
        addPresenter(logoutPresenter);
        checkUpdate();
        // Registration lets onAtUpdateTime receive TimeEvent posts on the main thread.
        EventBus.getDefault().register(this);
        registerTimeReceiver();
    }

    private void initListener() {

        ivSetting.setOnClickListener(v -> clickScreenConfig());
    }


    private void checkUpdate() {
        // versionPresenter is null until initData runs, so calls made before then, or after the
        // early return in onCreate, are dropped.
        if (versionPresenter != null) {
            versionPresenter.getUpdateInfo(BuildConfig.UPDATE_CODE,CacheData.getStoreCode());
        }
    }

    @Override
    public void onQueryVersionSuccess(AppInfo result) {
        if (result == null) {
            return;
        }
        // Downloads only when VersionUtil ranks the server's target version above the installed
        // one; an equal or older target does nothing.
        if (VersionUtil.compareVersion(result.getTargetVersion(), VersionUtil.getVersion(this)) > 0) {
            doUpdate(getString(R.string.apk_name), result.getAppUrl());
        }
    }

    @Override
    public void onQueryVersionFailed(String msg) {
    }

    private void doUpdate(String apkName, String url) {
        // Only completion is handled. Start, failure and progress are left empty, so a failed
        // download waits for the next check.
        UpdateUtil.getInstance().download(url, apkName, new UpdateUtil.UpdateListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadComplete(File file) {
                // The file must exist, be non-empty and be this same app with the same signer. The
                // dialog is then shown, and a silent install through RkSilentInstallUtil is also
                // attempted.
                if(file != null && file.length() != 0 && isSameAppAndSigner(file)){
                    showUpdateDialog(file);
                    RkSilentInstallUtil.installSoftwareSlientForRk(AdShowActivity.this,file.getAbsolutePath());
                }
            }

            @Override
            public void onDownloadFailed() {
            }

            @Override
            public void updateDownloadProgress(int status, long downloadSize, long totalSize) {
            }

        });
    }

    private boolean isSameAppAndSigner(File file) {
        PackageManager pm = getPackageManager();
        // GET_SIGNATURES reads the signer certificates from the APK file; a null result means the
        // file could not be parsed.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same signatures in the same order. An APK with no
            // signatures, or an installed package reporting none, is refused.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showUpdateDialog(File file) {
        if(updateDialog == null) {
            // Created once and reused; the OK listener is rebound on each call, so it installs the
            // newest downloaded file.
            updateDialog = new UpdateDialog(this, false);
        }
        updateDialog.setOkClickListener((v -> {
            UpdateUtil.installApk(this, file);
            updateDialog.dismiss();
        }));

        // Showing a dialog while the activity finishes would fail for lack of a valid window, so
        // it is skipped then.
        if(!isFinishing()) {
            updateDialog.showDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key does the same as clicking the setting icon, and the event is consumed here.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            clickScreenConfig();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 仅屏幕类型为"1"时可用：首次点击显示设置图标（5秒后隐藏），图标可见时再次点击进入屏幕配置
     */
    private void clickScreenConfig() {
        if(!"1".equals(ScreenUtil.getScreenType())){
            return;
        }
        // Alpha acts as the state flag. From alpha 0 a press only reveals the icon, and a press
        // within the next 5 s opens the configuration.
        if(ivSetting.getImageAlpha() == 0) {
            ivSetting.setImageAlpha(255);
            new Handler().postDelayed(() -> {
                // The delayed hide checks attachment, so it does nothing once the views are gone.
                if(ivSetting!=null&&ivSetting.isAttachedToWindow()) {
                    ivSetting.setImageAlpha(0);
                }
            },5000);

        } else {
            startScreenConfig();
        }
    }

    private void startScreenConfig() {
        ScreenConfigActivity.startForResult(this, REQUEST_CODE_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ScreenConfigActivity rebuilds the fragment with the
        // current saved screen values; a cancel leaves playback as it is.
        if(resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE_SETTING) {
            initFragment();
        }
    }

    private void registerTimeReceiver() {
        // TIME_TICK is sent once a minute and is only delivered to receivers registered in code,
        // not in the manifest.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_TICK");
        timeChangeReceiver = new TimeChangeReceiver();
        registerReceiver(timeChangeReceiver, filter);
    }

    private void unRegisterTimeReceiver() {
        // The receiver is null when onCreate returned early, and unregistering a receiver that was
        // never registered would fail.
        if (timeChangeReceiver != null) {
            unregisterReceiver(timeChangeReceiver);
        }
    }

    /**
     * Reruns the update check whenever a TimeEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtUpdateTime(TimeEvent event) {
        checkUpdate();
    }

    @Override
    public void onLogoutSuccess(DeviceInfo deviceInfo) {
        logout();
    }

    @Override
    public void onLogoutFailed(String msg) {
        // Even when the server call fails, local data is cleared and the user goes back to device
        // selection.
        showToast(msg);
        logout();
    }

    /**
     *判断门店是否需要定时重启功能
     */
    private boolean isAutoRestartStore(){
        // Compares the cached store code to the resource list without regard to case; a null code
        // matches nothing, because equalsIgnoreCase(null) returns false.
        boolean isAutoRestartStore = false;
        String[] autoRestartStores = this.getResources().getStringArray(R.array.need_auto_restart_store);
        for (String autoRestartStore:autoRestartStores
        ) {
            if (autoRestartStore.equalsIgnoreCase(CacheData.getStoreCode())){
                isAutoRestartStore = true;
                break;
            }
        }
        return isAutoRestartStore;
    }

    private void startAlarm() {
        // Fires ALARM_ACTION with RTC_WAKEUP, first 15 s from now and then every 15000 ms, so a
        // call at T fires at T+15 s, T+30 s and so on. Request code 0 with flags 0 lets a later
        // call reuse the matching PendingIntent and replace the earlier schedule.
        Log.d("test","定时服务启动");
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 要发送的广播
        Intent intent = new Intent(ALARM_ACTION);
        PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        // 获得日历实例
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 15秒后开始
        calendar.add(Calendar.SECOND,15);

        long intervalMillis = 15000;//15s
        // 开始时间，间隔时间，执行的操作
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, pendIntent);
    }

}
