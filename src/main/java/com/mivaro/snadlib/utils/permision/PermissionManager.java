/*
 * Runs runtime permission requests from an activity or fragment and routes each result back to the
 * action that asked for it. A request takes a fresh code, drops permissions already granted or
 * unknown to the platform, and registers the action as pending under that code. With nothing left
 * to ask it reports granted at once; otherwise it asks the system, first showing the action's
 * explanation view when the platform says a rationale is due. notifyPermissionResult later hands
 * the system's answer to the pending action whose code matches and drops it from the list.
 */
package com.mivaro.snadlib.utils.permision;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PermissionManager instance;
    /**
     * Names of the Manifest.permission constants, filled once in the constructor and used to tell
     * platform permissions from unknown strings.
     */
    private final Set<String> mPermissions = new HashSet<>(1);
    /**
     * Actions waiting for a result, in the order they were registered; each is matched by its
     * request code.
     */
    private final List<AbstractPermissionResultAction> mPendingActions = new ArrayList<>(1);

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
        loadSysPermissions();
    }

    private void loadSysPermissions() {
        // Reads the public String constants of Manifest.permission by reflection.
        Class permission = Manifest.permission.class;
        Field[] fieldList = permission.getFields();
        for (Field field : fieldList) {
            String permissionName;
            try {
                // The fields are static, so the object argument passed to get is ignored.
                permissionName = (String) field.get("");
            } catch (IllegalAccessException e) {
                Log.e("无法访问字段", e.toString());
                // A field that cannot be read leaves a null entry in the set.
                permissionName = null;
            }
            mPermissions.add(permissionName);
        }
    }

    /**
     * 在同一时刻只有一个权限请求，将会失败，使用同步方法以防止竞争条件
     */
    public synchronized void requestPermission(Activity activity, String[] permissions, AbstractPermissionResultAction action) {
        if (action == null) {
            throw new NullPointerException("action 不能为空");
        }
        final int requestCode = getRequestCode();
        final String[] requestedPermissionList = getFixedRequestPermissionList(activity, permissions);
        // Registered before anything else so the action already holds the code when a result
        // arrives, immediate or later; onResult ignores codes the action does not hold.
        addPendingAction(permissions, requestCode, action);
        if (requestedPermissionList.length == 0) {
            // Every permission is already held or unknown, so granted is reported at once and the
            // action unregistered without calling the system.
            action.onResult(requestCode, AbstractPermissionResultAction.PERMISSION_GRANTED);
            removePendingAction(action);
        } else {
            //回调提示用户的界面，若该方法返回null,则直接请求权限，否则展示提示框，用户点击确定后，再请求权限
            if (needRationale(activity, requestedPermissionList)) {
                RationaleView rationaleView = action.getRationaleView(requestedPermissionList);
                //用户未设置rationale，直接请求权限
                if (rationaleView == null) {
                    ActivityCompat.requestPermissions(activity, requestedPermissionList, requestCode);
                } else {
                    //展示框由调用方提供，确定后请求权限，拒绝则直接回调拒绝结果
                    rationaleView.setOnOKClickListener("设置", (v) -> {
                        ActivityCompat.requestPermissions(activity, requestedPermissionList, requestCode);
                    }).setOnCancelClickListener("拒绝", (v) -> {
                        // Refusing the explanation counts as denied and unregisters the action, so
                        // no system result is expected for this code.
                        action.onResult(requestCode, AbstractPermissionResultAction.PERMISSION_DENIED);
                        removePendingAction(action);
                    }).show();
                }
            } else {
                //无需展示说明，直接请求权限
                ActivityCompat.requestPermissions(activity, requestedPermissionList, requestCode);
            }
        }
    }

    /**
     * 在同一时刻只有一个权限请求，将会失败，使用同步方法以防止竞争条件
     */
    public synchronized void requestPermission(final Fragment fragment, final String[] permissions, final AbstractPermissionResultAction action) {

        if (action == null) {
            throw new NullPointerException("action 不能为空");
        }
        final int requestCode = getRequestCode();
        // A null activity from getActivity makes hasPermission false for each name, so every
        // permission stays in the list.
        final String[] requestedPermissionList = getFixedRequestPermissionList(fragment.getActivity(), permissions);
        addPendingAction(requestedPermissionList, requestCode, action);
        if (requestedPermissionList.length == 0) {
            action.onResult(requestCode, AbstractPermissionResultAction.PERMISSION_GRANTED);
            removePendingAction(action);
        } else {
            //回调提示用户的界面，若该方法返回null,则直接请求权限，否则展示提示框，用户点击确定后，再请求权限
            if (needRationale(fragment.getActivity(), requestedPermissionList)) {
                RationaleView rationaleView = action.getRationaleView(requestedPermissionList);
                //用户未设置rationale，直接请求权限
                if (rationaleView == null) {
                    // Asking through the fragment sends the system's answer to the fragment's own
                    // result callback.
                    fragment.requestPermissions(requestedPermissionList, requestCode);
                } else {
                    //展示框由调用方提供，确定后请求权限，拒绝则直接回调拒绝结果
                    rationaleView.setOnOKClickListener("设置", (v) -> {
                        fragment.requestPermissions(requestedPermissionList, requestCode);
                    }).setOnCancelClickListener("拒绝", (v) -> {
                        action.onResult(requestCode, AbstractPermissionResultAction.PERMISSION_DENIED);
                        removePendingAction(action);
                    }).show();
                }
            } else {
                //无需展示说明，直接请求权限
                fragment.requestPermissions(requestedPermissionList, requestCode);
            }
        }
    }

    private int code = 0;

    /**
     * Codes run 1, 2, and so on up to Integer.MAX_VALUE, then wrap to 0; the first call returns 1
     * because code starts at 0.
     */
    private int getRequestCode() {
        if (code == Integer.MAX_VALUE) {
            code = 0;
        } else {
            code++;
        }
        return code;
    }

    /**
     * 获取需要请求的权限数组，过滤已授予及系统未定义的权限
     */
    private String[] getFixedRequestPermissionList(Activity context, String[] permissions) {
        List<String> pl = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            // Keeps only names reported missing: {CAMERA, "foo"} with CAMERA not granted becomes
            // {CAMERA}, since an unknown name counts as held.
            if (!hasPermission(context, permission)) {
                pl.add(permission);
            }
        }
        return pl.toArray(new String[pl.size()]);
    }

    private boolean needRationale(Activity activity, String[] permissions) {
        boolean result = false;
        for (String permission : permissions) {
            // Uses |= instead of returning early, so every permission is queried; the result is
            // true when any one of them needs a rationale.
            result |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);//为true 则弹出对话框
        }
        return result;
    }

    public synchronized boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // True when granted, or when the name is not a Manifest.permission constant, so unknown
        // names are never requested.
        return ActivityCompat.checkSelfPermission(context, permission)
                == AbstractPermissionResultAction.PERMISSION_GRANTED || !mPermissions.contains(permission);
    }

    private synchronized void addPendingAction(String[] permissions, int requestCode, AbstractPermissionResultAction action) {
        if (action == null) {
            return;
        }
        action.setRequestPermission(permissions, requestCode);
        mPendingActions.add(action);
    }

    private synchronized void removePendingAction(AbstractPermissionResultAction action) {
        for (Iterator<AbstractPermissionResultAction> it = mPendingActions.iterator(); it.hasNext(); ) {
            AbstractPermissionResultAction pendingAction = it.next();
            // Null entries met during the scan are dropped as well.
            if (pendingAction == action || pendingAction == null) {
                it.remove();
            }
        }
    }

    /**
     * 当系统权限申请结果返回后调用
     */
    public void notifyPermissionResult(int requestCode, int[] grantResults) {
        for (Iterator<AbstractPermissionResultAction> it = mPendingActions.iterator(); it.hasNext(); ) {
            AbstractPermissionResultAction action = it.next();
            // Only the first action that owns the code handles the result; it is removed and the
            // search stops. A null entry is removed and also ends the search.
            if (action == null || action.onResult(requestCode, grantResults)) {
                it.remove();
                return;
            }
        }
    }
}
