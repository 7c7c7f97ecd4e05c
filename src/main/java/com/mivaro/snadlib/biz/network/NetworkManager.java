/*
 * Tracks network availability and notifies the components that listen for it. Constructing the
 * manager registers a connectivity broadcast receiver. A check runs on ThreadPoolUtils after each
 * broadcast and after each requestNetworkStatus call with a new callback; it stores the result in
 * PubStaticVar and delivers it to the registered callbacks on the main thread. Callbacks are held
 * through WeakReference, so a caller must keep its own reference or the callback is silently
 * dropped. Cleared entries are pruned whenever the list is changed, and destroy unregisters the
 * receiver but keeps the list.
 */
package com.mivaro.snadlib.biz.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.snadlib.biz.callbackForUi.NetworkStatusCB;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.utils.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NetworkManager {
    private byte[] mLock = new byte[0];
    private Context mContext;
    /**
     * Guards against registering or unregistering the receiver twice; the flag is set even when
     * mContext is null.
     */
    private volatile boolean mRegisterFlag;
    /**
     * Guarded by synchronizing on the list itself; it holds only weak references, and the callers
     * own the callbacks.
     */
    private List<WeakReference<NetworkStatusCB>> mNetworkStatusCBList = new ArrayList<>();
    private Handler mUiHandler;

    public NetworkManager(Context context) {
        this.mUiHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
        registerReceiver();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored. Each connectivity change starts a fresh query instead
            // of reading the intent extras.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                queryNetworkStatus();
            }
        }
    };

    public void registerReceiver() {
        if (!mRegisterFlag) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // 注册
            if (mContext != null) {
                mContext.registerReceiver(mReceiver, intentFilter);
            }
            mRegisterFlag = true;
        }
    }

    public void unregisterReceiver() {
        if (mRegisterFlag) {
            if (mContext != null) {
                mContext.unregisterReceiver(mReceiver);
            }
            mRegisterFlag = false;
        }
    }

    public void destroy() {
        unregisterReceiver();
    }

    private boolean isNetAvailable(Context context) {
        if (context == null) {
            // With no context, the network is assumed to be available.
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = null;
        try {
            // A failing system call leaves activeInfo null, which is reported as no network.
            activeInfo = manager.getActiveNetworkInfo();
        } catch (RuntimeException re) {
            // 获取失败时按无网络处理
        }
        return activeInfo != null && activeInfo.isAvailable();
    }


    private void queryNetworkStatus() {
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // Runs on a pool thread, and the cached flag is updated before any callback runs.
                boolean available = isNetAvailable(mContext.getApplicationContext());
                PubStaticVar.setsNetAvailable(available);
                synchronized (mNetworkStatusCBList) {
                    // On the main thread the callbacks are called directly while the list lock is
                    // held; on any other thread the value is posted to the UI handler.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        int size = mNetworkStatusCBList.size();
                        for (int i = 0; i < size; i++) {
                            NetworkStatusCB calback = mNetworkStatusCBList.get(i).get();
                            if (calback != null) {
                                calback.onNetworkStatusResult(available);
                            }
                        }
                    } else {
                        mUiHandler.post(new LocalRunnable<Boolean>(available) {

                            @Override
                            public void run() {
                                List<WeakReference<NetworkStatusCB>> snapshot;
                                synchronized (mNetworkStatusCBList) {
                                    // The list is copied under the lock and the callbacks are
                                    // called outside it. A callback can then register or
                                    // unregister without disturbing this loop or blocking other
                                    // threads.
                                    snapshot = new ArrayList<>(mNetworkStatusCBList);
                                }
                                int size = snapshot.size();
                                for (int i = 0; i < size; i++) {
                                    NetworkStatusCB calback = snapshot.get(i).get();
                                    if (calback != null) {
                                        calback.onNetworkStatusResult(this.t);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取是否有网络的操作，该操作是耗时的
     *
     * @param cb 回调
     */
    public void requestNetworkStatus(NetworkStatusCB cb) {
        // Scans backwards so that removing a cleared entry does not shift entries still to be
        // visited.
        synchronized (mNetworkStatusCBList) {
            boolean inBitmapWorkHandler = false;
            for (int i = mNetworkStatusCBList.size() - 1; i >= 0; i--) {
                if (!inBitmapWorkHandler && mNetworkStatusCBList.get(i).get() == cb) {

                    inBitmapWorkHandler = true;
                }
                if (mNetworkStatusCBList.get(i).get() == null) {
                    mNetworkStatusCBList.remove(mNetworkStatusCBList.get(i));
                }
            }
            if (!inBitmapWorkHandler) {
                mNetworkStatusCBList.add(new WeakReference<>(cb));
            } else {
                // An already registered callback returns without starting a query, so a repeated
                // request gets no result until the next broadcast or a request from another
                // callback.
                return;
            }
        }
        // The query runs outside the lock, and its result goes to every registered callback, not
        // just cb.
        queryNetworkStatus();
    }

    /**
     * 注册获取网络状态的回调
     *
     * @param cb
     */
    public void registerNetworkStatusCallback(NetworkStatusCB cb) {

        // Same deduplication and pruning as requestNetworkStatus, but no query starts; cb hears
        // only from later broadcasts or requests.
        synchronized (mNetworkStatusCBList) {
            boolean inBitmapWorkHandler = false;
            for (int i = mNetworkStatusCBList.size() - 1; i >= 0; i--) {
                if (!inBitmapWorkHandler && mNetworkStatusCBList.get(i).get() == cb) {
                    inBitmapWorkHandler = true;
                }
                if (mNetworkStatusCBList.get(i).get() == null) {
                    mNetworkStatusCBList.remove(mNetworkStatusCBList.get(i));
                }
            }
            if (!inBitmapWorkHandler) {
                mNetworkStatusCBList.add(new WeakReference<>(cb));
            } else {
                return;
            }
        }
    }

    /**
     * 取消注册网络的回调
     *
     * @param cb
     */
    public void unregNetworkStatusCB(NetworkStatusCB cb) {
        synchronized (mNetworkStatusCBList) {
            for (int i = mNetworkStatusCBList.size() - 1; i >= 0; i--) {
                if (mNetworkStatusCBList.get(i).get() == null) {
                    mNetworkStatusCBList.remove(mNetworkStatusCBList.get(i));
                    continue;
                }
                // Removes every entry for cb, not just the first, because the loop covers the
                // whole list.
                if (cb == mNetworkStatusCBList.get(i).get()) {
                    mNetworkStatusCBList.remove(mNetworkStatusCBList.get(i));
                }
            }
        }
    }

    /**
     * Carries a value into a posted Runnable; run does nothing here and is overridden where the
     * class is used.
     */
    class LocalRunnable<T> implements Runnable {

        T t;

        public LocalRunnable(T t) {
            this.t = t;
        }

        @Override
        public void run() {
        }
    }
}
