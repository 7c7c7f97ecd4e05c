/*
 * Sends one GET to the one-play url, with the merged parameters as the query string and the
 * content token, when there is one, as header "token". It logs the response code or the failure
 * and disconnects any connection it opened.
 */
package com.ixraren.ottplayer.service;

import com.ixraren.ottplayer.streamsdk.OnePlayDataCallback;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Requests the one-play play data: GET oneplayUrl?params (the play parameters, then the user's),
 * with the content token as header "token".
 */
class PlayUrlTask implements Runnable {
    private final String oneplayUrl;
    private final String contentToken;
    private final HashMap<String, String> params = new HashMap<>();
    private final OnePlayDataCallback callback;

    PlayUrlTask(String oneplayUrl, String contentToken, HashMap<String, String> map, HashMap<String, String> userMap, OnePlayDataCallback callback) {
        this.oneplayUrl = oneplayUrl;
        this.contentToken = contentToken;
        if (map != null) params.putAll(map);
        // User parameters go in after the play parameters, so a user key replaces a play key of
        // the same name.
        if (userMap != null) params.putAll(userMap);
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(oneplayUrl + "?" + UriHelper.join(params)).openConnection();
            // The header has to be set before getResponseCode, because that call sends the request
            // and the connection takes no new headers afterwards.
            if (contentToken != null) {
                conn.setRequestProperty("token", contentToken);
            }
            LogUtils.d(DataServiceMgr.TAG, "[PlayUrlTask] one-play request " + oneplayUrl + " answered " + conn.getResponseCode());
        } catch (Exception e) {
            // Any failure, including a malformed url, is only logged; nothing is rethrown to the
            // executor.
            LogUtils.e(DataServiceMgr.TAG, "[PlayUrlTask] one-play request failed: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
