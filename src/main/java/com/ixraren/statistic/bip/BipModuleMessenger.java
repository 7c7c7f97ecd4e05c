/*
 * Turns player messages into StatisticsManager reports. init hands callback to the base class's
 * init under the name "bipThread", and release calls destroy. Each message that carries a
 * VideoProps in obj4 replaces the stored props, and messages without one reuse the last stored
 * props. Flags for an engine switch or a definition switch suppress prepared and stop reports
 * while a switch is in progress. isStart and isStopped pair each prepared report with at most one
 * stop report.
 */
package com.ixraren.statistic.bip;

import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Msg;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.statistic.VideoProps;

public class BipModuleMessenger extends BaseObserverManager {

    public static final String TAG = "BipModuleMessenger";
    /**
     * volatile because the reference is replaced on every message that carries obj4 and is then
     * read again in doStop.
     */
    private volatile VideoProps videoProps;

    /**
     * True from 3003 or 3007 until 3004, 3008 or a reset. While it is true, buffering events keep
     * the current seekType instead of forcing -1.
     */
    private boolean onPlayerSeekingChangeFt = false;

    private boolean isStopped = false;

    /**
     * 0 means no time has been recorded yet. It is set once by prepareTime and cleared after the
     * prepared report.
     */
    private long playPreparedTime = 0;

    private boolean isStart = false;

    private boolean isChangeEng = false;
    private boolean isChangeFt = false;
    private long changeFtStartMillis;
    /**
     * Starts at 0. Only the buffering-start branch assigns it, setting -1 outside a seek or
     * definition-switch window.
     */
    private int seekType;

    public void init() {
        init("bipThread", callback);
    }

    public void release() {
        destroy();
    }

    ActionCallback callback = new ActionCallback() {
        @Override
        public void update(Observable observable, Msg msg) {
            if (msg == null || observable == null) {
                return;
            }
            LogUtils.d(TAG, "[BipModuleMessenger][update] msgCode: " + msg.msgCode);

            // The needSend check runs only when obj4 is present, but the props are stored either
            // way. Later messages without obj4 therefore proceed with these props.
            if (msg.obj4 != null) {
                videoProps = (VideoProps) msg.obj4;
                LogUtils.i(TAG, "[BipModuleMessenger][update] video props: " + videoProps.toString());

                if (videoProps != null && videoProps.needSend == false) {
                    LogUtils.d(TAG, "skipped, maybe video info of detail.api is incorrect");
                    return;
                }
            }
            // Every message is ignored until some message has supplied props.
            if (videoProps == null) {
                return;
            }

            switch (msg.msgCode) {
                case 2:
                    // An error clears the switch flags, so an interrupted switch cannot suppress
                    // later prepared or stop reports.
                    resetChangeEngFTValue();
                    StatisticsManager.getInstance().onError(videoProps.errorCode);
                    break;
                case 4:
                    // A prepared event during a switch is not counted as a new play start.
                    if(isChangeEng || isChangeFt)break;
                    isStopped = false;
                    // playPreparedTime is reset to 0 below, so each report gets the time of the
                    // current message.
                    prepareTime();
                    StatisticsManager.getInstance().onPreStarted(videoProps.vvid,
                            videoProps.videoId,
                            videoProps.collectionId,
                            videoProps.sectionId,
                            videoProps.sectionTitle,
                            videoProps.sourceType,
                            videoProps.type,
                            videoProps.typeName,
                            videoProps.userType,
                            playPreparedTime);

                    StatisticsManager.getInstance().onPrepared(videoProps.currentFt,
                            videoProps.bitrate,
                            videoProps.bwType,
                            videoProps.cdnIP,
                            videoProps.sessionId,
                            videoProps.sessionCode);
                    isStart = true;
                    playPreparedTime = 0;
                    break;
                case 6:
                // Both codes go through doStop, which reports at most once per start.
                case 3010:
                    doStop();
                    break;
                case 3001: { // 缓冲开始
                    if (!onPlayerSeekingChangeFt) {
                        seekType = -1;
                    }
                    StatisticsManager.getInstance().onBufferingStart(seekType);
                    break;
                }
                case 3002: { // 缓冲结束
                    StatisticsManager.getInstance().onBufferingEnd(seekType);
                    break;
                }
                case 3003: { // 切换清晰度开始
                    onPlayerSeekingChangeFt = true;
                    isChangeFt = true;
                    changeFtStartMillis = System.currentTimeMillis();
                    break;
                }
                case 3004: { // 切换清晰度结束
                    onPlayerSeekingChangeFt = false;
                    isChangeFt = false;
                    // For example, a start at 1000 and an end at 1800 give 800 ms. A 3004 that
                    // arrives without a 3003 uses a start of 0.
                    long cost = System.currentTimeMillis() - changeFtStartMillis;
                    StatisticsManager.getInstance().onChangeFtEnd(cost);
                    break;
                }
                case 3005: // 切换引擎开始
                    isChangeEng = true;
                    break;
                case 3006: // 切换引擎结束
                    isChangeEng = false;
                    break;
                // 3007 and 3008 toggle only the seek flag, so they change seekType handling but
                // never suppress prepared or stop reports.
                case 3007:
                    onPlayerSeekingChangeFt = true;
                    break;
                case 3008:
                    onPlayerSeekingChangeFt = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * synchronized so that the check and update of isStopped and isStart cannot interleave between
     * callers. It returns early during a switch, or when stopType is CHANGE_ENGINE or CHANGE_FT.
     */
    private synchronized void doStop() {
        // 切换引擎不触发停止
        if(isChangeEng || isChangeFt)return;
        try {
            if(videoProps != null && videoProps.stopType != null) {
                LogUtils.i(TAG, "PLAYER_FSM_STOPPED" + videoProps.stopType.name());
                if (IPlayer.StopType.CHANGE_ENGINE.equals(videoProps.stopType)
                        || IPlayer.StopType.CHANGE_FT.equals(videoProps.stopType)){
                    return;
                }
            }
        }catch (Exception e){
            // Any exception while checking stopType aborts the stop without a report.
            LogUtils.e(TAG, "[BipModuleMessenger][doStop][Exception:]" + e.toString());
            return;
        }
        resetChangeEngFTValue();
        // For example, message 6 followed by 3010 yields a single onVideoStop, and another stop
        // can only be reported after a new prepared event.
        if(!isStopped && isStart){
            isStopped = true;
            StatisticsManager.getInstance().onVideoStop(videoProps.currentFt,
                    videoProps.bitrate,
                    videoProps.bwType,
                    videoProps.cdnIP,
                    videoProps.sessionId,
                    videoProps.sessionCode,
                    videoProps.videoStopCode);
            isStart = false;
        }
    }

    private void prepareTime(){
        if(playPreparedTime == 0){
            playPreparedTime = System.currentTimeMillis();
        }
    }

    private void resetChangeEngFTValue(){
        onPlayerSeekingChangeFt = false;
        isChangeFt = false;
        isChangeEng = false;
    }

}
