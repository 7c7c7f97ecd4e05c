/*
 * Stand-in for the closed streaming SDK (com.zalnera.streamingsdk.PPStreamingSDK) that the player
 * library's live "vid" path calls. It fetches the play XML for a program from the backend's play
 * API (GET <host>play/info?<params>; host from the system property snad.host, else "host" in the
 * app's assets/urls.properties) and hands back the XML with the m3u8 url "http://" + sh + "/" + rid
 * of the asked definition (the "ft" parameter; else the first item). Own code, called members only.
 */
package com.zalnera.streamingsdk;

import android.content.Context;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PPStreamingSDK {

    public interface Streaming_Callback {
        void invoke(long handle, long result, ResponseInfo response, Object userData);
    }

    /** playInfo: the play XML; playUrl: the m3u8 url of the definition, null when it has none. */
    public static class ResponseInfo {
        public String playInfo;
        public String playUrl;
    }

    public static class CloseInfo {
        public int closeType;
        public String param;
    }

    /** param "mt=N" names the definition (ft) N. */
    public static class NextStreamingInfo {
        public int reasonType;
        public String param;
    }

    public static class UrlInfo {
        public String url;
    }

    private static volatile Context appContext;
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final ConcurrentHashMap<Long, String> playInfos = new ConcurrentHashMap<>();

    public static void init(Context context, String params) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Requests the play info for the joined parameters on a new thread and answers through the
     * callback: result 0 with the XML and url, else the HTTP status (or -1) and no XML.
     */
    public static long openStreaming(final String params, final Streaming_Callback callback, final Object userData) {
        final long handle = nextHandle.getAndIncrement();
        new Thread(() -> {
            ResponseInfo response = new ResponseInfo();
            long result;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(host() + "play/info?" + params).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try {
                    result = conn.getResponseCode() == 200 ? 0 : conn.getResponseCode();
                    if (result == 0) {
                        response.playInfo = read(conn.getInputStream());
                        playInfos.put(handle, response.playInfo);
                        String ft = Uri.parse("?" + params).getQueryParameter("ft");
                        response.playUrl = urlFor(response.playInfo, ft == null ? -1 : Integer.parseInt(ft));
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                result = -1;
            }
            callback.invoke(handle, result, response, userData);
        }, "PPStreamingSDK-" + handle).start();
        return handle;
    }

    public static void closeStreaming(long handle, CloseInfo info) {
        playInfos.remove(handle);
    }

    /**
     * The url of definition ft of an open stream, answered on a new thread; non-zero when the
     * handle is not open (no answer follows then).
     */
    public static int getPlayUrlByFt(final long handle, final int ft, final Streaming_Callback callback, final Object userData) {
        final String playInfo = playInfos.get(handle);
        if (playInfo == null) {
            return -1;
        }
        new Thread(() -> {
            ResponseInfo response = new ResponseInfo();
            response.playInfo = playInfo;
            response.playUrl = urlFor(playInfo, ft);
            callback.invoke(handle, 0, response, userData);
        }).start();
        return 0;
    }

    /** Fills urlInfo with the url of the definition "mt=N" in the given play info; 0 when found. */
    public static int GetUrlFromJson(String params, String playInfo, NextStreamingInfo next, UrlInfo urlInfo) {
        int ft = -1;
        if (next != null && next.param != null && next.param.startsWith("mt=")) {
            ft = Integer.parseInt(next.param.substring(3));
        }
        urlInfo.url = urlFor(playInfo, ft);
        return urlInfo.url == null ? -1 : 0;
    }

    private static String host() throws Exception {
        String host = System.getProperty("snad.host");
        if (host == null) {
            Properties props = new Properties();
            try (InputStream in = appContext.getAssets().open("urls.properties")) {
                props.load(in);
            }
            host = props.getProperty("host");
        }
        return host.endsWith("/") ? host : host + "/";
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** "http://" + sh + "/" + rid of the item with this ft (the first item when none has it). */
    static String urlFor(String playInfo, int ft) {
        if (playInfo == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(playInfo));
            String rid = null, firstRid = null, sh = null, firstSh = null;
            int itemFt = -1, firstFt = -1, dtFt = -1;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("item".equals(tag) && parser.getAttributeValue(null, "rid") != null) {
                    int f = Integer.parseInt(parser.getAttributeValue(null, "ft"));
                    if (firstRid == null) {
                        firstRid = parser.getAttributeValue(null, "rid");
                        firstFt = f;
                    }
                    if (f == ft && rid == null) {
                        rid = parser.getAttributeValue(null, "rid");
                        itemFt = f;
                    }
                } else if ("dt".equals(tag)) {
                    String f = parser.getAttributeValue(null, "ft");
                    dtFt = f == null ? -1 : Integer.parseInt(f);
                } else if ("sh".equals(tag)) {
                    String text = parser.nextText().trim();
                    if (firstSh == null) {
                        firstSh = text;
                    }
                    if (dtFt == (rid != null ? itemFt : firstFt)) {
                        sh = text;
                    }
                }
            }
            if (rid == null) {
                rid = firstRid;
            }
            if (sh == null) {
                sh = firstSh;
            }
            return rid == null || sh == null ? null : "http://" + sh + "/" + rid;
        } catch (Exception e) {
            return null;
        }
    }
}
