/*
 * Builds launch parameters for the streaming SDK, opens the stream, turns the returned play XML
 * into a PPMediaSourceBean, and fetches the URL for one definition. getPlayInfoXmlData normalizes
 * the caller's params and opens the stream. parsePlayInfoXml reads the XML into the bean and
 * passes the stream handle to the ft list. getStream asks the SDK for one ft's URL and blocks on a
 * latch until PlayUrlCallback writes the URL into the PlayURL or a five-second wait ends.
 */
package com.ixraren.ottplayer.utils;

import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.entity.play.InnerLogoObj;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.entity.play.PlayObj;
import com.ixraren.ottplayer.streamsdk.StreamSDKUtil;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 处理播放地址
 */
public class PlayUrlUtils {

    /**
     * Mutates and returns the same map. playType is mapped before the type is resolved, so type
     * "4" with userType "3" stays live "2" while the type becomes "4.vip".
     */
    private static Map<String, String> normalizeParams(Map<String, String> params) {
        UriHelper.addMissing(params, "playType", mapPlayType(params.get("type")));
        resolveUrlType(params, true);
        // The id is copied from vid. When vid is missing, id is set to null in the map.
        params.put("id", params.get("vid"));
        return params;
    }

    /**
     * Only "4" maps to "2", which isLive treats as live. A null, empty or any other type gives
     * "1".
     */
    private static String mapPlayType(String videoType) {
        if (!TextUtils.isEmpty(videoType) && videoType.equals("4")) {
            //直播
            return "2";
        } else {
            //回看、点播
            return "1";
        }
    }

    //默认为ppbox.launcher的启播参数
    private static String resolveUrlType(Map<String, String> params, boolean normalize) {
        // Appends ".vip" for userType "5" or "3" unless it is already there, so repeated calls
        // give the same result. For example, an empty type with userType "5" yields
        // "ppbox.launcher.vip". With normalize true the result is stored back as the type.
        String type = params.get("type");
        if (TextUtils.isEmpty(type)) {
            type = "ppbox.launcher";
        }
        String userType = params.get("userType");
        if (!TextUtils.isEmpty(userType) && (userType.equals("5") || userType.equals("3")) && !type.endsWith(".vip")) {
            type = type + ".vip";
        }

        if (normalize) {
            params.put("type", type);
        }
        return type;
    }

    /**
     * If parsing throws, the bean is returned with error code -1 and no urls. If the parsed XML
     * carries an error other than code 3, the bean is returned with that error only. Code 3 keeps
     * the error and still fills the urls and times.
     */
    public static PPMediaSourceBean parsePlayInfoXml(long streamHandle, String playXml, String m3u8Url, HashMap<String, String> params) {
        PlayXmlParser mPlayXmlParser = new PlayXmlParser();
        PPMediaSourceBean mPPMediaSourceBean = new PPMediaSourceBean();
        mPPMediaSourceBean.playXml = playXml;
        mPPMediaSourceBean.urlType = resolveUrlType(params, true);

        com.ixraren.ottplayer.error.Error error;
        PlayObj playObj = null;
        LogUtils.d("PPDATA--", "[PlayUrlUtils][parsePlayInfoXml][playXml:" + playXml);
        try {
            playObj = mPlayXmlParser.parseXml(playXml);
            // videoType is set before the error checks, so a bean carrying a parsed error still
            // has its type.
            mPPMediaSourceBean.videoType = playObj.getVt();
        } catch (Exception e) {
            error = new com.ixraren.ottplayer.error.Error();
            e.printStackTrace();
            LogUtils.e("PPDATA--", "[PlayUrlUtils][parsePlayInfoXml][playInfo 解析异常：" + e.toString() + "--xml :" + playXml);
            error.code = -1;
            error.msg = "playInfo 解析异常" + e.toString();
            mPPMediaSourceBean.error = error;
            return mPPMediaSourceBean;
        }
        if (null != playObj && playObj.getError() != null) {
            mPPMediaSourceBean.error = playObj.getError();
            // 当错误码为3时 表示 该片源频道禁播 此处不进行return 获取可播放的区间信息
            if (playObj.getError().code != 3) {
                return mPPMediaSourceBean;
            }
        }
        mPPMediaSourceBean.handle = streamHandle;
        mPPMediaSourceBean.urls = playObj.getFtList(streamHandle);
        mPPMediaSourceBean.id = playObj.getChannelId();

        // For live and replay, times come from the channel's section divided by 1000, while ts is
        // kept as is. With no channel object, startTime is 0 and endTime and svrTime keep the
        // bean's values.
        if (!playObj.isPPVod()) {
            long currentLiveTime = 0;
            if (playObj.getChannelObj() != null) {
                currentLiveTime = playObj.getChannelObj().getSectionStart() / 1000;
                long liveEndTime = playObj.getChannelObj().getSectionEnd() / 1000;
                long serverTime = playObj.getChannelObj().getTs();

                mPPMediaSourceBean.endTime = liveEndTime;
                mPPMediaSourceBean.svrTime = serverTime;
            } else {
                LogUtils.d("PPDATA--","[PlayUrlUtils][parsePlayInfoXml][channel obj is null:");
            }
            mPPMediaSourceBean.startTime = currentLiveTime;
            // Here the device clock is turned into seconds first, and svrTime is used without
            // division. For example, svrTime 1,000,100 with currentTimeMillis 1,000,000,000 gives
            // an offset of 100.
            mPPMediaSourceBean.localTimeOffset = (mPPMediaSourceBean.svrTime - System.currentTimeMillis() / 1000);
            LogUtils.d("PPDATA--","[PlayUrlUtils][parsePlayInfoXml][liveStartTime:,currentLiveTime"  + mPPMediaSourceBean.startTime + mPPMediaSourceBean.svrTime);
        } else {
            // On-demand times are also divided by 1000, so 90,000 becomes 90.
            mPPMediaSourceBean.startTime = playObj.getStrTime() / 1000;
            mPPMediaSourceBean.endTime = playObj.getEndTime() / 1000;
        }

        // Without a channel object none of these fields are set, and no inner logo is attached,
        // not even the default.
        if (playObj.getChannelObj() != null) {
            mPPMediaSourceBean.fd = playObj.getChannelObj().getFd();
            mPPMediaSourceBean.fdn = playObj.getChannelObj().getFdn();
            mPPMediaSourceBean.clid = playObj.getChannelObj().getClid();
            mPPMediaSourceBean.sectionId = playObj.getChannelObj().getSectionId();
            mPPMediaSourceBean.pt = playObj.getChannelObj().getPayType();
            mPPMediaSourceBean.sectionTitle = playObj.getChannelObj().getSectionTitle();
            mPPMediaSourceBean.duration = playObj.getChannelObj().getDur();
            mPPMediaSourceBean.canTrail = playObj.getChannelObj().getCanTrail();
            mPPMediaSourceBean.title = playObj.getChannelObj().getNm();
            mPPMediaSourceBean.collectionId = playObj.getChannelObj().getCollectionId();
            mPPMediaSourceBean.collectionTitle = playObj.getChannelObj().getCollectionTitle();
            InnerLogoObj mInnerLogoObj = playObj.getChannelObj().getInnerLogoObj();
            if (mInnerLogoObj != null) {
                mPPMediaSourceBean.setInnerLogoObj(new PPMediaSourceBean.InnerLogoObj(mInnerLogoObj.align, mInnerLogoObj.innerLogo_ax, mInnerLogoObj.innerLogo_ay, mInnerLogoObj.innerLogo_awidth, mInnerLogoObj.innerLogo_aheight), true);
            } else {
                InnerLogoObj defaultInnerLogo = new InnerLogoObj();
                mPPMediaSourceBean.setInnerLogoObj(new PPMediaSourceBean.InnerLogoObj(defaultInnerLogo.align, defaultInnerLogo.innerLogo_ax, defaultInnerLogo.innerLogo_ay, defaultInnerLogo.innerLogo_awidth, defaultInnerLogo.innerLogo_aheight), false);
            }
        }
        // The preview image grid settings are copied only when the XML carried image info.
        if (playObj.getImg() != null) {
            mPPMediaSourceBean.preImgInterval = playObj.getImg().getInterval();
            mPPMediaSourceBean.preImgRowNum = playObj.getImg().getRowNum();
            mPPMediaSourceBean.preImgColumnNum = playObj.getImg().getColumnNum();
            mPPMediaSourceBean.preImgHeight = playObj.getImg().getHeight();
        }

        return mPPMediaSourceBean;
    }

