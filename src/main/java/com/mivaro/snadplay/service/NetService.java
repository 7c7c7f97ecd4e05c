/*
 * Waits for network connectivity and then opens the splash screen once. The first onStartCommand
 * registers a receiver for connectivity broadcasts, and later start requests only log. When a
 * broadcast arrives while CommUtil reports a connection, startApp launches SplashActivity, the
 * receiver unregisters itself and the service stops. Two AtomicBoolean flags keep the receiver
 * from being registered twice and the splash screen from being launched twice.
 */
package com.mivaro.snadplay.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.mivaro.snadlib.utils.CommUtil;
import com.mivaro.snadplay.activity.SplashActivity;
import com.mivaro.snadplay.base.SnAdApplication;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetService extends Service {

    /**
     * Set on the first start request so repeated startService calls don't register another
     * receiver.
     */
    private AtomicBoolean hasStartService = new AtomicBoolean(false);//服务是否启动了
    /**
     * Set once the splash screen has been launched and never reset for this service instance.
     */
    private AtomicBoolean hasExcuteStartApp = new AtomicBoolean(false);//防止启动多个页面
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!hasStartService.get()) {
            Log.i(NetService.class.getSimpleName(), "service not start");
            hasStartService.set(true);
            try {
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                            if (CommUtil.isNetworkConnected(context)) {
                                startApp(context);
                                // Inside the anonymous receiver, this is the receiver itself;
                                // unregistering it stops later connectivity changes from reaching
                                // startApp again.
                                unregisterReceiver(this);
                                NetService.this.stopSelf();
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(receiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(NetService.class.getSimpleName(), "service has start");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void startApp(Context context) {
        // Launches only when the application reports it is not already loading and nothing was
        // launched yet; the method is synchronized, so two quick broadcasts cannot both pass the
        // flag check.
        if (!SnAdApplication.getInstance().isHasLoading() && !hasExcuteStartApp.get()) {
            hasExcuteStartApp.set(true);
            Intent intent = new Intent(context, SplashActivity.class);
            // A service is not an activity context, so the activity must be started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
