/*
 * Turns the raw play data for one MediaPlayInfo into a parsed PPMediaSourceBean, decides between
 * live and VOD, and adds a seek offset. It then either reports an SdkError or tells the caller's
 * PrepareCallback that the urls are ready. After success it registers a PlayInfoCallback and a
 * PeerInfoCallback with the P2P engine and passes it the play XML and url through setPlayInfo. The
 * info is changed in place, so the caller sees the new url, media type and definition.
 */
package com.ixraren.ottplayer.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;

import java.net.URLEncoder;
import java.util.HashMap;

class PlayUrlCallback implements MediaPreparer.PrepareCallback {
    final MediaPreparer owner;
    final MediaPlayInfo info;
    final MediaPreparer.PrepareCallback callback;
    final HashMap params;
    final Context context;
    final MediaPreparer.PlayInfoResultListener resultCallback;
    final MediaPreparer.P2pInfoListener p2pCallback;

    PlayUrlCallback(MediaPreparer owner, MediaPlayInfo info, MediaPreparer.PrepareCallback callback, HashMap params, Context context, MediaPreparer.PlayInfoResultListener resultCallback, MediaPreparer.P2pInfoListener p2pCallback) {
        this.owner = owner;
        this.info = info;
        this.callback = callback;
        this.params = params;
        this.context = context;
        this.resultCallback = resultCallback;
        this.p2pCallback = p2pCallback;
    }

    @Override
    public void onUrlsReady(MediaPlayInfo mediaInfo, long code, long handle, String playXml, String m3u8Url) {
        // The url is stored before any check, so even an error report carries the url the service
        // returned.
        this.info.url = m3u8Url;
        SdkError error;
        // Empty play XML is reported as code 131, with the service code as code_extra, before any
        // parsing.
        if (TextUtils.isEmpty(playXml)) {
            error = new SdkError();
            error.msg = "streamsdk响应异常，playXml为空";
            error.code_type = Type.TYPE_DATA;
            error.code_real = 131;
            error.code_extra = "" + code;
            error.urlEnum = "P1";
            this.callback.onPrepareError(this.info, error);
            return;
        }
        PPMediaSourceBean bean = PlayUrlUtils.parsePlayInfoXml(handle, playXml, m3u8Url, this.params);
        // Only videoType "3" means VOD; a null bean or any other value counts as live.
        if (bean == null || bean.videoType == null || !bean.videoType.equals("3")) {
            this.info.mediaType = MediaType.LIVE;
        } else {
            this.info.mediaType = MediaType.VOD;
        }
        this.info.ppMediaSourceBean = bean;
        // The seek goes in only for VOD with a positive start position, and the whole fragment is
        // URL-encoded. Example: a start of 30 appends %26seek%3D30 to the url.
        if (this.info.startPos.getValue() > 0 && this.info.mediaType == MediaType.VOD) {
            String seekStr = URLEncoder.encode("&seek=" + this.info.startPos.getValue());
            this.owner.loggerDebug("getSNPlayInfo", "pre_seekStr=" + seekStr + ",SEEK VALUE:" + this.info.startPos.getValue());
            this.info.url += seekStr;
        }
        if (!TextUtils.isEmpty(m3u8Url)) {
            // The current definition comes from the ft in the returned url and replaces the
            // requested one; a non-numeric ft makes parseInt throw.
            this.info.currentFt = IPlayer.Definition.getDefinitionViaFt(Integer.parseInt(P2PEngineUtil.parseFtFromUrl(m3u8Url)));
        }
        // Bean error code -1 maps to 134, 3 to 132 and every other code to 130. Code 3 is not
        // reported here; it falls through to the checks below.
        if (bean != null && bean.error != null) {
            error = new SdkError();
            error.msg = bean.error.msg;
            error.code_type = Type.TYPE_DATA;
            if (bean.error.code == -1) {
                error.code_real = 134;
            } else if (bean.error.code == 3) {
                error.code_real = 132;
            } else {
                error.code_real = 130;
            }
            error.code_extra = "" + bean.error.code;
            error.urlEnum = "P1";
            if (bean.error.code != 3) {
                this.callback.onPrepareError(this.info, error);
                return;
            }
        }
        // An empty url or a missing bean is reported as 141, with "0000" when the bean carries no error.
        if (TextUtils.isEmpty(m3u8Url) || bean == null) {
            error = new SdkError();
            if (bean == null || bean.error == null) {
                error.msg = "请求数据失败";
                error.code_extra = "0000";
            } else {
                error.msg = bean.error.msg;
                error.code_extra = bean.error.subCode;
            }
            error.code_type = Type.TYPE_DATA;
            error.code_real = 141;
            error.urlEnum = "P1";
            this.callback.onPrepareError(this.info, error);
            return;
        }
        // Reaching here means the bean is non-null and the url non-empty, and the handle cast
        // below relies on that.
        this.callback.onUrlsReady(this.info, code, handle, playXml, m3u8Url);
        // For DRM, getStreamSize re-parses the token and sets drmPlayUrl. info.url then switches
        // to the current definition's PlayURL url, which is the url setPlayInfo sends.
        if (this.info.isDrm && bean != null) {
            this.owner.getStreamSize(this.context, this.info, this.info.currentFt);
            this.info.url = bean.urls.get(this.info.currentFt).url;
        }
        // The hashCode serves as both the registration key and the id passed to setPlayInfo, so
        // the engine's answer reaches this callback, which then removes itself.
        MediaPreparer.PlayInfoCallback playInfoCallback = new MediaPreparer.PlayInfoCallback(this.resultCallback, this.info);
        P2PEngineAgent.addPlayInfoCallback(playInfoCallback, playInfoCallback.hashCode());
        P2PEngineAgent.addPeerInfoCallback(new MediaPreparer.PeerInfoCallback(this.p2pCallback, this.info), (int) bean.handle);
        P2PEngineAgent.setPlayInfo("CentralController", bean.urlType, bean.playXml, this.info.url, playInfoCallback.hashCode());
    }

    @Override
    public void onPrepareError(MediaPlayInfo mediaInfo, SdkError error) {
        // Errors raised before parsing pass through unchanged.
        this.callback.onPrepareError(mediaInfo, error);
    }
}
