/*
 * Decides what happens after launch: it asks a version presenter for update info for the stored
 * store code, then either forces an app update or moves on to the next screen. The presenter
 * answers through onQueryVersionSuccess or onQueryVersionFailed. Every path except a forced update
 * ends in checkIsDeviceLoggedInExist. That method picks the target on a pool thread and posts it
 * back through the wrapper handler to startMainActivity. A forced update streams download progress
 * into tvProgress. It then shows either the install dialog or a retry dialog, and each exit from
 * those dialogs ends the process through exitApp.
 */
package com.mivaro.snadplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivaro.snadlib.entity.AppInfo;
import com.mivaro.snadlib.presenter.VersionContract;
import com.mivaro.snadlib.presenter.VersionPresenter;
import com.mivaro.snadlib.utils.HandlerUtils;
import com.mivaro.snadlib.utils.MsgUtils;
import com.mivaro.snadlib.utils.ThreadPoolUtils;
import com.mivaro.snadlib.utils.VersionUtil;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.base.BaseActivity;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.utils.RkSilentInstallUtil;
import com.mivaro.snadplay.utils.UpdateUtil;
import com.mivaro.snadplay.widget.ReDownloadDialog;
import com.mivaro.snadplay.widget.UpdateDialog;

import java.io.File;

public class SplashActivity extends BaseActivity implements HandlerUtils.OnReceiveMessageListener, VersionContract.View {

    // 启动到登录页面
    private static final int TO_DEVICE_LOGIN_ACTIVITY = 1;
    // 启动到广告播放页面
    private static final int TO_AD_SHOW_ACTIVITY = 2;
    // 发送跳转到主页的Message
    private static final int MSG_START_MAIN_ACTIVITY = 2018;

    private TextView tvProgress; // 下载进度
    private UpdateDialog updateDialog; // 更新提示框
    private ReDownloadDialog reDownloadDialog; // 下载失败提示框
    /**
     * Delivers posted messages to handlerMessage, which this activity implements as the handler's
     * listener.
     */
    private HandlerUtils.WrapperHandler mWrapperHandler = new HandlerUtils.WrapperHandler(this);

    private VersionPresenter versionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NetService reads this before it starts Splash, so a running app gets no second one.
        app.setHasLoading(true);
        setContentView(R.layout.activity_splash);

