/*
 * Holds the shared plumbing for the ad-show logic: three background HandlerThreads (task,
 * background and download) plus a main-thread Handler, with this object as the callback for all
 * four. Subclasses post messages tagged with the MSG_ codes to those handlers and handle them in
 * their own handleMessage, then report results through the notify methods. Each notify method
 * delivers to every registered IAdShowServiceListener on the main thread, either directly or by
 * posting to mUiHandler. The threads are created when the object is built and stopped by
 * onDestroy.
 */
package com.mivaro.snadlib.biz.adshow;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.mivaro.snadlib.biz.ILifeCycle;
import com.mivaro.snadlib.biz.callbackForService.IAdShowServiceListener;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.AppSwitch;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.heartbeat.DeviceHearBeatRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;
import com.mivaro.snadlib.net.http.responses.screeninfo.StoreScreenAddrInfoRespData;
import com.mivaro.snadlib.net.http.responses.screenshot.UploadScreenShotRespData;
import com.mivaro.snadlib.net.http.responses.store.StoreInfoRespData;
import com.mivaro.snadlib.utils.DownloadManager;
import com.mivaro.snadlib.utils.MsgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract because Handler.Callback.handleMessage is left to concrete subclasses, and every
 * handler built here routes its messages to that one method whatever thread it runs on. The five
 * DownloadManager callbacks are no-ops here, so a subclass overrides only the ones it needs.
 */
public abstract class BaseAdShowOp implements Handler.Callback, ILifeCycle, DownloadManager.OnDownloadListener {
    /**
     * Log tag used by every listener-error log line below.
     */
    protected static final String TAG = "AD_Play";

    /**
     * Message "what" codes span 2013 to 2026. All four handlers share one callback, so each code
     * must stay unique across this whole set, or two kinds of work would land in the same branch
     * of handleMessage.
     */
    protected static final int MSG_QUERY_VERSION = 2025;
    protected static final int MSG_DEVICE_LOGIN = 2019;
    protected static final int MSG_SCREEN_POSITION_INFOS = 2020;
    protected static final int MSG_DEVICE_HEARTBET = 2021;
    protected static final int MSG_PROGRAM_DETAIL = 2022;
    protected static final int MSG_UPLOAD_SCREEN_SHOT = 2023;
    protected static final int MSG_SCREEN_SHOT = 2024;
    protected static final int MSG_STORE_INFO = 2018;
    protected static final int MSG_START_COUNTDOWN = 2017;
    protected static final int MSG_START_CHECK_PROGRESS = 2016;
    protected static final int MSG_RESET_POSITION = 2013;
    protected static final int MSG_TEXTUREVIEW_SCREENSHOT = 2026;

    /**
     * These two codes sit inside the same 2013–2026 range, so any new MSG_ code must avoid them
     * too.
     */
    protected static final int MSG_START_TO_DOWNLOAD_WAIT_FOR_WIFI_ENABLE = 2014;
    protected static final int MSG_UPDATE_DOWNLOAD_STATUS = 2015;

    /**
     * Each result code is its request code plus 3000, for example MSG_DEVICE_LOGIN 2019 gives
     * RESULT_DEVICE_LOGIN 5019. The 5018–5025 range never overlaps the MSG_ range, so requests and
     * results stay apart in the shared callback.
     */
    protected static final int RESULT_DEVICE_LOGIN = 5019;
    protected static final int RESULT_SCREEN_POSITION_INFOS = 5020;
    protected static final int RESULT_DEVICE_HEARTBET = 5021;
    protected static final int RESULT_PROGRAM_DETAIL = 5022;
    protected static final int RESULT_UPLOAD_SCREEN_SHOT = 5023;
    protected static final int RESULT_SCREEN_SHOT = 5024;
    protected static final int RESULT_STORE_INFO = 5018;

    /**
     * Follows the same plus-3000 rule: MSG_QUERY_VERSION 2025 gives 5025.
     */
    protected static final int RESULT_QUERY_VERSION = 5025;
    /**
     * Held as a plain int of 60000; Handler delays are in milliseconds, so if passed as a delay
     * this is one minute.
     */
    protected static final int INTERVAL_TO_WAIT_WIFI_ENABLE = 60000;

    /**
     * Both intervals are 5000; as Handler delays that is five seconds between progress checks or
     * heartbeats.
     */
    protected static final int INTERVAL_CHECK_PLAY_PROGRESS = 5000;
    protected static final int INTERVAL_HEART_BEAT = 5000;

    /**
     * Two flag values, 0 and 1, that subclasses can pass to tell the current day's program from
     * the next day's.
     */
    protected static final int PROGRAM_CUR_DAY = 0;
    protected static final int PROGRAM_NEW_DAY = 1;

    /**
     * CopyOnWriteArrayList lets the notify loops iterate a snapshot, so a listener added on
     * another thread during delivery never causes a ConcurrentModificationException. A listener
     * added mid-loop is not called in that round.
     */
    protected List<IAdShowServiceListener> mAdShowServiceListeners = new CopyOnWriteArrayList<>();

