/*
 * Turns player and ad messages into playback statistics and passes them to the PlayHelper
 * singleton. The callback dispatches on msgCode and keeps per-playback flags and timestamps in
 * fields. Per-URL PlayStatistics records live in pendingStatisticsTask. A record is created only
 * by message -1, so later messages for that URL must arrive after it; otherwise lookups return a
 * throwaway record and anything written to it is lost. A stop, an error or a release builds the
 * consuming map from the record and the shared timestamps, sends it, and then resets that state
 * for the next playback.
 */
package com.ixraren.statistic.play;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Msg;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.statistic.VideoProps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses BaseObserverManager and hands it a thread name and the callback below, so every
 * message is processed by that callback.
 */
public class PlayModuleMessenger extends BaseObserverManager {

	/**
	 * Tracks the last phase reached: 3 on message 3, 5 on start or resume, 6 on pause, 7 on stop.
	 * An error (message 2) copies this value into playFailDefinition.
	 */
	private int failDefinition = 3 ;
	/**
	 * Value passed to PlayHelper.playStatus: starts at 1, becomes 2 on buffer start, 3 on pause,
	 * and 4 on resume or buffer end.
	 */
	private int playStatus = 1 ;
	/**
	 * isStopped and isStart together make stopPlay report at most once for each start.
	 */
	private boolean isStopped = false;
	private boolean isPause = false;
	private boolean isStart = false;
	/**
	 * Set when an ad stops before reaching its duration while the main program has not started; it
	 * makes "isadplayend" become "0".
	 */
	private boolean StartADNotFinish = false;
	private long playStopTime;
	private long playResumeTimeStart = 0;
	private long playPauseTimeStart = 0;
	/**
	 * Sum of paused milliseconds across pause/resume pairs. It is cleared by resetValue after each
	 * stop report.
	 */
	private long playPauseDuration ;
	/**
	 * Sum of every ad start-to-finish interval, cast to int.
	 */
	private int adPlayDuration ;
	private int adPlayType = -1 ;
	/**
	 * Counted only on message 3007 for non-live media and reported at stop.
	 */
	private int seekCount ;
	String userType;
	String sdkNm;
	/**
	 * Reused for every consuming report; it is cleared in resetConsuming rather than reallocated.
	 */
	private Map<String, String> consumingMap;
	/**
	 * While any of these three flags is set, the start, stop and buffer handlers take their short
	 * paths instead of reporting a normal playback event.
	 */
	private boolean isChangeEng = false;
	private boolean isChangeFt = false;
	private boolean isLiveSeek = false;
	/**
	 * The timestamp fields use -1 to mean "not seen yet"; buildConsumingMap checks for -1 before
	 * computing any difference.
	 */
	private volatile long playerFsmStartedTime = -1;
	private volatile long eventReadyTime = -1;
	private volatile long adStartedTime = -1;
	/**
	 * The prerAd* pair records only the first ad before the main start, while adStartedTime and
	 * adFinishedTime follow the latest ad.
	 */
	private volatile long prerAdStartedTime = -1;
	private volatile long adFinishedTime = -1;
	private volatile long prerAdFinishedTime = -1;
	/**
	 * When not -1, this overrides the "isadplayend" value: 4 after ad error 102 and 2 after 4044,
	 * both set only before the main start.
	 */
	private volatile int adErrorType = -1;
	/**
	 * Passed to onBufferStart/onBufferEnd. It is 1 after 3003, 5 after 3012 or 3007, 7 after 3005,
	 * and -1 after a plain stall.
	 */
	private volatile int seekType = -1;
	/**
	 * While true, buffer start keeps the current seekType instead of resetting it to -1. It is
	 * cleared by 3008, by the start after a bitrate change, and by resetChangeEngFTValue.
	 */
	private boolean onPlayerSeekingChangeFt = false;

	// 播放错误统计信息
	private int playFailDefinition = -1 ;
	private String errorCodeMsg = "" ;
	private String errorMsg = "" ;

	/**
	 * Keyed by program URL, so two playbacks of the same URL share one record.
	 */
	private HashMap<String , PlayStatistics> pendingStatisticsTask = new HashMap<>();
    public static final String TAG = "PlayModuleMessenger";

    //codec穿透埋点统计所需
	private volatile int firstPlayEngine = -1 ;
	private volatile long mediaFileLoadTimeMs = -1;
	private volatile long firstIDRLoadtimeMs = -1;
	private volatile long p2pPrepareCostMs = -1;
	/**
	 * Timestamp of the previous stop or error. It is not reset by resetConsuming, so it serves as
	 * the baseline for "playconsuming" in the next playback.
	 */
	private volatile long lastStopTime = -1;


	/**
	 * Calls init here, so the callback is registered as soon as the object is built.
	 */
	public PlayModuleMessenger( ) {
		init();
	}

	public void init() {
		init("playModuleThd", callback);
	}

	/**
	 * Also called from the -3 handler, which ends this messenger after the final reports.
	 */
	public void release() {
		destroy();
	}

