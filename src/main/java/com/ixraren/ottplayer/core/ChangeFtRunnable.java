/*
 * Carries out a definition change for the current program. For source type 0 it clones the current
 * info, sets the new definition, and then either prepares a VOD stream or hands non-VOD info to
 * the controller's preloader. The VOD path takes the URL from one of three sources, stops with a
 * data error on any failure, and appends a seek offset. It then submits the info to the peer
 * engine, whose reply comes back through SetPlayInfoCallbackImpl. On every path that does not
 * fail, it posts a switch notice to the message thread.
 */
package com.ixraren.ottplayer.core;

import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.LogUtils;

import java.net.URLEncoder;
import java.util.concurrent.TimeoutException;

class ChangeFtRunnable implements Runnable {
    final OttPlaybackController controller;
    final IPlayer.Definition ft;

    ChangeFtRunnable(OttPlaybackController controller, IPlayer.Definition ft) {
        this.controller = controller;
        this.ft = ft;
    }

    @Override
    public void run() {

        // Other source types are not switched here; only the current URL is logged.
        if (controller.currentInfo.program.getSourceType() == 0) {
            // Working on a clone leaves currentInfo unchanged until the manager takes the new
            // info.
            MediaPlayInfo info = controller.currentInfo.clone();
            controller.loggerInfo("changeFt", "clone the info from current info," +
                    "current_hash:" + controller.currentInfo.hashCode() + ",clone_hash:" + info
                    .hashCode());
            info.currentFt = ft;
            if (info.mediaType == MediaType.VOD) {
                // Starting the new stream at the current position resumes playback where it was.
                info.startPos.setValue(info.currentPos);
                PPMediaSourceBean bean = (PPMediaSourceBean) info.ppMediaSourceBean;
                // URL source: the one-play config asks the data service by definition ordinal, DRM
                // checks the stream through the preloader, and otherwise the stream for ft in the
                // bean's URL map is checked directly.
                if (DataConfig.isOnePlayDefined) {

                    info.url = DataServiceMgr.getFtUrl(ft.ordinal(), info.program.videoParams,
                            bean.playXml, info.program.vvid);

                } else if (info.isDrm) {
                    long resultCode = controller.ensurePreloader().getStreamSize(BaseSceneController.mContext, info, ft);
                    // Any non-zero result ends the change: an error is reported for the clone and
                    // the method returns before anything is posted.
                    if (resultCode != 0) {
                        LogUtils.e("PLAYER--", "changeFt_with result " + resultCode + ",stop " +
                                "changeft and return.");
                        SdkError error = new SdkError();
                        error.code_type = Type.TYPE_DATA;
                        error.urlEnum = "S1";
                        error.code_real = 140;
                        error.msg = "更新播放地址异常,请重试";
                        controller.onError(info, error);
                        return;
                    }
                } else {
                    try {
                        // bean.urls needs an entry for ft here, because its value is passed
                        // straight in.
                        long ret = PlayUrlUtils.getStream(bean.urls.get(ft));
                        if (ret != 0) {
                            LogUtils.e("PLAYER--", "changeFt_with result " + ret + ",stop " +
                                    "changeft and return.");
                            SdkError error = new SdkError();
                            error.code_type = Type.TYPE_DATA;
                            error.urlEnum = "S1";
                            error.code_real = 140;
                            error.msg = "更新播放地址异常,请重试";
                            controller.onError(info, error);
                            return;
                        }
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                        LogUtils.e("PLAYER--", "changeFt with timeout exception,stop  and " +
                                "return.");
                        SdkError error = new SdkError();
                        error.code_type = Type.TYPE_DATA;
                        error.urlEnum = "S1";
                        error.code_real = 140;
                        error.msg = "更新播放地址超时,请重试";
                        controller.onError(info, error);
                        return;
                    }
                }
                // Outside the one-play config, bean.urls must hold an entry for ft.
                if (!DataConfig.isOnePlayDefined) {
                    info.url = bean.urls.get(ft).url;
                }


                // Only a positive start position adds a seek. Example: startPos 120 encodes
                // "&seek=120" as %26seek%3D120, which is appended to the URL.
                if (info.startPos.getValue() > 0 && info.mediaType == MediaType.VOD) {
                    String seekStr = URLEncoder.encode("&seek=" + info.startPos.getValue());
                    controller.loggerDebug("changeFt", "pre_seekStr=" + seekStr + ",SEEK " +
                            "VALUE:" + info.startPos.getValue());
                    info.url = info.url + seekStr;
                }

                // The callback is registered under its own hashCode, and the same key goes to
                // setPlayInfo so the engine's reply reaches it; the callback removes its entry on
                // success.
                SetPlayInfoCallbackImpl p = new SetPlayInfoCallbackImpl(ChangeFtRunnable.this,
                        info);
                P2PEngineUtil.addPlayInfoCallBack(p, p.hashCode());

                P2PEngineAgent.setPlayInfo("CentralController", bean.urlType,
                        bean.playXml, info.url, p.hashCode());
            } else {
                // Non-VOD info gets the remaining time, duration minus position, as its start
                // value: a duration of 3600 and a position of 600 give 3000.
                info.startPos.setValue(controller.getDuration() - controller.getPosition());
                controller.preloadMediaInfo(info);
            }
            controller.loggerDebug("changeFt", "changeFt_with url is " + controller
                    .currentInfo.url);
            // Reached only on paths that did not return early, so dispatcher observers hear of
            // each switch that was issued.
            controller.msgHandler.post(new ChangeFtResultRunnable(ChangeFtRunnable.this, info));
            controller.loggerDebug("changeFt", "changeFt_with url is " + info.url);


        } else {
            controller.loggerDebug("changeFt", "changeFt_with url is " + controller
                    .currentInfo.url);
        }
        LogUtils.d("PLAYER--", " changeFt_with currentUrl:" + controller.currentInfo.url);
    }
}