    /**
     * 从流媒体获取指定ft对应的URL
     */
    public static long getStream(PlayURL playUrl) throws TimeoutException {
        // A non-zero result releases the latch, so the method returns that result without waiting.
        // Otherwise it waits up to 5 seconds for PlayUrlCallback. An interrupt is logged, the
        // interrupt status is restored and a TimeoutException is thrown.
        try {
            LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--url:" + playUrl.toString());
            final CountDownLatch doneSignal = new CountDownLatch(1);
            LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][doneSignal:" + doneSignal.hashCode());
            // The callback writes into the same PlayURL that was passed in, so callers read
            // playUrl.url after this returns.
            final PlayUrlCallback playUrlCallback = new PlayUrlCallback(playUrl, doneSignal);
            int result = PlayUrlUtils.getPlayUrlByFt(playUrl.handle, playUrl.ft, playUrlCallback, null);
            LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][getPlayUrlByFt result " + result);
            if (0 != result) {
                doneSignal.countDown();
            }
            try {
                LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--wait--");
                if (!doneSignal.await(5, TimeUnit.SECONDS)) {
                    LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--wait--timeout--finish");
                    throw new TimeoutException("获取" + playUrl.ft + "对应的播放串失败");
                }
                LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][--wait--finish");

            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][InterruptedException:e:" + e.getMessage());
                Thread.currentThread().interrupt();
                throw new TimeoutException("获取" + playUrl.ft + "对应的播放串失败");
            }
            // The return value is the SDK status, not the URL.
            return result;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, the declared TimeoutException included.
            throw PlayUrlUtils.<RuntimeException>sneakyThrow(thrown);
        }
    }

    /**
     * Returns StreamSDKUtil's status unchanged. getStream treats 0 as a request still pending.
     */
    public static int getPlayUrlByFt(long handle, int ft, PPStreamingSDK.Streaming_Callback callback, Object userParams) {
        return StreamSDKUtil.getPlayUrlByFt(handle, ft, callback, userParams);
    }

    /**
     * Matches the live value "2" produced by mapPlayType.
     */
    public static boolean isLive(String videoPlayType) {
        return "2".equals(videoPlayType);
    }

    /**
     * The caller's HashMap is normalized in place, so after the call its type, playType and id
     * entries are changed. The joined query, with ft applied by setVideoParams, is then opened and
     * the SDK's long result is returned.
     */
    public static long getPlayInfoXmlData(PPStreamingSDK.Streaming_Callback callback, HashMap<String,
            String> param, int ft) {
        Map<String, String> params = normalizeParams(param);
        String targetUrl = StreamSDKUtil.setVideoParams(UriHelper.join(params), ft);
        return PPStreamingSDK.openStreaming(targetUrl, callback, null);
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so this rethrows any Throwable without the compiler
        // needing a declaration. The method never returns; its return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
