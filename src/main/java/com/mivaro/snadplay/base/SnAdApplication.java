/*
 * Application object that, on creation, installs a crash handler, enables the activity tracking
 * inherited from BaseApp, and publishes itself as the static instance. It then creates the
 * "Snadplay" preferences helper and configures and initializes SnAdManager with production
 * settings. Finally it marks itself initialized and starts NetService. It also exposes device-id
 * and version lookups.
 */
package com.mivaro.snadplay.base;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.utils.OsBuild;
import com.mivaro.snadlib.utils.PreferencesHelper;
import com.mivaro.snadlib.utils.VersionUtil;
import com.mivaro.snadplay.cache.CacheData;
import com.mivaro.snadplay.error.IMExceptionHandler;
import com.mivaro.snadplay.service.NetService;

public class SnAdApplication extends BaseApp {
    public static final String TAG = SnAdApplication.class.getSimpleName();
    /**
     * The same constant goes to both AdPlayConfig.setIsUseOAMP and SnAdManager.initStatics, so
     * changing it switches both.
     */
    private static final boolean DEV_MODE = false;
    /**
     * Assigned in onCreate, so getInstance returns null before the application is created.
     */
    private static SnAdApplication instance;

    public static SnAdApplication getInstance() {
        return instance;
    }

    private static void setInstance(SnAdApplication instance) {
        SnAdApplication.instance = instance;
    }

    private static boolean isInit;

    /**
     * Only stored and returned by its accessors here.
     */
    private boolean hasLoading;

    private static void setIsInit(boolean isInit) {
        SnAdApplication.isInit = isInit;
    }
    /**
     * 全局的helper
     */
    public PreferencesHelper mHelper;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, which runs before onCreate, so classes in secondary dex
        // files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        strictCheck();
        // The crash handler is installed before any SDK setup, so crashes during that setup also
        // reach it.
        initExceptionHandler();
        initActivityLifecyRegister();
        setInstance(this);
        //初始化全局帮助类
        mHelper = new PreferencesHelper(this, "Snadplay");
        //初始化全局配置
        AdPlayConfig.setIsUseOAMP(DEV_MODE);
        SnAdManager.initCloudy(this, false);
        SnAdManager.initStatics(this, DEV_MODE);
        SnAdManager.setUserId(CacheData.getDeviceId());
        SnAdManager.getBuilder()
                .setEnv("PRD")
                .setDebug(false)
                .setDianbo(false)
                .setInternet(true)
                .init(this);
        // Set only after every SDK setup call has returned, so isIsInit reports true only once
        // initialization has finished.
        setIsInit(true);
        // NetService starts the app again when the network comes back.
        startService(new Intent(this, NetService.class));
    }

    private void initExceptionHandler() {
        // On a crash the callback destroys the SnAdManager instance and returns false; how false
        // is used is decided by IMExceptionHandler.
        IMExceptionHandler crashHandler = IMExceptionHandler.getInstance(() -> {
            SnAdManager.getInstance().destroy();
            return false;
        });
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    public boolean isHasLoading() {
        return hasLoading;
    }

    public void setHasLoading(boolean hasLoading) {
        this.hasLoading = hasLoading;
    }

    public static boolean isIsInit() {
        return isInit;
    }

    public String getDeviceSn() {
        return OsBuild.getDeviceId(this);
    }

    public String getAppVersion() {
        return VersionUtil.getVersion(this);
    }

    private void strictCheck() {
    }


}
