/*
 * One process-wide cookie store for OkHttp, kept only in memory. saveFromResponse and
 * loadForRequest share one list and lock on it, so clients on different threads can use the store
 * together. init must run before requests are built if the User-Agent is to name the app; until
 * then getUserAgent returns the default Dalvik string built from the system release.
 */
package com.mivaro.snadlib.http.cookie;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.snadlib.utils.VersionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of every HTTP client of the SDK in memory, and builds the User-Agent they
 * send.
 */
public class CookieJarManager implements CookieJar {

    /**
     * getInstance and getCookieJar both return this single object, so every client shares the same
     * cookies.
     */
    private static final CookieJarManager INSTANCE = new CookieJarManager();
    private static final String DEFAULT_AGENT = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + ")";
    private static String sUserAgent = DEFAULT_AGENT;

    /**
     * At most one cookie per name, domain and path: saveFromResponse keeps this by removing the
     * old cookie before adding the new one.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    private CookieJarManager() {
    }

    /**
     * The User-Agent names the app and its version, then the system's own agent.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the default agent when the system property is null or empty.
        String systemAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(systemAgent)) {
            systemAgent = DEFAULT_AGENT;
        }
        // The value is the package name, a slash, whatever VersionUtil.getVersion returns, a
        // space, then the system agent; it is passed through toHeaderValue before storing.
        sUserAgent = toHeaderValue(appContext.getPackageName() + "/" + VersionUtil.getVersion(appContext) + " " + systemAgent);
    }

    public static CookieJarManager getInstance() {
        return INSTANCE;
    }

    public static CookieJar getCookieJar() {
        return INSTANCE;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    public void clearCookieStore() {
        // Takes the same lock as save and load, so a clear cannot interleave with either.
        synchronized (cookies) {
            cookies.clear();
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        synchronized (cookies) {
            // When one response sets the same cookie twice, the later one replaces the earlier, so
            // it is the one kept.
            for (Cookie cookie : newCookies) {
                // A cookie replaces the one with the same name, domain and path.
                for (Iterator<Cookie> iterator = cookies.iterator(); iterator.hasNext(); ) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
                cookies.add(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (cookies) {
            for (Iterator<Cookie> iterator = cookies.iterator(); iterator.hasNext(); ) {
                Cookie cookie = iterator.next();
                // Expired cookies are dropped from the store lazily, only when a request is
                // loaded; a cookie whose expiry equals the current millisecond is still sent.
                if (cookie.expiresAt() < now) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    /**
     * OkHttp accepts only printable ASCII in header values.
     */
    private static String toHeaderValue(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // Anything below a space or from 0x7f up becomes '?': a tab (0x09) or 'é' (0xE9) turns
            // into '?', while plain letters and digits pass unchanged.
            sb.append(c >= ' ' && c < 0x7f ? c : '?');
        }
        return sb.toString();
    }
}