        initView();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        tvProgress = findViewById(R.id.tv_progress);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        versionPresenter = new VersionPresenter();
        addPresenter(versionPresenter);
        getUpdateInfo();
    }

    /**
     * 获取更新信息
     */
    private void getUpdateInfo() {
        // The answer arrives asynchronously in onQueryVersionSuccess or onQueryVersionFailed, so
        // nothing after this call may assume the version is known.
        versionPresenter.getUpdateInfo("snadplay", CacheData.getStoreCode());
    }

    /**
     * 检查是否设备已经登录
     */
    private void checkIsDeviceLoggedInExist() {
        ThreadPoolUtils.execute(() -> {
            // TextUtils.isEmpty treats null as empty, so a missing store code leads to device
            // selection and any non-empty code leads to ad playback. The choice travels in arg1,
            // and arg2 is unused.
            int targetActivity = TextUtils.isEmpty(CacheData.getStoreCode()) ? TO_DEVICE_LOGIN_ACTIVITY : TO_AD_SHOW_ACTIVITY;
            MsgUtils.sendMsg(mWrapperHandler, MSG_START_MAIN_ACTIVITY, targetActivity, -1, null);
        });
    }

    /**
     * 启动主页
     *
     * @param targetActivity 要启动到的页面
     */
    private void startMainActivity(int targetActivity) {
        // Any arg1 other than the two known codes falls back to DeviceSelectActivity. Finishing
        // the splash keeps Back from returning to it.
        Class targetClz = TO_DEVICE_LOGIN_ACTIVITY == targetActivity ? DeviceSelectActivity.class :
                TO_AD_SHOW_ACTIVITY == targetActivity ? AdShowActivity.class : DeviceSelectActivity.class;
        startActivity(new Intent(this, targetClz));
        finish();
    }

    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == MSG_START_MAIN_ACTIVITY) {
            startMainActivity(msg.arg1);
        }
    }

    @Override
    public void onQueryVersionSuccess(AppInfo appInfo) {
        if (null == appInfo) {
            checkIsDeviceLoggedInExist();
        } else {
            // A positive result is taken to mean the server's target version is newer than the
            // installed one. Zero or negative means no update.
            int result = VersionUtil.compareVersion(appInfo.getTargetVersion(), VersionUtil.getVersion(this));
            if (result > 0) {
                // Only the exact string "1" forces an update. A null or any other value lets
                // startup continue as usual.
                if ("1".equals(appInfo.getForcedUpdate())) {
                    // 强制更新
                    doForceUpdate(appInfo);
                } else {
                    // 非强制更新
                    checkIsDeviceLoggedInExist();
                }
            } else {
                // 已是最新版本
                checkIsDeviceLoggedInExist();
            }
        }
    }

    @Override
    public void onQueryVersionFailed(String errorCode) {
        checkIsDeviceLoggedInExist();
    }

    /**
     * 执行强制更新
     */
    private void doForceUpdate(AppInfo appInfo) {
        String url = appInfo.getAppUrl();
        String fileName = this.getString(R.string.apk_name);
        UpdateUtil.getInstance().download(url, fileName, new UpdateUtil.UpdateListener() {
            @Override
            public void onDownloadStart() {
                tvProgress.setText("0%");
            }

            @Override
            public void updateDownloadProgress(int percent, long current, long length) {
                tvProgress.setText(percent + "%");
            }

            @Override
            public void onDownloadComplete(File outFile) {
                // A null or zero-length file counts as a failed download and goes to the retry
                // dialog, the same as onDownloadFailed.
                if (null != outFile && 0 != outFile.length()) {
                    showUpdateDialog(outFile);
                    RkSilentInstallUtil.installSoftwareSlientForRk(SplashActivity.this, outFile.getAbsolutePath());
                } else {
                    showReDownloadAppDialog(appInfo);
                }
            }

            @Override
            public void onDownloadFailed() {
                showReDownloadAppDialog(appInfo);
            }
        });
    }

    /**
     * 展示重新下载提示框
     */
    private void showReDownloadAppDialog(AppInfo appInfo) {
        // The dialog is built once and reused. The listeners are reattached on every call, so they
        // capture the current appInfo.
        if (null == reDownloadDialog) {
            reDownloadDialog = new ReDownloadDialog(this);
        }
        // OK restarts the whole download, so retries can repeat for as long as the user keeps
        // choosing OK.
        reDownloadDialog.setOnOkClickListener(view -> {
            doForceUpdate(appInfo);
        });
        reDownloadDialog.setOnCancelClickListener(view -> {
            reDownloadDialog.dismiss();
            exitApp();
        });
        // Skips showing a dialog on an activity that is already finishing, since a callback can
        // arrive after finish.
        if (!isFinishing()) {
            reDownloadDialog.show();
        }
    }

    /**
     * 展示更新提示框
     */
    private void showUpdateDialog(File outFile) {
        if (null == updateDialog) {
            updateDialog = new UpdateDialog(this, false);
        }
        updateDialog.setOkClickListener(view -> {
            // 确定安装新版本
            UpdateUtil.installApk(this, outFile);
            updateDialog.dismiss();
            exitApp();
        });
        updateDialog.setOnCancelClickListener(view -> exitApp());
        // OK, cancel and auto-dismiss all call exitApp, so the update dialog never returns to
        // normal startup.
        updateDialog.setOnAutoDismissListener(this::exitApp);
        if (!isFinishing()) {
            updateDialog.showDialog();
        }
    }

    /**
     * 退出应用
     */
    private void exitApp() {
        finish();
        // Ends the whole process after finish, not just this activity.
        System.exit(0);
    }
}