	ActionCallback callback = new ActionCallback() {
		@Override
		public void update(Observable o, Msg msg) {
			// Ignores messages that lack a sender or a body.
			if ( msg == null || o == null ) {
				return;
			}
			LogUtils.i(TAG, "[PlayModuleMessenger][update] msgCode: " + msg.msgCode);
			if ( msg.obj != null && msg.obj instanceof MediaPlayInfo ) {
				MediaPlayInfo info = (MediaPlayInfo) msg.obj;
				LogUtils.i("PlayModuleMessenger", "[PlayModuleMessenger][update] msgCode: " + msg.msgCode + "-info:" + info.hashCode() + "-url:" + info.program.url + "-url hash:" + info.program.url.hashCode());
			}
			switch (msg.msgCode) {
				case 4: // 准备周期
					player_fsm_prepared(msg);
					break;
				case 3011:// 拉流成功
					event_peer_data_first_frame(msg);
					break;
				case 3013:
				case 2003:
					data_load_fail(msg);
					break;
				case 2001:
					infoSuccess(msg);
					break;
				// The checks run in a fixed order: end of a bitrate change, end of an engine
				// change, resume from pause, end of a live seek, and only then a real start. Each
				// branch returns early, so one message triggers at most one report.
				case 5:
					{
						LogUtils.d(TAG, "[PlayHelper] [update] [PLAYER_FSM_STARTED]");
						MediaPlayInfo info = (MediaPlayInfo)msg.obj;
						// Closes a bitrate change by clearing both flags and reporting onChangeFt
						// instead of a new start.
						if (isChangeFt)
						{
							onPlayerSeekingChangeFt = false;
							isChangeFt = false;
							VideoProps videoProps = getCurrentVideoProps(info);
							videoProps.fromPlayInfo(info);
							StatisticsParams params = new StatisticsParams(videoProps);
							params.cdnIP = videoProps.cdnIP;
							// Source type is read from the info the props still reference, and
							// only when that reference resolves to an object.
							if(videoProps != null && videoProps.playInfoRef != null && videoProps.playInfoRef.get() != null) {
								params.thirdParty = videoProps.playInfoRef.get().program.getSourceType();
							}

							//切换码率结束
							PlayHelper.getInstance().onChangeFt(params);
							LogUtils.d(TAG, "[PlayHelper] [update] [PLAYER_FSM_STARTED]");
							return;
						}
						if (isChangeEng)
						{
							isChangeEng = false;
							return;
						}
						// Resume: adds the pause gap and reports status 4. Example: pause at 10000
						// and resume at 12500 add 2500 to playPauseDuration.
						if(isPause)
						{
							isPause=false;
							playStatus = 4;
							failDefinition = 5;
							playResumeTimeStart = msg.ts;
							// Skips the add when either timestamp is 0 or when resume is not later
							// than pause, so a missing pause time cannot inflate the sum.
							if ( playResumeTimeStart > playPauseTimeStart && playPauseTimeStart != 0 && playResumeTimeStart != 0 )
							{
								playPauseDuration = playPauseDuration + (playResumeTimeStart - playPauseTimeStart) ;
							}
							setPlayStatus(playStatus);
							return;
						}

						if (isLiveSeek)
						{
							isLiveSeek = false;
							return;
						}

						// Only the first start records the time and hands the props to PlayHelper;
						// resetConsuming puts it back to -1.
						if ( playerFsmStartedTime == -1 )
						{
							playerFsmStartedTime = msg.ts;
							PlayHelper.getInstance().setVideoProps(getCurrentVideoProps(info));
							LogUtils.d(TAG, "[PlayModuleMessenger][update][set playerFsmStartedTime " + playerFsmStartedTime + "]");
						}
						failDefinition = 5 ;
						isStopped = false ;
						isStart = true;
						//代表播放成功
						playFailDefinition = -1;
						updateFailStatus(playFailDefinition);

						VideoProps videoProps = getCurrentVideoProps(info);
						StatisticsParams params = new StatisticsParams(videoProps);
						params.thirdParty = info.program.getSourceType();
						params.playPreparedTime = getCurrentStatisticsByInfo(info).preparedTime;
						params.playerFsmStartedTime = playerFsmStartedTime;
						params.adPlayDuration = adPlayDuration;
						params.errorCode = "";
						LogUtils.d(TAG, "[PlayHelper] [onPlayStart] playParam:" + params.toString());
						PlayHelper.getInstance().onPlayStart(params);
					}
					break;
				// A stop that arrives during an engine change, bitrate change or live seek is not
				// treated as the end of playback.
				case 6: // 停止播放
					if(!isChangeEng && !isChangeFt && !isLiveSeek)
					{
						playStopTime = msg.ts;
						stopPlay(msg);
					}
					break;
				case 7: // pause
					isPause = true;
					playStatus = 3;
					failDefinition = 6 ;
					playPauseTimeStart = msg.ts;
					setPlayStatus(playStatus);
					break;
				// Buffer start is dropped during engine or bitrate changes.
				case 3001: // 卡顿开始
					{
						MediaPlayInfo info = (MediaPlayInfo)msg.obj;
						VideoProps videoProps = getCurrentVideoProps(info);
						if (isChangeEng || isChangeFt)
						{
							LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferStart because changeEng = " + isChangeEng + "---changeFt = " + isChangeFt + "]");
							return;
						}
						// Unless a seek or bitrate change is in progress, seekType is reset so a
						// plain stall reports -1.
						if (!onPlayerSeekingChangeFt)
						{
							seekType = -1;
							LogUtils.d(TAG, "[PlayModuleMessenger][update][reset seekType to " + seekType + "]");
						}
						// For mediaType 0, stalls caused by seekType 1 or 5 are not reported at
						// all.
						if (videoProps != null && videoProps.mediaType == 0)
						{
							if (seekType == 1 || seekType == 5)
							{
								LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferStart because seekType = " + seekType + "]");
								return;
							}
						}
						// Status 2 is pushed only once per stall and never while paused;
						// onBufferStart still fires each time.
						if (!isPause && playStatus != 2)
						{
							playStatus = 2;
							setPlayStatus(playStatus);
						}
						PlayHelper.getInstance().onBufferStart(seekType);
					}
					break;
				case 3002: // 卡顿结束
					{
						MediaPlayInfo info = (MediaPlayInfo)msg.obj;
						VideoProps videoProps = getCurrentVideoProps(info);
						if (isChangeEng || isChangeFt)
						{
							LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because changeEng = " + isChangeEng + "---changeFt = " + isChangeFt + "]");
							return;
						}
						// Uses the same suppression rule as buffer start. seekType is not reset
						// here, so the value from buffer start carries through.
						if (videoProps != null && videoProps.mediaType == 0)
						{
							if (seekType == 1 || seekType == 5)
							{
								LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because seekType = " + seekType + " onPlayerSeekingChangeFt = " + onPlayerSeekingChangeFt + "]");
								return;
							}
						}
						if (!isPause && playStatus != 4)
						{
							playStatus = 4;
							setPlayStatus(playStatus);
						}
						PlayHelper.getInstance().onBufferEnd(seekType);
					}
					break;

				case 3:
					failDefinition = 3;
					break;
				// 广告错误
				case 102:
					if (!isStart)
					{
						adErrorType = 4;
						prerAdFinishedTime = msg.ts;
					}
					// This code reads the ad fields from obj1, whereas 4035/4036 read them from
					// obj.
					sendAdErrorEvent((AdStatisticsFields)msg.obj1);
					adFinishedTime = msg.ts;
					if (adStartedTime != -1 && adFinishedTime > adStartedTime)
					{
						adPlayDuration = (int)(adPlayDuration + (adFinishedTime - adStartedTime));
					}
					LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType " + adErrorType + "adFinishedTime" + adFinishedTime + "]");
	                break;
				// Error: copies the error code, clears the switch flags, records failDefinition as
				// the fail state, then sends start/stop and consuming reports through sendError.
				case 2:
					{
						MediaPlayInfo info = (MediaPlayInfo)msg.obj;
						playError(msg);
						resetChangeEngFTValue();
						PlayStatistics mPlayStatistics = getCurrentStatisticsByInfo(info);
						playFailDefinition = failDefinition;
						updateFailStatus(playFailDefinition);
						VideoProps videoProps = getCurrentVideoProps(info);
						StatisticsParams params = new StatisticsParams(videoProps);
                        params.playPreparedTime = mPlayStatistics.preparedTime ;
                        params.adPlayDuration = adPlayDuration ;
						params.errorCode = errorCodeMsg;
						// DRM licence details are attached once; clearing isDrmNeedSend keeps
						// sendDrmCustomEvent from sending them again.
						if (videoProps.drm && info != null && info.isDrmNeedSend)
						{
							//需要发送drm下载license错误
							params.drmLicense = info.drmLicense;
							params.drmErrorCode = info.drmErrorCode;
							params.drmLicenseTime = info.drmLicenseTime;
							params.drmNemoId = info.drmNemoId;
							params.isDrm = true;
							info.isDrmNeedSend = false;
						}
						sendError(params, info, msg);
					}
					break;
				// Release: a Program body sends the pending consuming report and a MediaPlayInfo
				// body runs a full stop. Then every task and PlayHelper's extra map are cleared.
				case -3:
					if (msg.obj instanceof Program)
					{
						releasePlay(msg);
					}

					if ( msg.obj instanceof MediaPlayInfo )
					{
						playStopTime = msg.ts;
						stopPlay(msg);
					}

					// 重置任务
					pendingStatisticsTask.clear();
					PlayHelper.getInstance().clearExtMap();
					// 消息模块 释放
					release();
					break;
				case -1:
					startConsuming(msg);
					break;
				// 广告开始
				case 105:
                    if (prerAdStartedTime == -1)
                    {
						prerAdStartedTime = msg.ts;
						LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLAYER_FSM_STARTED][set prerAdStartedTime " + prerAdStartedTime + "]");
                    }
					adStartedTime = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLAYER_FSM_STARTED][set adStartedTime " + adStartedTime + "]");
					break;
				// 广告结束
				case 106:
					if (!isStart)
					{
						if (msg.obj != null)
						{
							MediaPlayInfo info = (MediaPlayInfo)msg.obj;
							if (info.currentPos < info.duration)
							{
								StartADNotFinish = true;
							}
						}
						prerAdFinishedTime = msg.ts;
						LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLAYER_FSM_STOPPED][set prerAdFinishedTime " + prerAdFinishedTime + "]");
					}
					adFinishedTime = msg.ts;
					if (adStartedTime != -1 && adFinishedTime > adStartedTime)
					{
						adPlayDuration = (int)(adPlayDuration + (adFinishedTime - adStartedTime));
					}
					LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLAYER_FSM_STOPPED][set adPlayDuration " + adPlayDuration + "]");
					break;
				// Handled like 102 but with adErrorType 2 and no ad error event.
				case 4044:
					if (!isStart)
					{
						adErrorType = 2;
						prerAdFinishedTime = msg.ts;
					}
					adFinishedTime = msg.ts;
					if (adStartedTime != -1 && adFinishedTime > adStartedTime)
					{
						adPlayDuration = (int)(adPlayDuration + (adFinishedTime - adStartedTime));
					}
					LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType " + adErrorType + "adFinishedTime" + adFinishedTime + "]");
					break;
				// 广告跟踪事件
				case 4034:
					sendAdTrackingEvent((AdStatisticsFields)msg.obj);
					break;
				// 广告错误事件
				case 4035:
				case 4036:
					sendAdErrorEvent((AdStatisticsFields)msg.obj);
					break;
				// Marks a live seek, so the next start and stop messages are absorbed by the
				// live-seek checks.
				case 3012:
					isLiveSeek = true;
					seekType = 5;
					onPlayerSeekingChangeFt = true;
					break;
				// Sets seekType 5 and counts seeks only when mediaType is not LIVE.
				case 3007:
					seekType = 5;
					onPlayerSeekingChangeFt = true;
					{
						MediaPlayInfo info = (MediaPlayInfo) msg.obj;
						if ( (info.mediaType != MediaType.LIVE) )//只有点播统计seek
						{
							seekCount++;
						}
					}
					break;
				// Starts an engine change with seekType 7. It stores arg1 as lastState when arg1
				// is not -1 and sends any pending DRM event.
				case 3005:
					{
						seekType = 7;
						MediaPlayInfo info = (MediaPlayInfo)msg.obj;
						VideoProps videoProps = getCurrentVideoProps(info);
						if (msg.arg1 != -1) {
							videoProps.lastState = msg.arg1;
						}
						sendDrmCustomEvent(videoProps);
						isChangeEng = true;
					}
					break;
				// Starts a bitrate change with seekType 1; the flag is cleared by the next message
				// 5.
				case 3003:
					{//切换码率时的drm成功
						seekType = 1;
						MediaPlayInfo info = (MediaPlayInfo)msg.obj;
						VideoProps videoProps = getCurrentVideoProps(info);
						onPlayerSeekingChangeFt = true;
						sendDrmCustomEvent(videoProps);
						isChangeFt = true;
					}
					break;
				// Reports onChangeFt every time. Engine, ready time and load times are kept only
				// the first time, so later events do not overwrite the first values.
				case 3000://切换码率完成
					{
						LogUtils.d(TAG, "[PlayHelper] [update] [EVENT_READY]");
						MediaPlayInfo info = (MediaPlayInfo) msg.obj;
						VideoProps videoProps = getCurrentVideoProps(info);
						StatisticsParams params = new StatisticsParams(videoProps);
						params.ft = videoProps.currentFt;
						params.cdnIP = videoProps.cdnIP;
						if (videoProps.drm && info != null && info.isDrmNeedSend) {
							//需要发送drm下载license报错
							params.drmLicense = info.drmLicense;
							params.drmErrorCode = info.drmErrorCode;
							params.drmLicenseTime = info.drmLicenseTime;
							params.drmNemoId = info.drmNemoId;
							params.thirdParty = info.program.getSourceType();
							info.isDrmNeedSend = false;
							params.isDrm = true;
						}

						if(msg.arg1 != -1 && firstPlayEngine == -1)
						{
							firstPlayEngine = msg.arg1;
							videoProps.lastState = msg.arg1;
						}
						PlayHelper.getInstance().onChangeFt(params);

						if(eventReadyTime == -1 )
						{
							eventReadyTime = msg.ts;
							LogUtils.d(TAG, "[PlayModuleMessenger][update][set eventReadyTime " + eventReadyTime + "]");
							mediaFileLoadTimeMs = info.mediaFileLoadTimeMs;
							firstIDRLoadtimeMs = info.firstIDRLoadtimeMs;
						}
					}
					break;
				// Ends seek tracking, so the next stall resets seekType to -1.
				case 3008:
					onPlayerSeekingChangeFt = false;
					break;
			}

		}
	};
	
	/**
	 * Looks up the record by the Program URL, returns if consuming never started, otherwise sends
	 * the consuming map and drops the record.
	 */
	private void releasePlay(Msg msg) {
		Program program = (Program)msg.obj;
		PlayStatistics statistics = getCurrentStatisticsByUrl(program.url);
		if (statistics.consumingStartTime == -1)
		{
			return;
		}

		buildConsumingMap(statistics);
		PlayHelper.getInstance().playStopOrCompleted(consumingMap);

		//statistics real play consuming then
		resetConsuming(program.url);
	}

	/**
	 * Never returns null: a null info gives a new VideoProps, and an untracked URL gives the props
	 * of a throwaway record, so changes to those props are not kept.
	 */
	private VideoProps getCurrentVideoProps(MediaPlayInfo info) {
		VideoProps videoProps = null;
		if (info == null)
		{
			LogUtils.d(TAG, "[PlayModuleMessenger][info is null]");
			return new VideoProps();
		}
		else
		{
			if (getCurrentStatisticsByInfo(info) != null)
			{
				videoProps = getCurrentStatisticsByInfo(info).videoProps;
			}
			else
			{
				LogUtils.d(TAG, "[PlayModuleMessenger][getCurrentVideoProps][differentInfor]" + info.hashCode());
				return new VideoProps();
			}
		}
		return videoProps;
	}

	/**
	 * Stores the prepared time on the URL's record; it later becomes playPreparedTime.
	 */
	private void player_fsm_prepared(Msg msg) {
		if ( msg.obj != null ) {
			MediaPlayInfo info = (MediaPlayInfo)msg.obj;

			PlayStatistics mPlayStatistics = getCurrentStatisticsByInfo(info);
			mPlayStatistics.preparedTime = msg.ts ;
		}
	}

	/**
	 * Stores the first-frame time used by the sdkvideoplay and sdkp2pfirstframe values.
	 */
	private void event_peer_data_first_frame(Msg msg) {
		if ( msg.obj != null ) {
			MediaPlayInfo info = (MediaPlayInfo)msg.obj;
			PlayStatistics mPlayStatistics = getCurrentStatisticsByInfo(info);
			mPlayStatistics.firstFrameTime = msg.ts ;
		}
	}

	/**
	 * Filled from msg.str1 on load failure; a null str1 becomes the text "null" because of the
	 * string concatenation.
	 */
	String playType = "";
	/**
	 * Load failure: builds standalone fail params with a new random vvid and placeholder values.
	 * SdkError details in obj1 replace the info's error code when present.
	 */
	private void data_load_fail(Msg msg) {
		if ( msg.obj != null ) {
			MediaPlayInfo info = (MediaPlayInfo)msg.obj;
			errorCodeMsg = info.errorCode;
			errorMsg = info.errorCode;
			if ( msg.obj1 != null && msg.obj1 instanceof SdkError ) {
				SdkError sdkError = (SdkError)msg.obj1;
				playType = "" + msg.str1;
				userType = "" + msg.obj2;
				errorCodeMsg = sdkError.getErrorCodeMsg();
				errorMsg = sdkError.getErrorMsg();
			}
			playFailDefinition = 1;

			PlayStatistics mPlayStatistics = getCurrentStatisticsByInfo(info);
            long playerPreparedTime = mPlayStatistics.preparedTime ;
			//代表播放失败
			updateFailStatus(playFailDefinition);


			// This local value 0 hides the field, so failure reports always carry zero ad time.
			long adPlayDuration = 0 ;

			StatisticsParams failParams = new StatisticsParams();
			failParams.videoId = info.program.url;
			failParams.ft = -2;
			failParams.cdnIP = "";
			failParams.vvid = UUID.randomUUID().toString();
			failParams.bwType = -1;
			failParams.playType = playType;
			failParams.typeId = "";
			failParams.playPreparedTime = playerPreparedTime;
            failParams.adPlayDuration = adPlayDuration;
			failParams.errorCode = errorCodeMsg;
			failParams.typeCode = -1;
			failParams.userType = userType;
			failParams.videoName = "";
			failParams.sdkName = sdkNm;
			failParams.isDrm = false;
			sendError(failParams, info, msg);
			LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL][failParams" + failParams.toString() + "]");
		}
		else
		{
			LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL][error= null]");
		}
	}

	/**
	 * If playback never started, a start record is sent first so each stop record has a matching
	 * start. Then the stop and consuming reports are sent and lastStopTime is updated.
	 */
	private void sendError(StatisticsParams params, MediaPlayInfo info, Msg msg) {
		if (playerFsmStartedTime == -1)
		{
			//开始播放失败
			PlayHelper.getInstance().onPlayStart(params);
		}
		PlayHelper.getInstance().playStopOrCompleted(params);
		sendConsumingMap(info);
		lastStopTime = msg.ts;
	}

	/**
	 * Stores the time and P2P prepare cost on the record and copies the info into it.
	 */
	private void infoSuccess(Msg msg) {
		if ( msg.obj != null ) {
			MediaPlayInfo info = (MediaPlayInfo)msg.obj;
			PlayStatistics mPlayStatistics = getCurrentStatisticsByInfo(info);
			if (info.ppMediaSourceBean != null && info.ppMediaSourceBean instanceof PPMediaSourceBean)
			{
				mPlayStatistics.p2pPrepareCostMs = ((PPMediaSourceBean)info.ppMediaSourceBean).p2pPrepareCostMs;
			}
			mPlayStatistics.infoSuccessTime = msg.ts ;
			mPlayStatistics.fromPlayInfo(info);
		}
	}

	private VideoProps buildVideoProps(HashMap params, Program video) {
		VideoProps videoProps = new VideoProps();
		videoProps.applyParams(params);
		return videoProps;
	}

	/**
	 * The fail state and switch flags are reset on every call. The report runs only once per start
	 * because of the !isStopped && isStart check.
	 */
	private void stopPlay(Msg msg) {
		MediaPlayInfo info = (MediaPlayInfo)msg.obj;
		VideoProps videoProps = getCurrentVideoProps(info);
		videoProps.fromPlayInfo(info);
		failDefinition = 7 ;

		resetChangeEngFTValue();
		if (!isStopped && isStart)
		{
			// This local value hides the field. Both come from the same msg.ts on the 6 and -3
			// paths, so loadTime at stop still equals the stop time.
			long playStopTime = msg.ts;
			isStopped = true;
			if(isPause)
			{
				isPause = false;
				if ( playStopTime > playPauseTimeStart && playPauseTimeStart != 0 && playStopTime != 0 )
				{
					playPauseDuration = playPauseDuration + (playStopTime - playPauseTimeStart) ;
				}
			}
			//拼接停止统计参数
			StatisticsParams stopParams = new StatisticsParams(videoProps);

			stopParams.ft = videoProps.currentFt;
			stopParams.playPauseDuration = playPauseDuration;
			stopParams.adPlayDuration = adPlayDuration;
			stopParams.seekCount = seekCount;
			stopParams.loadTime = this.playStopTime;
			LogUtils.d(TAG, "[PlayHelper] [playStopOrCompleted] stopParams:" + stopParams.toString());
			//统计SA播放结束
			PlayHelper.getInstance().playStopOrCompleted(stopParams);
			sendDrmCustomEvent(videoProps);
			resetValue();
			sendConsumingMap(info);
			lastStopTime = msg.ts;
			isStart = false;
		}
	}

	/**
	 * 播放状态
	 */
	private void setPlayStatus(int mPlayStatus){
		PlayHelper.getInstance().playStatus(mPlayStatus);
	}

	/**
	 * 失败状态
	 */
	private void updateFailStatus(int mPlayFailDefinition){
		PlayHelper.getInstance().playFailDefinition(mPlayFailDefinition);
	}

	/**
	 * Copies the info's error code into both error fields; any throwable is printed and swallowed.
	 */
	private void playError(Msg msg){
        try {
            if(msg.obj != null && msg.obj instanceof MediaPlayInfo){
                MediaPlayInfo info = (MediaPlayInfo) msg.obj;
                if(info == null){
                    return;
                }else{
						errorCodeMsg = info.errorCode;
						errorMsg = info.errorCode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}

	/**
	 * Clears per-playback counters only; consuming timestamps are reset separately in
	 * resetConsuming.
	 */
	private void resetValue() {
		this.seekCount = 0 ;
		this.playPauseDuration = 0 ;
		this.adPlayDuration = 0 ;
		this.adPlayType = -1 ;
		this.isPause = false;
	}

	/**
	 * Clears timing state and removes the URL's record, so later messages for that URL get
	 * throwaway records until a new -1 arrives.
	 */
	private void resetConsuming(String url) {
		//reset
		firstPlayEngine = -1 ;
		mediaFileLoadTimeMs = -1;
		firstIDRLoadtimeMs = -1;
		p2pPrepareCostMs = -1;
		playFailDefinition = -1;
		playerFsmStartedTime = -1;
		eventReadyTime = -1;
		prerAdStartedTime = -1;
		prerAdFinishedTime = -1;
		adStartedTime = -1;
		adErrorType = -1;
		StartADNotFinish = false;

		errorCodeMsg = "";
		errorMsg = "";

		if (consumingMap != null) {
			consumingMap.clear();
		}
		pendingStatisticsTask.remove(url);
	}

	private void resetChangeEngFTValue() {
		onPlayerSeekingChangeFt = false;
		isChangeFt = false;
		isChangeEng = false;
	}

	/**
	 * msg.obj carries the property map and msg.obj1 the Program. put replaces any record already
	 * kept for the same URL.
	 */
	private void startConsuming(Msg msg)
	{
        Program program=(Program)msg.obj1;
		VideoProps videoProps = buildVideoProps((HashMap)msg.obj ,program);
		PlayStatistics ps = new PlayStatistics( videoProps );
		ps.consumingStartTime = msg.ts;

		pendingStatisticsTask.put(program.url, ps);
		LogUtils.d(TAG, "[PlayModuleMessenger][getCurrentStatisticsByInfo][startConsuming]" + program.hashCode());
	}

	/**
	 * Falls back to a new untracked record when info, its program or the URL entry is missing.
	 */
	private PlayStatistics getCurrentStatisticsByInfo(MediaPlayInfo info) {
		PlayStatistics untracked = new PlayStatistics( new VideoProps() );
		if ( info != null && info.program != null ) {
			if (pendingStatisticsTask.containsKey(info.program.url)) {
				return pendingStatisticsTask.get(info.program.url);
			}
			LogUtils.d(TAG, "[PlayModuleMessenger][getCurrentStatisticsByInfo][differentInfo]" + info.hashCode());
			return untracked;
		}
		LogUtils.d(TAG, "[PlayModuleMessenger][info or program is null][info:]" + (info == null ? "null" : info.hashCode()));
		return untracked;
	}

	private PlayStatistics getCurrentStatisticsByUrl(String url) {
		PlayStatistics untracked = new PlayStatistics( new VideoProps() );
		if (url == null)
		{
			LogUtils.d(TAG, "[PlayModuleMessenger][info or program is null][info:]" + (url == null ? "null" : url.hashCode()));
			return untracked;
		}
		else
		{
			if (pendingStatisticsTask.containsKey(url)) {
				return pendingStatisticsTask.get(url);
			}
			else
			{
				LogUtils.d(TAG, "[PlayModuleMessenger][getCurrentStatisticsByUrl][differentInfo]" + url.hashCode());
				return untracked;
			}
		}
	}

	/**
	 * Computes each stage time as a difference of timestamps, or "" when a stage never happened.
	 * Example: consuming start 1000, stream info 1300, ad 1500 to 16500, first frame 17000, player
	 * start 18000, no earlier stop. That gives programshow 17000, play 1500, sdkvideoplay 1000,
	 * sdkstreamsdk 300, sdkp2pfirstframe 15700, adshow 500, adfinish 15000.
	 */
	private void buildConsumingMap(PlayStatistics statistics) {
		LogUtils.d(TAG, "[PlayModuleMessenger][buildConsumingMap][lastStopTime=][" + lastStopTime + "]");
		if (consumingMap == null) {
			consumingMap = new HashMap<>();
		}
		if (statistics.consumingStartTime != -1) {
			// With an ad, "playconsuming" runs from the pre-roll end. Without one, it runs from
			// the previous stop if there was one, otherwise from consuming start.
			if (playerFsmStartedTime != -1)
			{
				consumingMap.put("programshowconsuming",String.valueOf(playerFsmStartedTime - statistics.consumingStartTime));
				if (lastStopTime != -1)
				{
					if (prerAdStartedTime != -1)
					{
						consumingMap.put("playconsuming", String.valueOf(playerFsmStartedTime - prerAdFinishedTime));
					}
					else
					{
						consumingMap.put("playconsuming", String.valueOf(playerFsmStartedTime - lastStopTime));
					}
				}
				else if (prerAdStartedTime != -1)
				{
					consumingMap.put("playconsuming",String.valueOf(playerFsmStartedTime - prerAdFinishedTime));
				}
				else
				{
					consumingMap.put("playconsuming",String.valueOf(playerFsmStartedTime - statistics.consumingStartTime));
				}
				if (statistics.firstFrameTime != -1)
				{
					consumingMap.put("sdkvideoplayconsuming",String.valueOf(playerFsmStartedTime - statistics.firstFrameTime));
				}
				else
				{
					consumingMap.put("sdkvideoplayconsuming","");
				}
			}
			else
			{
				consumingMap.put("playconsuming","");
				consumingMap.put("programshowconsuming","");
				consumingMap.put("sdkvideoplayconsuming","");
			}

			if (statistics.infoSuccessTime != -1)
			{
				consumingMap.put("sdkstreamsdkconsuming",String.valueOf(statistics.infoSuccessTime - statistics.consumingStartTime));

				if ( statistics.firstFrameTime != -1 ) {
					consumingMap.put("sdkp2pfirstframeconsuming",String.valueOf(statistics.firstFrameTime - statistics.infoSuccessTime));
				}
				else
				{
					consumingMap.put("sdkp2pfirstframeconsuming","");
				}
			}
			else
			{
				consumingMap.put("sdkstreamsdkconsuming","");
				consumingMap.put("sdkp2pfirstframeconsuming","");
			}
			consumingMap.put("adshowconsuming", prerAdStartedTime != -1 ? String.valueOf(prerAdStartedTime - statistics.consumingStartTime) : "");
			consumingMap.put("adfinishconsuming", (prerAdFinishedTime != -1 && prerAdStartedTime != -1) ? String.valueOf(prerAdFinishedTime - prerAdStartedTime) : "");
			// "isadplayend" is -1 with no pre-roll, 0 if it was cut short and 1 if it completed; a
			// recorded ad error type then replaces it.
			if (prerAdStartedTime == -1)
			{
				consumingMap.put("isadplayend", "-1");
			}
			else
			{
				if (StartADNotFinish)
				{
					consumingMap.put("isadplayend", "0");
				}
				else
				{
					consumingMap.put("isadplayend", "1");
				}
			}
			if (adErrorType != -1)
			{
				consumingMap.put("isadplayend", "" + adErrorType);
			}

		} else {
			consumingMap.put("playconsuming","");
			consumingMap.put("programshowconsuming","");
			consumingMap.put("sdkp2pfirstframeconsuming","");
			consumingMap.put("sdkvideoplayconsuming","");
			consumingMap.put("sdkstreamsdkconsuming","");
			consumingMap.put("adshowconsuming", "");
			consumingMap.put("adfinishconsuming", "");
			consumingMap.put("isadplayend", "-1");
		}
		consumingMap.put("errormsg", TextUtils.isEmpty(errorMsg)?"":errorMsg);
		// An empty error code is reported as "0", while an empty message stays "".
		consumingMap.put("errorcode", TextUtils.isEmpty(errorCodeMsg)?"0":errorCodeMsg);
		consumingMap.put("OttPlayerVersion", "6.0.19-develop600-xtvsports40-SNAPSHOT");
		consumingMap.put("firstPlayEngine", String.valueOf(firstPlayEngine));
		consumingMap.put("mediaFileLoadTimeMs", String.valueOf(mediaFileLoadTimeMs));
		consumingMap.put("firstIDRLoadtimeMs", String.valueOf(firstIDRLoadtimeMs));
		// The P2P cost comes from the record filled by infoSuccess.
		consumingMap.put("p2pPrepareCostMs", String.valueOf(statistics.p2pPrepareCostMs));
		if (statistics.videoProps != null && !TextUtils.isEmpty(statistics.videoProps.videoId))
		{
			consumingMap.put("ConsumingVid", statistics.videoProps.videoId);
		}
		else
		{
			consumingMap.put("ConsumingVid", "");
		}
		LogUtils.d(TAG, "[PlayModuleMessenger][buildConsumingMap][map=" + consumingMap.toString() + "]");
	}

	/**
	 * Reports only for records that started consuming, then resets the shared timing and removes
	 * the URL's record.
	 */
	private void sendConsumingMap(MediaPlayInfo info) {

		PlayStatistics statistics = getCurrentStatisticsByInfo(info);
		if (statistics.consumingStartTime == -1)
		{
			return;
		}

		buildConsumingMap(statistics);

		PlayHelper.getInstance().playStopOrCompleted(consumingMap);

		//statistics real play consuming then
		resetConsuming(info.program.url);

	}

	/**
	 * Sends the DRM licence details once per info: clearing isDrmNeedSend prevents repeats from
	 * stop, engine-change or bitrate-change paths.
	 */
	private void sendDrmCustomEvent(VideoProps info)
	{
		if (info != null && info.playInfoRef != null)
		{
			MediaPlayInfo videoInfo = info.playInfoRef.get();
			if (videoInfo != null)
			{
				if (videoInfo.isDrmNeedSend)
				{
					StatisticsParams params = new StatisticsParams();
					params.drmLicense = videoInfo.drmLicense;
					params.drmErrorCode = videoInfo.drmErrorCode;
					params.drmLicenseTime = videoInfo.drmLicenseTime;
					params.drmNemoId = videoInfo.drmNemoId;
					params.isDrm = true;
					params.videoId = info.videoId;
					params.videoName = info.typeName;
					params.vvid = info.vvid;
					videoInfo.isDrmNeedSend = false;
					PlayHelper.getInstance().sendDrmCustomEventSA(params);
				}
			}
		}
	}

	private void sendTrippleCollectionShowEvent()
	{
		PlayHelper.getInstance().sendTrippleCollectionShowEvent();
	}

	/**
	 * Builds the page and carousel properties and sends them serialized as a single string.
	 */
	private void sendTrippleChannelClickEvent(int carouselid)
	{
		HashMap<String, String> mapProperties = new HashMap<>();
		mapProperties.put("pgtp","播放器");
		mapProperties.put("pgnm","播放器-轮播");
		mapProperties.put("carouselid",String.valueOf(carouselid));
		PlayHelper.getInstance().sendTrippleChannelClickEvent(pageNameMapToStr(mapProperties));
	}

	private void sendTrippleProgramClickEvent(int carouselid, String contentid, String columntitle)
	{
		HashMap<String, String> mapProperties = new HashMap<>();
		mapProperties.put("pgtp","播放器");
		mapProperties.put("pgnm","播放器-轮播");
		mapProperties.put("carouselid", String.valueOf(carouselid));
		mapProperties.put("contentid",contentid);
		mapProperties.put("columntitle",columntitle);
		PlayHelper.getInstance().sendTrippleProgramClickEvent(pageNameMapToStr(mapProperties));
	}

	private void sendAdTrackingEvent (AdStatisticsFields data)
	{
		PlayHelper.getInstance().sendAdTrackingEvent(data);
	}

	private void sendAdErrorEvent (AdStatisticsFields data)
	{
		PlayHelper.getInstance().sendAdErrorEvent(data);
	}

	/**
	 * Joins entries as key=value separated by ";" with no trailing separator, for example
	 * "pgtp=...;carouselid=3". The order follows HashMap iteration.
	 */
	private static String pageNameMapToStr(Map<String,String> map)
	{
		Iterator it = map.entrySet().iterator();
		StringBuilder pageName = new StringBuilder();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			pageName.append(pairs.getKey());
			pageName.append("=");
			pageName.append(pairs.getValue());
			if (it.hasNext()) {
				pageName.append(";");
			}
		}
		return pageName.toString();
	}

	private void failStart(String videoId,String vvid,String userType,String bwType,String cdnIp,long playerFsmStartedTime){
	}
}
