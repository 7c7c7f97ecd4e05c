/*
 * Carries one permission request's code and turns the system's per-permission results into a
 * single yes/no callback. The manager stores the code and permission list through
 * setRequestPermission, then passes raw results to onResult(int, int[]), which ignores other
 * codes, folds the array into granted or denied and passes that to onResult(int, int). That
 * overload posts onPermissionResult to the chosen looper, the main one by default, so subclasses
 * get the answer on that thread.
 */
package com.mivaro.snadlib.utils.permision;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public abstract class AbstractPermissionResultAction {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    private Looper mLooper;
    private String[] mPermissions;
    private int requestCode;

    public AbstractPermissionResultAction(){
        mLooper = Looper.getMainLooper();
    }

    public AbstractPermissionResultAction(Looper looper){
        mLooper = looper;
    }

    public void setRequestPermission(String[] permissions, int requestCode){
        this.mPermissions = permissions;
        this.requestCode = requestCode;
    }



    /**
     * 当权限请求被响应时由  PermissionManager 调用
     */
    public boolean onResult(int requestCode, int[] grantResults){
        // Returning false lets the manager keep searching its pending list for the action that
        // owns this code.
        if(requestCode != this.requestCode){
            return false;
        }
        int result = grantResults.length == 0 ? PERMISSION_DENIED : PERMISSION_GRANTED;
        // One denial makes the whole request denied. An empty grantResults array counts as
        // denied.
        for (int grantResult : grantResults) {
            // For example {GRANTED, DENIED} ends as DENIED, while {GRANTED, GRANTED} stays
            // GRANTED.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                result = PERMISSION_DENIED;
                break;
            }
        }
        onResult(requestCode, result);
        return true;
    }

    /**
     * 开发者可以通过重写此方法实现 自定义逻辑，默认的权限申请逻辑将会被拦截
     */
    public void onResult(int requestCode, int result) {
        if(requestCode != this.requestCode){
            return ;
        }
        // Handler.post queues the callback, so onPermissionResult runs later on mLooper and never
        // inside this call.
        new Handler(mLooper).post(()->{
            if(result == PERMISSION_GRANTED){
                onPermissionResult(true);
            }else if(result == PERMISSION_DENIED){
                onPermissionResult(false);
            }else{
                onPermissionResult(false);
            }
        });
    }


    /**
     * The default null makes the manager request the permissions directly, with no explanation
     * shown first.
     */
    public RationaleView getRationaleView(String[] permissions){
        return null;
    }


    /**
     *
     * @param result true为同意授权，false 为拒绝
     */
    public abstract void onPermissionResult(boolean result);
}