    /**
     * Each HandlerThread is paired with the Handler below it. The handler stays null until
     * initTaskThreads has started its thread.
     */
    protected HandlerThread mBgThread;
    protected Handler mBgHandler;
    protected HandlerThread mTaskThread;
    protected Handler mTaskHandler;
    protected HandlerThread mDownloadThread;
    protected Handler mDownloadHandler;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; the notify methods
     * rely on it to move listener calls there.
     */
    protected Handler mUiHandler;

    /**
     * PubStaticVar must already hold the application context, since the main looper is read from
     * it here.
     */
    public BaseAdShowOp() {
        // Built before onInit, so mUiHandler is ready even if a subclass's onInit override posts
        // to it.
        mUiHandler = new Handler(PubStaticVar.getAppContext().getMainLooper(), this);
        // A subclass override of onInit runs here, before the subclass's own field initializers
        // and constructor body have run.
        onInit();
    }


    /**
     * Each thread is created only while its field is null, so calling this a second time starts no
     * extra threads.
     */
    private void initTaskThreads() {
        if (mTaskThread == null) {
            // Threads run at background priority so that ad work does not compete with the UI
            // thread.
            mTaskThread = new HandlerThread("AdsShowTask", Process.THREAD_PRIORITY_BACKGROUND);
            mTaskThread.start();
            // The thread is started before getLooper is called, because HandlerThread.getLooper
            // waits for a started thread's looper and returns null for a thread that is not alive.
            mTaskHandler = new Handler(mTaskThread.getLooper(), this);
        }
        if (mBgThread == null) {
            mBgThread = new HandlerThread("AdsShowBgTask", Process.THREAD_PRIORITY_BACKGROUND);
            mBgThread.start();
            mBgHandler = new Handler(mBgThread.getLooper(), this);
        }
        if (mDownloadThread == null) {
            mDownloadThread = new HandlerThread("AdsShowDownloadTask", Process.THREAD_PRIORITY_BACKGROUND);
            mDownloadThread.start();
            mDownloadHandler = new Handler(mDownloadThread.getLooper(), this);
        }
    }

    /**
     * Covers only the three worker handlers; runnables already posted to mUiHandler are left
     * alone.
     */
    protected void clearMsgs() {
        MsgUtils.clearHandler(mTaskHandler);
        MsgUtils.clearHandler(mBgHandler);
        MsgUtils.clearHandler(mDownloadHandler);
    }

