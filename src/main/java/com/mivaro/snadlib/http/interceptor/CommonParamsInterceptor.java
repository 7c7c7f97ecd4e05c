/*
 * Adds shared parameters to outgoing OkHttp requests whose URL contains one of two service tags.
 * intercept picks where they go by method and body type: form fields, a JSON body, or the query
 * string. Each path reads what the caller already set into a map or the URL, asks a getWcms or
 * getOamp helper for the full common set, and adds only the keys that are still absent. For the
 * oamp set, a missing timestamp, nonce or appKey is generated and then signed together with a
 * salt, so the values sent and the sign agree. A URL with neither tag gets nothing added.
 */
package com.mivaro.snadlib.http.interceptor;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParamsInterceptor implements Interceptor {
    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PUT = "PUT";
    private static final String DELETE = "DELETE";
    /**
     * Matched by isWcmsUrl and isOampUrl as plain substrings of the whole URL string, query
     * included, not only against its path.
     */
    private static final String WCMS_TAG = "wcms-web";
    private static final String APP_TYPE = "appType";
    private static final String VERSION = "version";
    private static final String OAMP_TAG = "oamp-web";
    private static final String STORE_CODE = "storeCode";
    private static final String TIMESTAMP = "timestamp";
    private static final String NONCE = "nonce";
    private static final String APP_KEY = "appKey";
    private static final String SIGN = "sign";
    /**
     * Fallback appKey used when the caller did not supply a non-empty one; it also goes into the
     * signature.
     */
    private static final String APP_KEY_SN_AD_PLAY = "adDevice";
    private static final String MD5 = "MD5";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only POST, PUT and DELETE bodies are changed. Multipart bodies are sent as they are. Any
        // other body, null included, goes down the JSON path, which returns the request unchanged
        // when there is no body. GET gets query parameters, and other methods such as HEAD pass
        // straight through.
        if (request.method().equals(POST) || request.method().equals(PUT) || request.method().equals(DELETE)) {
            if (request.body() instanceof FormBody) {
                request = addFormCommonParam(request);
            } else if (!(request.body() instanceof MultipartBody)) {
                request = addJsonCommonParam(request);
            }
        } else if (request.method().equals(GET)) {
            request = addGetParam(request);
        }

        return chain.proceed(request);
    }

    private Request addFormCommonParam(Request request) {
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = (FormBody) request.body();
        if (body == null) {
            return request;
        }
        // Copies every original pair into builder first, so the rebuilt body keeps the caller's
        // fields in their order and the common ones are appended after them.
        Map<String, String> bodyMap = getFormBodyToMap(body, builder);
        String url = request.url().toString();
        // The tags are checked in order, so a URL containing both gets only the wcms set.
        if (isWcmsUrl(url)) {
            Map<String, String> commonParams = getWcmsCommonParams(bodyMap);
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                // Keys the caller already set win. Because the common map was computed from this
                // same bodyMap, a caller's timestamp or nonce is reused and the sign still matches
                // what is sent.
                if (!bodyMap.containsKey(entry.getKey())) {
                    // add, unlike addEncoded in getFormBodyToMap, percent-encodes the new name and
                    // value.
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        } else if (isOampUrl(url)) {
            Map<String, String> commonParams = getOampCommonParams(bodyMap);
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                if (!bodyMap.containsKey(entry.getKey())) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }

        FormBody newBody = builder.build();
        // The new body must be reattached with the original method; only POST, PUT or DELETE reach
        // this method, so the final branch covers POST.
        if (request.method().equals(PUT)) {
            return request.newBuilder().put(newBody).build();
        } else if (request.method().equals(DELETE)) {
            return request.newBuilder().delete(newBody).build();
        } else {
            return request.newBuilder().post(newBody).build();
        }

    }

    /**
     * Fills the map with names and values still in encoded form, so the getters see encoded text
     * rather than decoded values; as a side effect it also copies every pair into builder.
     */
    private Map<String, String> getFormBodyToMap(FormBody body, FormBody.Builder builder) {
        Map<String, String> map = new ArrayMap<>();
        for (int i = 0; i < body.size(); i++) {
            String value = body.encodedValue(i);
            builder.addEncoded(body.encodedName(i), value);
            // A null value becomes "" so later TextUtils.isEmpty checks treat it as absent.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            map.put(body.encodedName(i), value);
        }
        return map;
    }

    private Request addJsonCommonParam(Request request) throws IOException {
        if (request.body() == null) {
            return request;
        }
        Buffer buffer = new Buffer();
        // The whole body is written into memory to read it as text; a new request is built only if
        // that text parses as a JSON object.
        request.body().writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = request.body().contentType();
        if (contentType == null) {
            return request;
        }
        // Uses the charset named in the Content-Type, falling back to UTF-8 when none is given.
        Charset charSet = contentType.charset(charset);
        if (charSet == null) {
            return request;
        }
        String str = buffer.readString(charSet);
        try {
            // An empty body becomes {} so it still receives the common parameters instead of
            // failing to parse.
            if (str.isEmpty()) {
                str = "{}";
            }
            JSONObject jsonObject = new JSONObject(str);
            Map<String, String> bodyMap = jsonObjectToHashMap(jsonObject);
            String url = request.url().toString();
            if (isWcmsUrl(url)) {
                Map<String, String> wcmsCommonParams = getWcmsCommonParams(bodyMap);
                for (Map.Entry<String, String> entry : wcmsCommonParams.entrySet()) {
                    if (!bodyMap.containsKey(entry.getKey())) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            } else if (isOampUrl(url)) {
                Map<String, String> oampCommonParams = getOampCommonParams(bodyMap);
                for (Map.Entry<String, String> entry : oampCommonParams.entrySet()) {
                    if (!bodyMap.containsKey(entry.getKey())) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The new body keeps the original content type, but the JSON is serialized again, so
            // whitespace and formatting may differ from what the caller sent.
            RequestBody body = RequestBody.create(request.body().contentType(), jsonObject.toString());
            if (request.method().equals(PUT)) {
                return request.newBuilder().put(body).build();
            } else if (request.method().equals(DELETE)) {
                return request.newBuilder().delete(body).build();
            } else {
                return request.newBuilder().post(body).build();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private Map<String, String> jsonObjectToHashMap(JSONObject json) throws JSONException {
        Map<String, String> map = new ArrayMap<>();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each value is flattened with toString, so a nested object or array is stored as its
            // JSON text and a number as its decimal text.
            String value = json.get(key).toString();
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Prefers a non-empty version from the body over the global one; getAppType below follows the
     * same rule for appType.
     */
    private String getVersion(Map<String, String> bodyMap) {
        String appType = bodyMap.get(VERSION);
        if (!TextUtils.isEmpty(appType)) {
            return appType;
        } else {
            return PubStaticVar.getVersion();
        }
    }

    private String getAppType(Map<String, String> bodyMap) {
        String appType = bodyMap.get(APP_TYPE);
        if (!TextUtils.isEmpty(appType)) {
            return appType;
        } else {
            return PubStaticVar.getAppType();
        }
    }

    /**
     * Existing query names are read from the original URL. New values are added with
     * addEncodedQueryParameter, so they go in exactly as given; a UUID nonce or a digit timestamp
     * needs no escaping.
     */
    private Request addGetParam(Request request) {
        HttpUrl url = request.url();
        Set<String> paramNames = url.queryParameterNames();
        HttpUrl.Builder builder = url.newBuilder();
        String urlStr = url.toString();
        if (isWcmsUrl(urlStr)) {
            Map<String, String> commonParams = getWcmsCommonParams(url);
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                if (!paramNames.contains(entry.getKey())) {
                    builder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        } else if (isOampUrl(urlStr)) {
            Map<String, String> commonParams = getOampCommonParams(url);
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                if (!paramNames.contains(entry.getKey())) {
                    builder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        HttpUrl newUrl = builder.build();
        return request.newBuilder().url(newUrl).build();
    }

    private String getVersion(HttpUrl url) {
        String appType = url.queryParameter(VERSION);
        if (!TextUtils.isEmpty(appType)) {
            return appType;
        } else {
            return PubStaticVar.getVersion();
        }
    }

    private String getAppType(HttpUrl url) {
        String appType = url.queryParameter(APP_TYPE);
        if (!TextUtils.isEmpty(appType)) {
            return appType;
        } else {
            return PubStaticVar.getAppType();
        }
    }

    /**
     * A non-empty store code is uppercased, so ab12 becomes AB12; otherwise "" is returned, and
     * that empty value is still added when the caller sent none.
     */
    private String getStoreCode(Map<String, String> bodyMap) {
        String storeCode = bodyMap.get(STORE_CODE);
        if (!TextUtils.isEmpty(storeCode))
            return storeCode.toUpperCase();
        else
            return "";
    }

    /**
     * A generated timestamp is the current time in milliseconds since the epoch, as decimal text.
     */
    private String getTimeStamp(Map<String, String> bodyMap) {
        String timeStamp = bodyMap.get(TIMESTAMP);
        if (!TextUtils.isEmpty(timeStamp)) {
            return timeStamp;
        } else {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * A generated nonce is a random UUID in its usual 36-character hyphenated form.
     */
    private String getNonce(Map<String, String> bodyMap) {
        String nonce = bodyMap.get(NONCE);
        if (!TextUtils.isEmpty(nonce)) {
            return nonce;
        } else {
            return UUID.randomUUID().toString();
        }
    }

    private String getAppKey(Map<String, String> bodyMap) {
        String appKey = bodyMap.get(APP_KEY);
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        } else {
            return APP_KEY_SN_AD_PLAY;
        }
    }

    private String getStoreCode(HttpUrl url) {
        String storeCode = url.queryParameter(STORE_CODE);
        if (!TextUtils.isEmpty(storeCode))
            return storeCode.toUpperCase();
        else
            return "";
    }

    private String getTimeStamp(HttpUrl url) {
        String timeStamp = url.queryParameter(TIMESTAMP);
        if (!TextUtils.isEmpty(timeStamp)) {
            return timeStamp;
        } else {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    private String getNonce(HttpUrl url) {
        String nonce = url.queryParameter(NONCE);
        if (!TextUtils.isEmpty(nonce)) {
            return nonce;
        } else {
            return UUID.randomUUID().toString();
        }
    }

    private String getAppKey(HttpUrl url) {
        String appKey = url.queryParameter(APP_KEY);
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        } else {
            return APP_KEY_SN_AD_PLAY;
        }
    }

    /**
     * The sign covers the final timestamp, nonce and appKey, whether each came from the URL or was
     * generated here, so the signed values are exactly the ones sent; storeCode is not signed.
     */
    private Map<String, String> getOampCommonParams(HttpUrl url) {
        String storeCode = getStoreCode(url);
        String timeStamp = getTimeStamp(url);
        String nonce = getNonce(url);
        String appKey = getAppKey(url);
        String sign = getSign(timeStamp, nonce, appKey, URLsHelper.getSalt());
        Map<String, String> map = new HashMap<>();
        map.put(STORE_CODE, storeCode);
        map.put(TIMESTAMP, timeStamp);
        map.put(NONCE, nonce);
        map.put(APP_KEY, appKey);
        map.put(SIGN, sign);
        return map;
    }

    private Map<String, String> getOampCommonParams(Map<String, String> bodyMap) {
        String storeCode = getStoreCode(bodyMap);
        String timeStamp = getTimeStamp(bodyMap);
        String nonce = getNonce(bodyMap);
        String appKey = getAppKey(bodyMap);
        String sign = getSign(timeStamp, nonce, appKey, URLsHelper.getSalt());
        Map<String, String> map = new HashMap<>();
        map.put(STORE_CODE, storeCode);
        map.put(TIMESTAMP, timeStamp);
        map.put(NONCE, nonce);
        map.put(APP_KEY, appKey);
        map.put(SIGN, sign);
        return map;
    }

    /**
     * Always takes the global version and appType without reading the URL; addGetParam still skips
     * any key the URL already has.
     */
    private Map<String, String> getWcmsCommonParams(HttpUrl url) {
        Map<String, String> map = new HashMap<>();
        map.put(VERSION, PubStaticVar.getVersion());
        map.put(APP_TYPE, PubStaticVar.getAppType());
        return map;
    }

    private Map<String, String> getWcmsCommonParams(Map<String, String> bodyMap) {
        Map<String, String> map = new HashMap<>();
        map.put(VERSION, getVersion(bodyMap));
        map.put(APP_TYPE, getAppType(bodyMap));
        return map;
    }

    /**
     * The four strings are sorted in natural String order and joined without separators before
     * hashing, so the argument order does not change the result. For example, timestamp 123, nonce
     * abc and appKey adDevice sort as 123, abc, adDevice, with the salt placed by the same rule,
     * since digits order before letters.
     */
    private String getSign(String timeStamp, String nonce, String appKey, String secretKey) {
        String[] sArr = new String[]{nonce, appKey, timeStamp, secretKey};
        getSort(sArr);
        StringBuilder str = new StringBuilder();
        for (String sort : sArr) {
            str.append(sort);
        }
        return md5(str.toString());
    }

    private static void getSort(String[] array) {
        Arrays.sort(array);
    }

    /**
     * Returns a 32-character lowercase hex MD5 digest, or "" for null or empty input or when MD5
     * is unavailable.
     */
    public static String md5(String psd) {
        if (TextUtils.isEmpty(psd)) {
            return "";
        }
        try {
            //获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance(MD5);
            //通过摘要器对字符串的二进制字节数组进行hash计算
            byte[] digest = messageDigest.digest(psd.getBytes());
            // 将字节数组转换成16进制的字符串
            StringBuilder sb = new StringBuilder();
            for (byte aByte : digest) {
                // Masking with 0xff maps a signed byte to 0..255, and one-digit results are
                // left-padded: byte 0x0A gives a, written as 0a, while byte -1 gives ff.
                int temp = aByte & 0xff;
                String str = Integer.toHexString(temp);
                if (str.length() == 1) {
                    sb.append("0").append(str);
                } else {
                    sb.append(str);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtil.je("AD_Play", e);
        }
        return "";
    }

    private boolean isWcmsUrl(String url) {
        return url != null && url.contains(WCMS_TAG);
    }

    private boolean isOampUrl(String url) {
        return url != null && url.contains(OAMP_TAG);
    }
}
