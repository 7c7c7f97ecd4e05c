/*
 * Holds the ad SDK's process-wide settings and lifecycle behind a lazily created singleton.
 * Callers fill a Builder and call its init, which hands every setting to initData. initData stores
 * them in static fields, then initializes the file, log, time, download, URL, UI and cookie
 * helpers, but only in the main process. loadPositionList works only after that run completes; it
 * fetches positions through a StoreInfoPresenter and turns its view callbacks into
 * PositionCallback calls. logout and destroy drop the singleton, so the next getInstance starts
 * uninitialized with a fresh Builder.
 */
package com.mivaro.snadlib;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.callback.PositionCallback;
import com.mivaro.snadlib.entity.response.StoreInfoData;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.cookie.CookieJarManager;
import com.mivaro.snadlib.presenter.StoreInfoContract;
import com.mivaro.snadlib.presenter.StoreInfoPresenter;
import com.mivaro.snadlib.service.PlayService;
import com.mivaro.snadlib.utils.CloudyUtils;
import com.mivaro.snadlib.utils.FileUtil;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.NetTimeUtil;
import com.mivaro.snadlib.utils.PptvUtil;
import com.mivaro.snadlib.utils.ProcessUtils;
import com.mivaro.snadlib.utils.StatisticsUtil;
import com.mivaro.snadlib.utils.UIUtils;
import com.mivaro.snadlib.utils.downloader.Downloader;

/**
 * @Description: 广告SDK入口
 */
public class SnAdManager {

    public static final String TAG = SnAdManager.class.getSimpleName();

    /**
     * The static settings below are written by initData and by the public static setters. logout
     * and destroy never reset them, so they outlive the singleton.
     */
    private static String channelId;
    //sit和prd，默认prd
    private static String env = "PRD";
    //是否联网，默认为联网
    private static boolean isInternet = true;
    //是否输出日志
    private static boolean isDebug = false;
    //是否为点播
    private static boolean isDianBo = false;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SnAdManager instance;


    private OnDeviceInfoChangedListener deviceInfoChangedListener;
    /**
     * Set only at the end of a main-process initData. A new instance starts false, so
     * loadPositionList does nothing until init runs again.
     */
    private boolean isInit = false;
    /**
     * Static, yet replaced by every constructor call, so each new singleton comes with a fresh
     * Builder holding default settings.
     */
    private static Builder mBuilder;
    /**
     * Created lazily and reused across loadPositionList calls; only its callback changes.
     */
    private OutLoginView loginView;

    private SnAdManager() {
        mBuilder = new Builder();
    }