    /**
     * Null-tolerant, so it can be called for a thread that was never created.
     */
    private void quitHandlerThread(HandlerThread writeThread) {
        if (writeThread != null) {
            // quitSafely exists only from API 18 (JELLY_BEAN_MR2). It lets messages that are
            // already due finish, while quit drops every pending message at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // getLooper returns null once the thread is no longer alive, so quit on the thread
                // object is used instead of dereferencing a null looper.
                if (writeThread.getLooper() != null) {
                    writeThread.getLooper().quitSafely();//退出thread
                } else {
                    writeThread.quit();
                }
            } else {
                writeThread.quit();
            }
        }
    }

    /**
     * Stops the task, background and download threads in that order. Each quit is asynchronous, so
     * a thread may still be finishing its current message when this returns.
     */
    private void quitBackThread() {
        quitHandlerThread(mTaskThread);
        quitHandlerThread(mBgThread);
        quitHandlerThread(mDownloadThread);
    }


    @Override
    public void onInit() {
        initTaskThreads();
    }

    /**
     * Only the worker threads are stopped; mUiHandler uses the main looper, which must never be
     * quit.
     */
    @Override
    public void onDestroy() {
        quitBackThread();
    }

    /**
     * Ignores null and duplicates, so a listener registered twice is still called once per event.
     */
    public void addAdShowServiceListener(IAdShowServiceListener adShowServiceListener) {
        if (adShowServiceListener == null) {
            return;
        }
        // The lock makes the contains-then-add pair atomic, so two threads adding the same
        // listener at once cannot both pass the check.
        synchronized (mAdShowServiceListeners) {
            if (mAdShowServiceListeners.contains(adShowServiceListener)) {
                return;
            }
            mAdShowServiceListeners.add(adShowServiceListener);
        }
    }

    /**
     * Passes data and interval to each listener's onTimeOut. The call runs at once when already on
     * the main thread and is posted otherwise, so from a worker thread the method returns before
     * any listener has run.
     */
    protected final void notifyTimeOutResult(final int status, final Object data, final long interval) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        // Compares thread identity against the main looper's thread; every other notify method
        // below makes the same choice.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                // Each call is wrapped on its own, so an exception from one listener is logged and
                // the remaining listeners are still called.
                try {
                    listener.onTimeOut(data, interval);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onTimeOut(status, result). error : " + e.getMessage());
                }
            }
        } else {
            // The runnable reads the list when it runs, not when it is posted, so it reaches
            // listeners added in between.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onTimeOut(data, interval);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onTimeOut(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Delivers data and the remaining amount to each listener's onTimeTick, following the same
     * main-thread rule as notifyTimeOutResult.
     */
    protected final void notifyTimeTickResult(final int status, final Object data, final long remain) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onTimeTick(data, remain);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onTimeTick(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onTimeTick(data, remain);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onTimeTick(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the login status, error message and response to onDeviceLogin; any argument may be
     * null and is passed through unchanged.
     */
    protected final void notifyDeviceLoginResult(final int status, final String errRespMsg, final DeviceLoginRespData respContent) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onDeviceLogin(status, errRespMsg, respContent);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onDeviceLogin(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onDeviceLogin(status, errRespMsg, respContent);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onDeviceLogin(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the screen address lookup result to onStoreScreenAddrInfo, on the main thread.
     */
    protected final void notifyStoreScreenAddrInfoResult(final int status, final String errRespMsg, final StoreScreenAddrInfoRespData respContent) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onStoreScreenAddrInfo(status, errRespMsg, respContent);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onStoreScreenAddrInfo(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onStoreScreenAddrInfo(status, errRespMsg, respContent);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onStoreScreenAddrInfo(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards each heartbeat result to onDeviceHeartBeat. Called on a worker thread, it posts one
     * runnable per call, so repeated heartbeats queue up on the main looper in order.
     */
    protected final void notifyDeviceHeartBeatResult(final int status, final String errRespMsg, final DeviceHearBeatRespData respContent) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onDeviceHeartBeat(status, errRespMsg, respContent);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onDeviceHeartBeat(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onDeviceHeartBeat(status, errRespMsg, respContent);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onDeviceHeartBeat(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes both the server response and the DayProgram it belongs to, so a listener can tie the
     * details to a day without a second lookup.
     */
    protected final void notifyProgramDetailResult(final int status, final String errRespMsg, final ProgramDetailRespData respContent, final DayProgram dayProgramInfo) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onProgramDetail(status, errRespMsg, respContent, dayProgramInfo);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onProgramDetail(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onProgramDetail(status, errRespMsg, respContent, dayProgramInfo);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onProgramDetail(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the screenshot upload outcome to onUploadScreenshot, on the main thread.
     */
    protected final void notifyUploadScreenshotResult(final int status, final String errRespMsg, final UploadScreenShotRespData respContent) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onUploadScreenshot(status, errRespMsg, respContent);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onUploadScreenshot(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onUploadScreenshot(status, errRespMsg, respContent);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onUploadScreenshot(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Forwards the store info result to onStoreInfo, on the main thread.
     */
    protected final void notifyStoreInfoResult(final int status, final String errRespMsg, final StoreInfoRespData respContent) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onStoreInfo(status, errRespMsg, respContent);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onStoreInfo(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onStoreInfo(status, errRespMsg, respContent);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onStoreInfo(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Carries a status and the HolderBean for the program being switched to; a listener receives
     * exactly these two values.
     */
    protected final void notifyProgramSwitch(final int status,final HolderBean holderBean) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onProgramSwitch(status, holderBean);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onProgramSwitch(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onProgramSwitch(status, holderBean);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onProgramSwitch(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Reports a change of day program with only the DayProgram, and no status or error text.
     */
    protected final void notifyDayProgramSwitch(final DayProgram dayProgram) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onDayProgramSwitch(dayProgram);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onDayProgramSwitch(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onDayProgramSwitch(dayProgram);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onDayProgramSwitch(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Called on the download thread, this posts, so a listener sees each download-status update
     * later on the main thread, in the order the updates were sent.
     */
    protected final void notifyDownloadStatus(final MaterialItemInfo materialItemInfo) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onMaterialDownloadStatusUpdate(materialItemInfo);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onMaterialDownloadStatusUpdate(status, result). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onMaterialDownloadStatusUpdate(materialItemInfo);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onMaterialDownloadStatusUpdate(status, result). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Download callbacks do nothing by default; a subclass that needs download progress overrides
     * the ones it uses.
     */
    @Override
    public void start(DownloadTask task) {

    }

    @Override
    public void progress(DownloadTask task) {

    }

    @Override
    public void complete(DownloadTask task) {

    }

    @Override
    public void error(DownloadTask task, String error) {

    }

    @Override
    public void cancel(DownloadTask task) {

    }


    /**
     * Hands the AppSwitch result to each listener's onQueryVersion, with the same main-thread
     * delivery and per-listener error logging as the other notify methods.
     */
    protected final void notifyQueryVersion(final AppSwitch versionInfo) {
        if (mAdShowServiceListeners == null) {
            return;
        }
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                try {
                    listener.onQueryVersion(versionInfo);
                } catch (Exception e) {
                    Log.e(TAG, "Error calling onQueryVersion(versionInfo). error : " + e.getMessage());
                }
            }
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (IAdShowServiceListener listener : mAdShowServiceListeners) {
                        try {
                            listener.onQueryVersion(versionInfo);
                        } catch (Exception e) {
                            Log.e(TAG, "Error calling onQueryVersion(versionInfo). error : " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

}
