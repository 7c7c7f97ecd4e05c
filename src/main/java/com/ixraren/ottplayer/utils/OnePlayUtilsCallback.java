package com.ixraren.ottplayer.utils;

import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.utils.LogUtils;

import java.util.concurrent.CountDownLatch;

/**
 * SDK callback that stores the processed play URL into playUrl and releases doneSignal for the
 * waiting thread.
 */
final class OnePlayUtilsCallback implements PPStreamingSDK.Streaming_Callback {
	final PlayURL playUrl;
	final CountDownLatch doneSignal;
	OnePlayUtilsCallback(PlayURL playUrl, CountDownLatch doneSignal) {
		super();
		this.playUrl = playUrl;
		this.doneSignal = doneSignal;
	}
	@Override
	public void invoke(long handle, long result, PPStreamingSDK.ResponseInfo response, Object extra) {

		try {
			// A failure is only logged here. A null response then throws on the next line and goes
			// to the catch below, which also counts down doneSignal.
			if (null == response || TextUtils.isEmpty(response.playUrl)) {
				LogUtils.e("PPDATA--","[PlayUrlUtils][getStream][invoke 获取 ft = " + playUrl.ft + " 的播放串失败！！！");
			}

			playUrl.url = PlayInfoUtil.dealwithTempUrlForHisense(response.playUrl);
			LogUtils.d("PPDATA--","[PlayUrlUtils][getStream][返回了 ft = " + playUrl.ft + "的播放串 -> " + playUrl.url);

			doneSignal.countDown();

		} catch (Exception e) {
			doneSignal.countDown();
			LogUtils.e("PPDATA--","[PlayUrlUtils][getStream][invoke 获取 ft = " + playUrl.ft + " 的播放串失败！！！");
			e.printStackTrace();
		}

	}
}
