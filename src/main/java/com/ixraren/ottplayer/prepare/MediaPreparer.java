/*
 * Turns a program into a MediaPlayInfo by building request parameters and asking DataServiceMgr
 * for play data. The answer goes through PlayUrlDataCallback and then PlayUrlCallback, which
 * parses it, fills in the info and registers the P2P engine callbacks defined here. Each instance
 * holds DRM state: drmToken, parsed from the chosen definition's PlayURL, and a WasUtil that
 * builds the DRM play url; stopWasUtil releases the WasUtil. A lazily made AgentPassageway
 * forwards playback status to the P2P engine, and reportP2PStatus sends that status from a new
 * thread.
 */
package com.ixraren.ottplayer.prepare;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.entity.play.DRMToken;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.streamsdk.AgentPassageway;
import com.ixraren.ottplayer.streamsdk.P2PInfoCallback;
import com.ixraren.ottplayer.streamsdk.SetPlayInfoCallback;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.WasUtil;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.iplayer.StartPos;
import com.ixraren.protocols.logger.LoggerBaseExport;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class MediaPreparer extends LoggerBaseExport {
    /**
     * Package-visible so P2pStatusRunnable can read it; it is created on the first getPassageway
     * call.
     */
    AgentPassageway passageway;
    /**
     * Set by parseDrmToken from the selected definition's PlayURL; null when that url is not DRM
     * or carries no token.
     */
    private DRMToken drmToken;
    private WasUtil wasUtil;

    /**
     * Returns null without calling any callback when the program is null, has no url, or has a
     * source type other than 0. Otherwise it returns the new info at once, and PlayUrlCallback
     * later fills in its url, media type and source bean.
     */
    public MediaPlayInfo preparePPMedia(Context context, Program playProgram, HashMap<String, String> otherParams, PlayInfoResultListener infoCallback, P2pInfoListener peerCallback, PrepareCallback prepareCallback) {
        if (playProgram == null || playProgram.url == null || playProgram.getSourceType() != 0) {
            String errorTip = "error reason ";
            loggerError("preparePPMedia()", errorTip + (playProgram == null ? "program:null" : " or program.url:" + playProgram.url));
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        // vid goes in first, so a vid key in otherParams or in the program's videoParams replaces
        // the program url; videoParams also override otherParams.
        params.put("vid", playProgram.url);
        if (otherParams != null && !otherParams.isEmpty()) {
            params.putAll(otherParams);
        }
        if (!(playProgram.videoParams == null || playProgram.videoParams.isEmpty())) {
            params.putAll(playProgram.videoParams);
        }
        MediaPlayInfo info = new MediaPlayInfo();
        info.program = playProgram;
        startPrepare(context, info, params, infoCallback, peerCallback, prepareCallback);
        return info;
    }

    private void startPrepare(Context context, MediaPlayInfo info, HashMap<String, String> params, PlayInfoResultListener resultCallback, P2pInfoListener p2pCallback, PrepareCallback callback) {
        loggerDebug("getSNPlayInfo()", "preload program_url:" + info.program.url + " start");
        // PlayUrlCallback is the PrepareCallback for the request, so the raw play data is parsed
        // there before the caller's callback sees it.
        requestPlayApi(info, params, new PlayUrlCallback(this, info, callback, params, context, resultCallback, p2pCallback));
    }

    public void requestPlayApi(MediaPlayInfo info, HashMap<String, String> params, PrepareCallback playUrlCallback) {
        PlayUrlDataCallback dataCallback = new PlayUrlDataCallback(this, playUrlCallback, info);
        // An already set currentFt is kept. Example: with no ft param, DataConfig.defaultFt is
        // used; with ft=2, getDefinitionViaFt(2) is used. A non-numeric ft makes Integer.valueOf
        // throw.
        if (info.currentFt == null) {
            if (!params.containsKey("ft") || TextUtils.isEmpty(params.get("ft"))) {
                info.currentFt = DataConfig.defaultFt;
                loggerDebug("getSNPlayInfo", " the user did not specify the default ft,user data config :" + DataConfig.defaultFt);
            } else {
                loggerDebug("getSNPlayInfo", " default ft: " + params.get("ft"));
                info.currentFt = IPlayer.Definition.getDefinitionViaFt(Integer.valueOf(params.get("ft")));
            }
        }
        // Only a positive startOffset is applied; otherwise info.startPos keeps what it already
        // held.
        if (info.program.startOffset > 0) {
            info.startPos = StartPos.USER_SPECIFY;
            info.startPos.setValue(info.program.startOffset);
        }
        // The definition goes back to its numeric ft form for the request, along with the start
        // position and vvid.
        DataServiceMgr.getPlayApiInThread(params, dataCallback, IPlayer.Definition.toFt(info.currentFt), info.startPos.getValue(), info.program.vvid);
    }

    /**
     * Applies the same checks as preparePPMedia, but fills an existing info and returns nothing.
     */
    public void preparePPMediaInfo(Context context, HashMap<String, String> otherParams, MediaPlayInfo info, PlayInfoResultListener infoCallback, P2pInfoListener peerCallback, PrepareCallback prepareCallback) {
        if (info.program == null || info.program.url == null || info.program.getSourceType() != 0) {
            String errorTip = "error reason ";
            loggerError("preparePPMedia()", errorTip + (info.program == null ? "program:null" : " or program.url:" + info.program.url));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (otherParams != null && !otherParams.isEmpty()) {
            params.putAll(otherParams);
        }
        if (!(info.program.videoParams == null || info.program.videoParams.isEmpty())) {
            params.putAll(info.program.videoParams);
        }
        // vid is put last here, so the program url wins over any vid in otherParams or
        // videoParams.
        params.put("vid", info.program.url);
        startPrepare(context, info, params, infoCallback, peerCallback, prepareCallback);
    }

    public AgentPassageway getPassageway() {
        if (this.passageway == null) {
            this.passageway = new AgentPassagewayImpl(this);
        }
        return this.passageway;
    }

    public void reportP2PStatus(int type, MediaPlayInfo mediaPlayInfo) {
        // Only source type 0 media without DRM are reported; other info is ignored without a log.
        // getPassageway runs on the caller's thread before the worker starts, so the runnable
        // finds owner.passageway set.
        if (mediaPlayInfo != null && mediaPlayInfo.program != null && mediaPlayInfo.program.getSourceType() == 0 && !mediaPlayInfo.isDrm) {
            getPassageway();
            new Thread(new P2pStatusRunnable(this, type, mediaPlayInfo)).start();
        }
    }

    /**
     * Needs both a DRM info and a parsed token. Each call makes a new WasUtil, and an empty result
     * leaves drmPlayUrl unchanged.
     */
    private void makeDrmUrl(MediaPlayInfo info, Context context) {
        if (info.isDrm && this.drmToken != null) {
            this.wasUtil = new WasUtil();
            String url = this.wasUtil.makeUrl(context, info, this.drmToken);
            if (!TextUtils.isEmpty(url)) {
                info.drmPlayUrl = url;
            }
        }
    }

    /**
     * Clearing the field makes the next DRM getStreamSize call build a new WasUtil.
     */
    public void stopWasUtil() {
        if (this.wasUtil != null) {
            this.wasUtil.stop();
            this.wasUtil = null;
        }
    }

    /**
     * Returns -1 when the info is null, has no program, is not source type 0 or has no url.
     * Returns 0 when the stream lookup times out. Otherwise returns the size PlayUrlUtils reports
     * for the PlayURL of definition ft.
     */
    public long getStreamSize(Context mContext, MediaPlayInfo mediaInfo, IPlayer.Definition ft) {
        long streamSize = 0;
        if (mediaInfo == null || mediaInfo.program == null || mediaInfo.program.getSourceType() != 0 || TextUtils.isEmpty(mediaInfo.url)) {
            return -1;
        }
        try {
            streamSize = PlayUrlUtils.getStream(((PPMediaSourceBean) mediaInfo.ppMediaSourceBean).urls.get(ft));
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // For DRM media the token is re-parsed from the same definition's PlayURL before the DRM
        // url is built, so drmToken matches ft. An existing WasUtil is reused.
        if (mediaInfo.isDrm) {
            parseDrmToken(((PPMediaSourceBean) mediaInfo.ppMediaSourceBean).urls.get(ft));
            if (this.wasUtil == null) {
                this.wasUtil = new WasUtil();
            }
            String drmUrl = this.wasUtil.makeUrl(mContext, mediaInfo, this.drmToken);
            if (!TextUtils.isEmpty(drmUrl)) {
                mediaInfo.drmPlayUrl = drmUrl;
            }
        }
        return streamSize;
    }

    // The DRM token is Base64-encoded JSON
    private void parseDrmToken(PlayURL url) {
        // A null PlayURL, or one whose drm is not "1", clears drmToken, so a token from an earlier
        // definition is not reused. Flag 0 is Base64.DEFAULT.
        if (url != null && "1".equals(url.drm)) {
            String token = url.token;
            if (TextUtils.isEmpty(token)) {
                this.drmToken = null;
                return;
            }
            // The decoded bytes become a String in the platform charset, and Gson maps that JSON
            // to DRMToken through DrmTokenType.
            this.drmToken = (DRMToken) new Gson().fromJson(new String(Base64.decode(token.getBytes(), 0)), new DrmTokenType(this).getType());
            return;
        }
        this.drmToken = null;
    }

    /**
     * PlayUrlCallback registers this with the P2P engine under its own hashCode. startTimeMs is
     * taken at construction, so p2pPrepareCostMs measures from registration to the engine's
     * answer.
     */
    static class PlayInfoCallback implements SetPlayInfoCallback {
        private PlayInfoResultListener listener;
        private MediaPlayInfo info;
        private long startTimeMs;

        public PlayInfoCallback(PlayInfoResultListener listener, MediaPlayInfo info) {
            this.listener = listener;
            this.info = info;
            this.startTimeMs = System.currentTimeMillis();
        }

        @Override
        public void setPlayInfoSuccess(boolean result, String playInfoXml) {
            ((PPMediaSourceBean) this.info.ppMediaSourceBean).p2pPrepareCostMs = System.currentTimeMillis() - this.startTimeMs;
            this.listener.onPlayInfoSet(result, playInfoXml, this.info);
            // Passing null under the same hashCode key removes this one-shot callback after it has
            // reported.
            P2PEngineAgent.addPlayInfoCallback(null, hashCode());
        }
    }

    /**
     * Keyed by the source bean's handle cast to int, the same key PlayUrlCallback registers it
     * under. A null listener is skipped, but the callback is still removed.
     */
    public static class PeerInfoCallback implements P2PInfoCallback {
        private P2pInfoListener listener;
        private MediaPlayInfo info;

        public PeerInfoCallback(P2pInfoListener listener, MediaPlayInfo info) {
            this.listener = listener;
            this.info = info;
        }

        @Override
        public void onP2PInfoCallback(int code, String message) {
            if (this.listener != null) {
                this.listener.onP2pInfo(code, message, this.info);
            }
            P2PEngineAgent.addPeerInfoCallback(null, (int) ((PPMediaSourceBean) this.info.ppMediaSourceBean).handle);
        }
    }

    /**
     * Receives the P2P engine's setPlayInfo result together with the info it belongs to.
     */
    public interface PlayInfoResultListener {
        void onError(MediaPlayInfo mediaPlayInfo, SdkError sdkError);

        void onPlayInfoSet(boolean success, String message, MediaPlayInfo mediaPlayInfo);
    }

    public interface P2pInfoListener {
        void onP2pInfo(int code, String message, MediaPlayInfo mediaPlayInfo);
    }

    /**
     * The errors built in this package use code_type TYPE_DATA and urlEnum P1; onUrlsReady carries
     * the service code, the engine handle, the play XML and the url.
     */
    public interface PrepareCallback {
        void onPrepareError(MediaPlayInfo mediaPlayInfo, SdkError sdkError);

        void onUrlsReady(MediaPlayInfo mediaPlayInfo, long code, long handle, String playXml, String url);
    }
}