    public static SnAdManager getInstance() {
        if (instance == null) {
            synchronized (SnAdManager.class) {
                if (instance == null) {
                    instance = new SnAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null lets logout and destroy make the next getInstance build a new, uninitialized
     * manager.
     */
    private static void setInstance(SnAdManager snAdManager){
        instance = snAdManager;
    }

    public static Builder getBuilder() {
        // Called for its side effect: constructing the singleton is what creates mBuilder, which
        // would otherwise still be null.
        SnAdManager.getInstance();
        return mBuilder;
    }

    private void initData(Application application, String env, boolean isInternet, boolean isDebug, boolean isDianBo, String channelId,
                          OnDeviceInfoChangedListener listener) {
        // Settings are stored before the process check, so secondary processes still see the
        // chosen env, channel and flags.
        setEnv(env);
        setIsInternet(isInternet);
        setIsDebug(isDebug);
        setIsDianBo(isDianBo);
        setChannelId(channelId);
        deviceInfoChangedListener = listener;

        FileUtil.init(application);
        // Secondary processes stop here after FileUtil.init and never set isInit, so
        // loadPositionList does nothing in them.
        if (!ProcessUtils.isMainProcess(application)) {
            LogUtil.w(TAG, application.getString(R.string.msg_init_process));
            return;
        }
        LogUtil.init();

        //初始化网络时间校准
        NetTimeUtil.init();

        PptvUtil.init(application);
        PubStaticVar.init(application);
        Downloader.init(application, FileUtil.DOWNLOAD_PATH);

        //初始化内存中的URL
        URLsHelper.initURLS();
        UIUtils.initUIUtils(application);

        CookieJarManager.init(application);
        // Each main-process init starts with an empty cookie store.
        CookieJarManager.getInstance().clearCookieStore();

        //release版删除日志文件
        if (!isDebug) {
            // isDebug here is the parameter, which equals the static just set; with debug off, any
            // log file left on disk is removed.
            FileUtil.deleteLogFile();
        }

        isInit = true;
    }

    public OnDeviceInfoChangedListener getDeviceInfoChangedListener() {
        return deviceInfoChangedListener;
    }

    public void setDeviceInfoChangedListener(OnDeviceInfoChangedListener deviceInfoChangedListener) {
        this.deviceInfoChangedListener = deviceInfoChangedListener;
    }

    /**
     * Maps the five recognised type strings to codes 1 to 5, for example "2,1" gives 4. Any other
     * string falls back to 1. A null type throws NullPointerException, because a switch on a
     * String calls hashCode.
     */
    public static int getSplitType(String type) {
        int flag = 1;
        switch (type) {
            case "1,1":
                flag = 1;
                break;
            case "1,2":
                flag = 2;
                break;
            case "1,3":
                flag = 3;
                break;
            case "2,1":
                flag = 4;
                break;
            case "3,1":
                flag = 5;
                break;
        }
        return flag;
    }

    public static void setUserId(String cpuId) {
        CloudyUtils.setUserId(cpuId);
    }

    public static void initCloudy(Context context, boolean Debug) {
        CloudyUtils.initCloudy(context, "YOUR_CLOUDY_APP_KEY",Debug);
    }

    public static void initStatics(Application application, boolean Debug){
        StatisticsUtil.init(application,Debug);
    }

    public static String getEnv() {
        return env;
    }

    public static void setEnv(String env) {
        SnAdManager.env = env;
    }

    public static boolean isInternet() {
        return isInternet;
    }

    public static void setIsInternet(boolean isInternet) {
        SnAdManager.isInternet = isInternet;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        SnAdManager.isDebug = isDebug;
    }

    public static boolean isIsDianBo() {
        return isDianBo;
    }

    public static void setIsDianBo(boolean isDianBo) {
        SnAdManager.isDianBo = isDianBo;
    }


    /**
     * A null or empty channel id is replaced by a fixed built-in default, so callers never receive
     * null.
     */
    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            return "suningxiaodian";
        } else {
            return channelId;
        }
    }

    public static void setChannelId(String channelId) {
        SnAdManager.channelId = channelId;
    }

    public interface OnDeviceInfoChangedListener {

        /**
         * 设备信息有变化
         *
         * @param key   设备信息的KEY
         * @param oldV  旧的设备信息的值
         * @param newV  新的设置信息的值
         */
        void onChange(String key, String oldV, String newV);

        //需要退出登录
        void onNeedLogout(String msg);

        //需要清除缓存
        void onNeedClearCache();

        //需要切换点播
        void onNeedDianbo();

        //检测更新
        void onNeedCheckUpdate();

        //需要重启
        void onNeedReboot();

    }

    /**
     * Forwards the presenter's two store-info results to a PositionCallback; the loading, toast
     * and login events are ignored.
     */
    class OutLoginView implements StoreInfoContract.View {

        private PositionCallback positionCallback;

        public void setPositionCallback(PositionCallback positionCallback) {
            this.positionCallback = positionCallback;
        }

        @Override
        public void needLogin() {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void showToast(int resId) {

        }

        @Override
        public void showToast(String msg) {

        }

        @Override
        public void onGetStoreInfoSuccess(StoreInfoData infoData) {
            // Results are dropped when no callback is set. A missing StoreInfoData or positions
            // list is reported as a failure, not as an empty success.
            if(positionCallback != null){
                if (infoData == null || infoData.getPositions() == null) {
                    positionCallback.onFailed("位置数据为空");
                    return;
                }
                positionCallback.onSuccess(infoData.getPositions());
            }
        }

        @Override
        public void onGetStoreInfoFailed(String msg) {
            if(positionCallback != null){
                positionCallback.onFailed(msg);
            }
        }
    }

    /**
     * Collects settings with the same defaults as the static fields; nothing takes effect until
     * init is called.
     */
    public static class Builder {

        private boolean isInternet = true;
        private boolean isDebug = false;
        //sit和prd，默认prd
        private String env = "PRD";

        private boolean isDianbo = false;
        private String channelId;

        private OnDeviceInfoChangedListener onDeviceInfoChangedListener;

        public Builder() {
        }

        public Builder setInternet(boolean internet) {
            isInternet = internet;
            return this;
        }

        public Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setDianbo(boolean dianbo) {
            isDianbo = dianbo;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public void init(Application application) {
            // getInstance may create a new singleton here and replace the static mBuilder, but the
            // values passed on are this Builder's own.
            SnAdManager.getInstance().initData(application, env, isInternet, isDebug, isDianbo, channelId, onDeviceInfoChangedListener);
        }

        public Builder setOnDeviceInfoChangedListener(OnDeviceInfoChangedListener onDeviceInfoChangedListener) {
            this.onDeviceInfoChangedListener = onDeviceInfoChangedListener;
            return this;
        }
    }

    /**
     * Returns without calling back when init has not completed in this process for the current
     * instance.
     */
    public void loadPositionList(String storeId, String shopSn, PositionCallback callback) {
        if (!isInit) {
            return;
        }
        if(loginView == null){
            loginView = new OutLoginView();
        }

        // The shared view holds one callback, so a pending result is delivered to whichever
        // callback was set most recently.
        loginView.setPositionCallback(callback);

        // Each request uses a new presenter, attached to the shared view before the fetch starts.
        StoreInfoPresenter presenter = new StoreInfoPresenter();
        presenter.attachView(loginView);
        presenter.getStoreInfo(storeId,shopSn);
    }

    /**
     * Releases the downloader and drops the singleton; unlike destroy, it leaves PlayService
     * running.
     */
    public void logout() {
        Downloader.getInstance().release();
        setInstance(null);
    }

    /**
     * Also destroys the play service, then releases the downloader and drops the singleton; the
     * static settings remain.
     */
    public void destroy() {
        PlayService.getInstance().destroy();
        Downloader.getInstance().release();
        setInstance(null);
    }

    public void startPlay(){
        PlayService.getInstance().start();
    }

    public void stopPlay(){
        PlayService.getInstance().stop();
    }

}
