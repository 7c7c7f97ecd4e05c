/*
 * A streaming SDK callback. It stores the returned play URL, after PlayInfoUtil processing, into
 * the shared PlayURL and then releases the latch that PlayUrlUtils.getStream waits on.
 */
package com.ixraren.ottplayer.utils;

import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

final class PlayUrlCallback implements PPStreamingSDK.Streaming_Callback {
    final PlayURL playUrl;
    final CountDownLatch doneSignal;

    PlayUrlCallback(PlayURL playUrl, CountDownLatch doneSignal) {
        super();
        this.playUrl = playUrl;
        this.doneSignal = doneSignal;
    }

    @Override
    public void invoke(long handle, long result, PPStreamingSDK.ResponseInfo response, Object extra) {
        // On a null response or an empty url, the PlayURL keeps its old url and only an error is
        // logged.
        if (null == response || TextUtils.isEmpty(response.playUrl)) {
            LogUtils.e("PPDATA--", "[PlayUrlUtils][getStream][invoke 获取 ft = " + playUrl.ft + " 的播放串失败！！！");
        } else {
            playUrl.url = PlayInfoUtil.dealwithTempUrlForHisense(response.playUrl);
            LogUtils.d("PPDATA--", "[PlayUrlUtils][getStream][返回了 ft = " + playUrl.ft + "的播放串 -> " + playUrl.url + ",handle:" + handle + ",result:" + result);
        }
        // The latch is counted down on both branches, so the waiting thread is released even on
        // failure.
        doneSignal.countDown();
    }
}
