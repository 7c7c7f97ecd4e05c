/*
 * Base screen for the app's activities. It keeps the screen on, registers each live instance with
 * ActivityManager and unregisters it on destroy, and puts toast, log, loading-dialog and
 * error-dialog helpers behind IBaseView. Subclasses attach presenters through addPresenter, and
 * onDestroy detaches them before the activity leaves the manager. Every resume reapplies immersive
 * full-screen flags and forwards pause/resume to CloudyUtils, and permission results are relayed
 * to PermissionManager.
 */
package com.mivaro.snadplay.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;
import com.mivaro.snadlib.utils.ActivityManager;
import com.mivaro.snadlib.utils.CloudyUtils;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.ToastUtils;
import com.mivaro.snadlib.utils.permision.PermissionManager;
import com.mivaro.snadplay.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements IBaseView {

    /**
     * Set in init to the simple name of the runtime subclass, so showLog and showErrorLog tag
     * output with the concrete screen's name.
     */
    protected String TAG;
    protected LoadingDialog progressDialog;
    protected SnAdApplication app;
    /**
     * Created lazily by addPresenter, so it stays null until the first call.
     */
    List<BasePresenter> presenters;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init runs before the exit check, so TAG and progressDialog exist even for an instance
        // that finishes at once.
        init();
        app = (SnAdApplication) getApplication();
        // An intent with exit=true closes the activity immediately, returning before the push, so
        // that instance is never added to ActivityManager.
        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            return;
        }

        ActivityManager.getInstance().pushActivity(this);
    }

    private void init() {
        TAG = getClass().getSimpleName();
        progressDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Presenters are detached first, while the activity is still intact, then the activity is
        // removed from the manager, and only then does the framework teardown run.
        destroyPresenter();
        ActivityManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * 吐丝
     *
     * @param msg
     */
    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 吐丝
     *
     * @param strId
     */
    @Override
    public void showToast(int strId) {
        // Resolves the resource and goes through the String overload, so both overloads produce
        // the same short toast.
        showToast(getString(strId));
    }

    /**
     * 输出调试日志
     *
     * @param msg
     */
    public void showLog(String msg) {
        LogUtil.d(TAG, msg);
    }

    /**
     * 输出错误日志
     *
     * @param msg
     */
    public void showErrorLog(String msg) {
        LogUtil.e(TAG, msg);
    }

    /**
     * 显示加载中对话框
     */
    @Override
    public void showLoading() {
        // The isShowing check turns repeated calls into no-ops while the dialog is already
        // visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 显示加载中对话框
     */
    public void showLoading(String msg) {
        // If the dialog is already showing, msg is ignored and the visible text stays as it was.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show(msg);
        }
    }

    /**
     * 隐藏加载中对话框
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * @param content
     * @param isFinish 是否关闭当前页面
     */
    public void showErrorDialog(String content, final boolean isFinish) {
        // The dialog is cancelable, so dismissing it with back never finishes the activity; only
        // the "退出" button does, and only when isFinish is true.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage(content);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", (dialogInterface, which) -> {
            dialog.dismiss();
            if (isFinish) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results reach PermissionManager; the permission names
        // are not forwarded.
        PermissionManager.getInstance().notifyPermissionResult(requestCode, grantResults);
    }

    /**
     * 需要登录态
     */
    @Override
    public void needLogin() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        CloudyUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CloudyUtils.onResume(this);

        // Applied on every resume rather than once, so the bars are hidden again whenever this
        // activity returns to the foreground.
        hideVirtualKey(getWindow());
    }

    /**
     * 保持屏幕常亮
     */
    protected void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 隐藏状态栏和导航栏
     */
    public void hideVirtualKey(Window window) {
        int flag;
        // From KitKat on, IMMERSIVE_STICKY lets swiped-in bars hide again on their own; older
        // levels fall back to LOW_PROFILE with the same other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // The flags are written only when they differ from the current value, so repeated resumes
        // cause no redundant update.
        if (decorView.getSystemUiVisibility() != flag) {
            decorView.setSystemUiVisibility(flag);
        }
    }

    /**
     * A null presenter is skipped, though the list is still created. Each added presenter is
     * attached to this activity at once and is detached in destroyPresenter.
     */
    protected void addPresenter(BasePresenter presenter) {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        if (presenter != null) {
            presenters.add(presenter);
            presenter.attachView(this);
        }
    }

    protected void destroyPresenter() {
        // Presenters are detached but not removed from the list.
        if (presenters != null && !presenters.isEmpty()) {
            for (BasePresenter presenter : presenters) {
                presenter.detachView();
            }
        }
    }

}
