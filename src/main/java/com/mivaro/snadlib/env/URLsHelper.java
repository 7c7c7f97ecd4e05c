package com.mivaro.snadlib.env;

import android.text.TextUtils;

import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Server addresses of the WCMS, OAMP and update backends, read by initURLS from the settings
 * file assets/urls.properties (keys host and salt). The system property snad.host, where set,
 * takes the place of host. Every host ends with "/", as Retrofit needs.
 */
public class URLsHelper {

    private static final String TAG = "URLsHelper";
    private static final String URLS_FILE = "urls.properties";
    private static final String KEY_HOST = "host";
    private static final String KEY_SALT = "salt";
    private static final String PROPERTY_HOST = "snad.host";

    private static String sWcmsHost;
    private static String sOampHost;
    private static String sUpdateHost;
    private static String sSalt;

    private URLsHelper() {
    }

    /**
     * PubStaticVar.init must have run, since the file is read through the application context.
     */
    public static void initURLS() {
        Properties properties = new Properties();
        try (InputStream in = PubStaticVar.getAppContext().getAssets().open(URLS_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            LogUtil.e(TAG, "读取服务器地址失败：" + e.getMessage());
        }
        String host = System.getProperty(PROPERTY_HOST);
        if (TextUtils.isEmpty(host)) {
            host = properties.getProperty(KEY_HOST, "");
        }
        host = host.trim();
        if (!host.isEmpty() && !host.endsWith("/")) {
            host = host + "/";
        }
        sWcmsHost = host;
        sOampHost = host;
        sUpdateHost = host;
        sSalt = properties.getProperty(KEY_SALT, "");
    }

    public static String getWcmsHost() {
        return sWcmsHost;
    }

    public static String getOampHost() {
        return sOampHost;
    }

    public static String getUpdateHost() {
        return sUpdateHost;
    }

    public static String getSalt() {
        return sSalt;
    }
}
