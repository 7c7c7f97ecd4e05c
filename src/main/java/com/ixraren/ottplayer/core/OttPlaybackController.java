/*
 * Drives playback of offered programs. offer stores a pending state for each program, may request
 * a preroll ad, and starts source preparation; the program manager receives the prepared info only
 * on the second tryPreloadProgram call for that program. Status callbacks set currentInfo and
 * serverTimeInfo, and getPosition and getDuration then turn the engine position into a live
 * timeline from server and local timestamps. Listener notifications run as small tasks on
 * msgHandler, so they arrive in posting order on its thread. releaseController tears down ads and
 * preparation, then posts a last task that clears the current program and quits the handler
 * thread.
 */
package com.ixraren.ottplayer.core;

import android.text.TextUtils;

import com.ixraren.ottplayer.ad.AdPosition;
import com.ixraren.ottplayer.ad.DataService;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.ottplayer.ad.entity.FreshAdBean;
import com.ixraren.ottplayer.ad.fresh.FreshAdControl;
import com.ixraren.ottplayer.ad.fresh.IFreshAdControl;
import com.ixraren.ottplayer.ad.utils.DataCommon;
import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.ottplayer.entity.play.PPMediaSourceBean;
import com.ixraren.ottplayer.error.SdkError;
import com.ixraren.ottplayer.error.Type;
import com.ixraren.ottplayer.prepare.MediaPreparer;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaPlayInfo;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.Program;
import com.ixraren.protocols.iplayer.ResizeMode;
import com.ixraren.protocols.iplayer.StatesEnu;
import com.ixraren.protocols.logger.Logger;
import com.ixraren.protocols.utils.ApplogManager;
import com.ixraren.protocols.utils.CollectionUtils;
import com.ixraren.protocols.utils.TimeUtil;
import com.mivaro.ottstatistics.StatisticsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * player controller
 *
 */
public class OttPlaybackController extends BaseSceneController {
    /**
     * ad control
     */
    protected IFreshAdControl freshAdControl;
    /**
     * pp live program
     */
    Program currentProgram;
    /**
     * current media info
     */
    volatile MediaPlayInfo currentInfo;
    /**
     * media preparer
     */
    private MediaPreparer preloader;
    /**
     * server time info,only live play use this attr
     */
    private volatile PPMediaSourceBean serverTimeInfo;
    /**
     * last play position
     */
    private int lastPosition;
    /**
     * the first play time for live by local
     */
    private long firstPlayTs = 0;

    /**
     * pending programs
     */
    HashMap<Program, Object> pendingTasks = new HashMap<>();
    /**
     * pending ad programs
     */
    private HashMap<Program, List<Program>> adProgramsByProgram = new HashMap<>();


    /**
     * init the preLoader
     */
    private MediaPreparer getPreloader() {
        // Created lazily, and shared with ensurePreloader through the same field, so status
        // reporting and preparation use one MediaPreparer.
        if (preloader == null) {
            preloader = new MediaPreparer();
        }
        return preloader;
    }

    /**
     * preload the program if prepared ,or waiting the ad end ,execute preLoad the program
     */
    final void tryPreloadProgram(Program program) {
        if (program == null) {
            return;
        }
        // Programs never offered, or already dropped by remove(), are ignored, so late ad
        // callbacks for them do nothing.
        if (!pendingTasks.containsKey(program)) {
            return;
        }
        // Only source type 0 programs are stored with a PendingProgramState (offer stores a bare
        // MediaPlayInfo otherwise), so callers pass such programs here.
        PendingProgramState media = (PendingProgramState) pendingTasks.get(program);
        // Only exactly the second call continues. For example, an ad error arrives first and the
        // count becomes 1, so the call returns; the next call makes it 2 and proceeds. A third or
        // later call returns, so the info is added at most once.
        if (media.loadCount.incrementAndGet() != 2) {
            return;
        }
        // If the count reaches 2 while info is still null, nothing is added, and later calls
        // cannot retry because the count is already past 2.
        if (media.info != null) {
            // Live programs that have preroll ad items are held back here; onAdCountDownFinish
            // adds them when the ad countdown ends.
            if (media.adItems != null && !media.adItems.isEmpty() && media.info.mediaType == MediaType.LIVE) {
                // not prepare ,in case of server delay the program
                loggerDebug("onPPMediaAdEvent", "this program is live,should not preload in case of program delay ");
            } else {
                programManager.addInfo(media.info);
            }
        }
    }

    /**
     * init media preparer
     */
    final MediaPreparer ensurePreloader() {
        // Same lazy creation as getPreloader; both fill the single preloader field.
        if (preloader == null) {
            preloader = new MediaPreparer();
        }
        return preloader;
    }
    /***************************************************************************
     *  play method
     ***************************************************************************/
    /**
     * request ad if need,or prepare the program and wait the user to play
     *
     * @param program pp live program
     */
    @Override
    public boolean offer(Program program, boolean isAdd) {
        loggerDebug("offer", "method invoked!," + "with program url:" + program.url + ",requestAd:" + isAdd + ",startOffset:" + program.startOffset);
        // Posted before any state changes, so listeners learn of the program on the handler thread
        // while offer carries on in the caller's thread.
        msgHandler.post(new ProgramOfferTask(this, program));
        currentProgram = program;
        // Resetting the manager drops whatever was queued before. Entries for earlier programs in
        // pendingTasks are not removed.
        programManager.reset();
        if (program.getSourceType() == 0) {
            // A fresh state with count 0 is stored before the ad request, because the ad callbacks
            // look it up through currentProgram.
            pendingTasks.put(program, new PendingProgramState());

            if (isAdd) {
                // An earlier ad control is released before a new one replaces it.
                if (null != freshAdControl) {
                    freshAdControl.releaseAdControl();
                }
                AdParam adParam = buildAdParam(program.videoParams, staticParams, AdPosition.VAST_PREROLL_AD, program.vvid);
                freshAdControl = new FreshAdControl(mContext, this);
                freshAdControl.requestAd(adParam, AdPosition.VAST_PREROLL_AD, 0);
            } else {
                // With no ad requested, this call stands in for the ad step, so the count goes to
                // 1 and waits for the other call.
                tryPreloadProgram(program);
            }
            // Source preparation starts in both branches, whether or not an ad was requested.
            preloadProgramSource(program);
        } else {
            // Other source types skip ads and preparation. The url is used as given, and the info
            // is stored directly in pendingTasks, not wrapped in a PendingProgramState, and queued
            // at once.
            MediaPlayInfo mi = new MediaPlayInfo();
            mi.program = program;
            mi.url = program.url;
            msgHandler.post(new InfoOfferTask(this, program, mi));
            pendingTasks.put(program, mi);
            programManager.addInfo(mi);

        }
        // Returns true on every path.
        return true;
    }

    /**
     * preload the pptv program
     *
     * @param program the pptv program
     */
    private void preloadProgramSource(Program program) {
        // Uses the shared preparer, and passes this controller to each of the three offer-time
        // callbacks.
        ensurePreloader().preparePPMedia(mContext, program, staticParams
                , new StartPlayCallback(this, program), new StartPeerInfoCallback(this), new DataRequestCallback(this));
    }

    /*Build AdParam*/
    private AdParam buildAdParam(HashMap<String, String> videoParams, HashMap<String, String> commParams, String position, String vvid) {

        // The ad duration is a fixed DataCommon constant, not the program's length, for every
        // position built here.
        long duration = DataCommon.DETAIL_LIVE_TOTALTIME;
        AdParam adParam = new AdParam(position, vvid, "", videoParams.get("cateId"), duration);
        // vid comes from the statistics tool's system data, not from videoParams.
        adParam.vid = (String) StatisticsTools.getSystemData().get("vid");
        // mediaType keeps AdParam's default unless videoParams holds a non-empty media_type.
        if (videoParams.containsKey("media_type") && !TextUtils.isEmpty(videoParams.get("media_type"))) {
            adParam.mediaType = videoParams.get("media_type");
        }
        adParam.setChid(videoParams.get("channel_id"));
        adParam.sectionId = videoParams.get("sectionId");
        adParam.appid = commParams.get("appid");

        adParam.setClientId(videoParams.get("clientId"));
        //----------------------------------call DataService to ini data----------------------------------
        DataService.sdkVer = "6.0.19-develop600-xtvsports40-SNAPSHOT";//设置sdk版本
        DataService.setChannel(commParams.get("app_channel_id"));
        DataService.setPlatForm(commParams.get("ad_platform"));
        //----------------------------------call DataService to ini data end----------------------------------
        DataService.username = videoParams.get("username");
        // A missing userType defaults to "0"; an empty string is kept as it is.
        DataService.userkind = videoParams.get("userType") == null ? "0" : videoParams.get("userType");
        return adParam;
    }

    /***************************************************************************
     *  media controller
     ***************************************************************************/
    @Override
    public void changeFt(final IPlayer.Definition ft) {
        // ft.ordinal() is evaluated for the log before any check, so ft must not be null.
        loggerVerbose("changeFt(final IPlayer.Definition " + ft + "," + ft.ordinal() + ")", "method invoked");

        if (currentInfo == null) {
            loggerError("changeFt", "this action is not in the correct stats(current media info is null),abort ");
            return;
        }
        // Only source type 0 programs can change definition. The available definitions are the
        // keys of the source bean's urls map.
        if (currentInfo.program.getSourceType() == 0) {
            if (currentInfo.ppMediaSourceBean == null || ((PPMediaSourceBean) currentInfo.ppMediaSourceBean).urls == null) {
                loggerError("changeFt", "change ft failed," + "reason: " + (currentInfo.ppMediaSourceBean == null ? " play obj is null" : ((PPMediaSourceBean) currentInfo.ppMediaSourceBean).urls == null ? "urls is null" : " "));
                return;
            }
            if (((PPMediaSourceBean) currentInfo.ppMediaSourceBean).urls.containsKey(ft)) {
                if (currentInfo.currentFt == ft) {
                    loggerError("changeFt", "change ft failed ,the current ft is what you wanted");
                } else {
                    // Each accepted call starts a new thread, so changeFt returns at once and
                    // repeated calls can run at the same time.
                    new Thread(new ChangeFtRunnable(this, ft)).start();
                }
            } else {
                loggerError("changeFt", "change ft failed ,this program doesn't have this  steam,fts:" + ((PPMediaSourceBean) currentInfo.ppMediaSourceBean).urls.toString());
            }
        } else {
            loggerError("changeFt", "invalid action");
        }
    }

    /**
     * Re-prepares an existing play info for seek and engine change, and routes the results to the
     * change-engine callbacks instead of the offer-time ones.
     */
    void preloadMediaInfo(MediaPlayInfo info) {
        ensurePreloader().preparePPMediaInfo(mContext, staticParams, info, new ChangeEngineCallback(this, info),
                new ChangeEnginePeerInfoCallback(this), new ChangeEngineErrorCallback(this));
    }

    /**
     * set picture scale
     *
     * @param type resize type;0(RESIZE_MODE_FIT,default type) || 1  (RESIZE_MODE_FULL_FILL,full screen)
     */
    @Override
    public void changeScale(int type) {
        loggerDebug("changeScale(int index)", "method invoked");
        if (surface != null) {
            loggerDebug("changeScale(int index)", "[changeScale(" + type + ")]");

            // Any type other than SCALE_FULL, including unknown values, falls back to fit.
            if (type != SCALE_FULL) {
                surface.setResizeMode(ResizeMode.RESIZE_MODE_FIT);
            } else {
                surface.setResizeMode(ResizeMode.RESIZE_MODE_FULL_FILL);
            }
        } else {
            loggerDebug("changeScale(int index)", "changeScale fail because disPlayView is empty");
        }

    }

    /**
     * seek to current play index
     *
     * @param position to position
     */
    @Override
    public void seekTo(int position) {
        loggerDebug("seekTo", "method invoked ");
        if (currentInfo != null) {
            // For source type 0 live, a seek restarts from an offset: the current info is cloned,
            // given a start offset counted back from the end, and prepared again.
            if (currentInfo.program.getSourceType() == 0 && currentInfo.mediaType == MediaType.LIVE) {
                MediaPlayInfo info = currentInfo.clone();
                // For example, with duration 3600 and position 3000 the offset is 600. Position 0
                // gives offset 0.
                int offset = position == 0 ? 0 : (getDuration() - position);
                info.startPos.setValue(offset);
                loggerDebug("seek", "seek with offset:" + offset + ",user pos:" + position + ",currentDur:" + getDuration());
                preloadMediaInfo(info);
                // SeekInfoTask pairs this clone with whatever info is current when the task runs.
                msgHandler.post(new SeekInfoTask(this, info));
            } else {
                // Every other case passes the raw position to programManager.setScale.
                programManager.setScale(position);
            }
        } else {
            loggerError("seek()", "current info is null,something wrong");
        }
    }

    /**
     * get the pptv program streams, or null if they are not known yet
     *
     * @param p PPtv program
     * @return definition list;
     */
    public List<IPlayer.Definition> getDefinitions(Program p) {
        // Returns null, not an empty list, when nothing is known: no pending programs, a null
        // program, another source type, or source info that has not arrived yet.
        if (pendingTasks == null || pendingTasks.size() <= 0 || p == null || p.getSourceType() != 0) {
            return null;
        }
        PendingProgramState mip = (PendingProgramState) pendingTasks.get(p);
        if (mip == null) {
            return null;
        }
        MediaPlayInfo info = mip.info;
        if (info == null || info.ppMediaSourceBean == null || ((PPMediaSourceBean) info.ppMediaSourceBean).urls == null) {
            return null;
        }
        return CollectionUtils.set2list(((PPMediaSourceBean) info.ppMediaSourceBean).urls.keySet(), false);
    }

    /**
     * get current play position
     */
    @Override
    public int getPosition() {
        // Without live timing data (no current info, another source type, or no server time info),
        // the engine position is returned directly, with no cap.
        if (currentInfo == null || currentInfo.program.getSourceType() != 0 || serverTimeInfo == null) {
            lastPosition = programManager.getPosition();
            return lastPosition;
        }
        lastPosition = programManager.getPosition();
        // On every call that has live timing data, the position is reported to the preparer's
        // passageway, scaled by 1000 and keyed by this class name and the current url.
        ensurePreloader().getPassageway().setPlayCurrentPos(OttPlaybackController.class.getSimpleName(), currentInfo.url, lastPosition * 1000);
        if (currentInfo.mediaType == MediaType.LIVE) {
            // This is the same test as in getDuration. A startTime of 0, or one later than
            // svrTime, selects the branch that adds the fixed 7200 lead.
            if ((serverTimeInfo.startTime > 0 && serverTimeInfo.startTime > serverTimeInfo.svrTime) ||
                    serverTimeInfo.startTime == 0) {
                // When playback started at the edge, firstPlayTs equals splts plus
                // localTimeOffset. For example, with offset 0, startOffset 10 and engine position
                // 30, the result is 7200 - 10 + 30 = 7220.
                lastPosition = (int) (currentInfo.splts + 7200 - firstPlayTs + lastPosition) - currentInfo.program.startOffset - currentInfo.startPos.getValue();
                loggerVerbose("getPosition", "直播中， 垫片，pos:" + TimeUtil.secToTime(lastPosition) + ",dur:" + (lastPosition) + ",mp_local:" + (serverTimeInfo.svrTime - firstPlayTs) +
                        "(" + serverTimeInfo.svrTime + "," + firstPlayTs + ")" + ",mp_server:" + 7200 + ",nowDur:" + (getDuration()) + ",starTs:" + serverTimeInfo.startTime);
                // Capped at currentInfo.duration, which the getDuration call inside the log
                // message has just refreshed. No lower bound is applied.
                lastPosition = lastPosition > currentInfo.duration ? currentInfo.duration : lastPosition;
                return lastPosition;
            } else {
                // firstPlayTs cancels out, leaving splts - startTime + engine position - startPos.
                // For example, startTime 1000, splts 4600, position 20 and startPos 300 give 3600
                // + 20 - 300 = 3320.
                lastPosition = (int) (firstPlayTs - serverTimeInfo.startTime + currentInfo.splts - firstPlayTs + lastPosition - currentInfo.startPos.getValue());
                loggerVerbose("getPosition", "直播中，pos:" + TimeUtil.secToTime(lastPosition) + ",dur:" + (lastPosition) + ",mp_local:"
                        + (serverTimeInfo.svrTime - firstPlayTs) + ",mp_server:" + (firstPlayTs - serverTimeInfo.startTime)
                        + ",nowDur:" + (getDuration()) + ",shift:" + (currentInfo.startPos.getValue())
                        + ",pend cost:" + (currentInfo.splts + serverTimeInfo.localTimeOffset - serverTimeInfo.svrTime) + ",getPos:" + programManager.getPosition());
                lastPosition = lastPosition > currentInfo.duration ? currentInfo.duration : lastPosition;
                return lastPosition;
            }
        } else {
            // Duration is taken from getDuration only when it is not set yet. The value capped
            // here is the raw engine position.
            if (currentInfo.duration <= 0) {
                currentInfo.duration = getDuration();
            }
            lastPosition = lastPosition > currentInfo.duration ? currentInfo.duration : lastPosition;
            return lastPosition;
        }
    }

    /**
     * get current vod or live program life;
     * for live : end time -start time
     */
    @Override
    public int getDuration() {
        // Each call recomputes and stores currentInfo.duration, which getPosition uses as its cap.
        if (currentInfo == null) {
            return programManager.getDuration();
        } else if (currentInfo.program.getSourceType() != 0 || currentInfo.mediaType != MediaType.LIVE || serverTimeInfo == null) {
            currentInfo.duration = programManager.getDuration();
        } else {
            if ((serverTimeInfo.startTime > 0 && serverTimeInfo.startTime > serverTimeInfo.svrTime) || (serverTimeInfo.startTime == 0)) {
                if (serverTimeInfo.startTime == 0) {
                    // For example, now 10000 s, firstPlayTs 9900 and localTimeOffset 0 give 100 +
                    // 7200 = 7300, which then grows with wall-clock time.
                    currentInfo.duration = (int) ((System.currentTimeMillis() / 1000 - firstPlayTs + serverTimeInfo.localTimeOffset + 7200));// 7200 是 两小时
                    loggerVerbose("getDur", "live_:" + currentInfo.duration + "realTs:" + firstPlayTs);
                } else {
                    // When startTime is ahead of svrTime, the lead is startTime - firstPlayTs +
                    // 7200, plus the seconds elapsed locally since svrTime, adjusted by
                    // localTimeOffset.
                    currentInfo.duration = (int) (serverTimeInfo.startTime - firstPlayTs + 7200 + (System.currentTimeMillis() / 1000 - serverTimeInfo.svrTime + serverTimeInfo.localTimeOffset));
                    loggerVerbose("getDur", "live:" + currentInfo.duration);
                }
            } else {
                // For example, svrTime 5000, startTime 2000 and 60 s elapsed with offset 0 give
                // 3000 + 60 = 3060.
                currentInfo.duration = (int) (serverTimeInfo.svrTime - serverTimeInfo.startTime + (System.currentTimeMillis() / 1000 - serverTimeInfo.svrTime + serverTimeInfo.localTimeOffset));
                loggerVerbose("getDur", "live:" + currentInfo.duration);
            }
        }
        return currentInfo.duration;
    }

    /**
     * get current program play speed
     */
    @Override
    public int getSpeed() {
        // Returns 0 when programManager is null.
        if (programManager != null) {
            return programManager.getSpeed();
        } else {
            loggerError("getSpeed", "programManager is null");
        }
        return 0;
    }

    /**
     * request video ad while on pause
     */
    @Override
    public void showPauseAd(boolean isRequestAd) {
        loggerDebug("showPauseAd", "method invoked ");
        // Pause ads apply only to a current program of source type 0.
        if (currentInfo == null || currentInfo.program.getSourceType() != 0) {
            loggerWarn("showPauseAd", "request pauseAd fail because current program is null or not pptv program");
            return;
        }
        if (isRequestAd) {
            // Unlike offer, an existing ad control is reused here, not released and rebuilt.
            if (null == freshAdControl) {
                freshAdControl = new FreshAdControl(mContext, this);
            }
            AdParam adParam = buildAdParam(currentInfo.program.videoParams, staticParams, AdPosition.VAST_PAUSE_AD, currentInfo.program.vvid);
            freshAdControl.requestAd(adParam, AdPosition.VAST_PAUSE_AD, 0);
        } else {
            if (freshAdControl != null) {
                // With isRequestAd false, the pause DAC is sent with 1; onAdRequestSuccess sends 0
                // once a pause ad arrives.
                freshAdControl.sendPauseDAC(1);
            }
        }
    }

    /**
     * change engine by manual.
     *
     * @param am engine Type
     */
    @Override
    public void changeEngine(int am) {
        loggerDebug("changeEngine()", "method invoked ");
        // Source type 1 programs cannot switch engines; all other types continue.
        if (currentInfo == null || currentInfo.program.getSourceType() == 1) {
            loggerDebug("changeEngine", "change engine error:current program is null or pptv_ad");
            return;
        }
        // PlayerAgent holds the engine index globally. An equal index returns early; otherwise the
        // index is updated before the clone is prepared again.
        if (PlayerAgent.getEngineIndex() == am) {
            loggerDebug("changeEngine", "current engine is what your wanted.bye ~ ~");
            return;
        }
        PlayerAgent.setEngineIndex(am);
        MediaPlayInfo info = currentInfo.clone();
        // The listener receives the same clone object whose startPos is set just below.
        msgHandler.post(new EngineSwitchTask(this, info, am));
        if (info.mediaType == MediaType.VOD)
            info.startPos.setValue(getPosition());
        // Source type 0 live resumes at the same distance back from the end, as in seekTo. For
        // example, duration 3600 and position 3500 give 100.
        if (info.mediaType == MediaType.LIVE && info.program.getSourceType() == 0)
            info.startPos.setValue(getDuration() - getPosition());
        // Only source type 0 live is prepared again; everything else goes straight to the program
        // manager with the adjusted clone.
        if (info.program.getSourceType() != 0) {
            programManager.onPlayInfoReady(info);
        } else {
            if (info.mediaType == MediaType.VOD) {
                programManager.onPlayInfoReady(info);
            } else {
                preloadMediaInfo(info);
            }
        }
    }

    @Override
    public void onAdRequestError(AdStatisticsFields adFields) {
        loggerDebug("onAdRequestError", "--AdStatisticsFields:" + adFields);
        super.onAdRequestError(adFields);
        // An ad failure still counts as the ad step, so the main program can go ahead without ads.
        tryPreloadProgram(currentProgram);
    }

    @Override
    public void onAdRequestSuccess(String adPosition, LinkedHashMap<Program, FreshAdBean> map) {
        loggerDebug("onAdRequestSuccess", "--map size: " + map.size());
        super.onAdRequestSuccess(adPosition, map);

        // A pause ad result only sends the DAC; it doesn't touch the playlist or the pending
        // count.
        if (AdPosition.VAST_PAUSE_AD.equals(adPosition)) {
            if (freshAdControl != null) {
                freshAdControl.sendPauseDAC(0);
            }
            return;//current time is pauseAdtype , return
        }
        List<Program> itemList = new ArrayList<>();
        // Ads keep the LinkedHashMap's insertion order, and indexOf relies on that order in
        // onStatus and clockCallback.
        for (Map.Entry<Program, FreshAdBean> item : map.entrySet()) {
            itemList.add(item.getKey());
        }
        // Keyed by currentProgram, which is the key onStatus and clockCallback use to look the
        // list up.
        adProgramsByProgram.put(currentProgram, itemList);
        List<MediaPlayInfo> playInfoList = new ArrayList<>();
        for (Program pro : itemList) {
            MediaPlayInfo info = new MediaPlayInfo();
            info.program = pro;
            info.url = pro.url;
            playInfoList.add(info);
        }
        // The ads become the playlist only while the program is still pending; adItems lets
        // remove() retire them later.
        if (pendingTasks.containsKey(currentProgram)) {
            PendingProgramState state = (PendingProgramState) pendingTasks.get(currentProgram);
            state.adItems = playInfoList;
            programManager.setPlaylist(playInfoList);
        }
        // Counts the ad step even if the program was removed; tryPreloadProgram ignores programs
        // that are no longer pending.
        tryPreloadProgram(currentProgram);

    }

    @Override
    public boolean remove(Program program) {
        loggerDebug("remove()", "method invoked ");
        // With no current info, remove returns false, even for pending programs.
        if (currentInfo == null) {
            return false;
        }
        // A null program acts on the current item only in DataConfig.test_mode. An item with url
        // type 1 and source type 1 is shut down through the ad control; anything else is retired.
        if (program == null && DataConfig.test_mode) {
            if (freshAdControl != null && currentInfo.program.getUrlType() == 1 && currentInfo.program.getSourceType() == 1) {
                freshAdControl.shutDownAd();
            } else {
                programManager.retire(currentInfo);
            }
            loggerDebug("remove()", "remove current program ");
            return true;
        }
        // For source type 0, every ad item and then the main info are retired before the entry is
        // dropped. state.info may still be null here.
        if (pendingTasks.containsKey(program) && programManager != null) {
            if (program.getSourceType() == 0) {
                PendingProgramState state = (PendingProgramState) pendingTasks.get(program);
                if (state.adItems != null) {
                    for (MediaPlayInfo info : state.adItems) {
                        programManager.retire(info);
                    }
                }
                programManager.retire(state.info);
                pendingTasks.remove(program);
            } else if (pendingTasks.containsKey(program)) {
                // Other source types store the MediaPlayInfo itself in pendingTasks.
                programManager.retire((MediaPlayInfo) pendingTasks.get(program));
                pendingTasks.remove(program);
            } else {
                programManager.retire(currentInfo);
            }
            return true;
        }
        loggerDebug("remove()", "remove program:" + (program == null ? "null" : program.url)
                + " fail with pendingTask:" + (pendingTasks != null ? "" + pendingTasks.containsKey(program) : "null"));
        // Reached when the program isn't pending or programManager is null.
        return false;
    }

    @Override
    public void onAdNonExistent() {
        super.onAdNonExistent();
        // A missing ad counts as the ad step, the same as an error.
        tryPreloadProgram(currentProgram);
    }

    @Override
    public void onLocalAdCountDownFinish() {
        super.onLocalAdCountDownFinish();
        loggerDebug("onLocalAdCountDownFinish", "onLocalAdCountDownFinish");
        if (programManager != null && currentInfo != null) {
            // Retires the current info when the local ad countdown ends.
            programManager.retire(currentInfo);
        }
    }

    @Override
    public void onAdCountDownFinish() {
        super.onAdCountDownFinish();
        //for live, the prepared program is added to the playlist once the ad countdown has finished
        loggerDebug("onAdCountDownFinish", "onAdCountDownFinish");
        // Adds the live info that tryPreloadProgram held back. VOD or missing info does nothing
        // here.
        if (!pendingTasks.isEmpty() && pendingTasks.get(currentProgram) != null && ((PendingProgramState) pendingTasks.get(currentProgram)).info != null
                && ((PendingProgramState) pendingTasks.get(currentProgram)).info.mediaType == MediaType.LIVE) {
            loggerDebug("onAdCountDownFinish", "offer");
            programManager.addInfo(((PendingProgramState) pendingTasks.get(currentProgram)).info);
        }
    }

    @Override
    public void onStatus(final int status, final MediaPlayInfo mi) {
        loggerInfo("onStatus:", "status:" + StatesEnu.getName(status) + ",program:" + mi.program.url);
        super.onStatus(status, mi);
        if (mi.program.getSourceType() == 0) {
            // Every status of a source type 0 program is reported to the preparer before any
            // handling below.
            getPreloader().reportP2PStatus(status, mi);
        }
        if (status == 5) {
            // Status 5 makes mi current and refreshes serverTimeInfo from its source bean;
            // getPosition and getDuration read both.
            currentInfo = mi;
            serverTimeInfo = currentInfo.ppMediaSourceBean == null ? null : (PPMediaSourceBean) currentInfo.ppMediaSourceBean;
            // Ads with url type 1 start their countdown from 0 here, using their index in the list
            // stored by onAdRequestSuccess. Ads with url type 0 are counted down in clockCallback.
            if (this.currentInfo.program.getSourceType() == 1 && this.currentInfo.program.getUrlType() == 1) {
                List<Program> adList = adProgramsByProgram.get(currentProgram);
                freshAdControl.countDown(freshAdControl.getAdInfoWithIndex(adList.indexOf(currentInfo.program)), 0);
            }
            //splts plus the local time offset marks the first live play time
            if (serverTimeInfo != null && currentInfo.mediaType == MediaType.LIVE && currentInfo.startPos.getValue() == 0) {
                // Set only when playback starts with startPos 0. A seek or engine change clone
                // with a non-zero startPos keeps the earlier value.
                firstPlayTs = mi.splts + serverTimeInfo.localTimeOffset;
                loggerDebug("onStatus", "set firstZalneRaPlayTs:" + firstPlayTs);
            }
        }
        if (status == 6) {
            if (mi.program.getSourceType() == 0) {
                // Status 6 closes the M3U8 connection for source type 0 and tells the ad control
                // which ad finished for source type 1. The app log is flushed for every program.
                P2PEngineAgent.closeM3U8Connection(mi.url);
            } else if (mi.program.getSourceType() == 1) {
                if (adProgramsByProgram != null) {
                    if (adProgramsByProgram.get(currentProgram) != null) {
                        List<Program> adList = adProgramsByProgram.get(currentProgram);
                        freshAdControl.onCurrentAdFinish(adList.indexOf(mi.program));
                    }
                }
            }
            ApplogManager.getInstance().flush();
        }
        if (status == 2) {
            // Status 2 retires a failing ad so the list continues; a failing main program is
            // reported through onError.
            if (mi.program.getSourceType() == 1) {//skip the error ad program
                loggerError("onStatus", "this ad is on error,skip to next program");
                programManager.retire(mi);
            } else {
                loggerError("onStatus", "this program  is on error,suspend and throw an error code to wait the user to action");
                SdkError pe = new SdkError();
                pe.code_type = Type.TYPE_ENG;
                // urlEnum is E1 when the engine index is 1 and E0 for any other index; the
                // engine's error code goes into code_extra.
                pe.urlEnum = PlayerAgent.getEngineIndex() == 1 ? "E1" : "E0";
                pe.code_extra = "" + mi.errorCode;
                onError(mi, pe);
            }
        }
    }

    @Override
    public void onEvent(int ev, MediaPlayInfo mi) {
        super.onEvent(ev, mi);
        // Events 4 and 5 on source type 0 are reported to the preparer as status 201.
        if ((ev == 4 || ev == 5) && mi.program.getSourceType() == 0) {
            getPreloader().reportP2PStatus(201, mi);
        }
    }

    @Override
    protected boolean clockCallback() {
        // On each tick, a current ad with url type 0 is counted down using the engine position.
        // Returns true on every path.
        if (currentInfo != null && currentInfo.program.getSourceType() == 1 && currentInfo.program.getUrlType() == 0) {
            if (freshAdControl != null) {
                List<Program> adList = adProgramsByProgram.get(currentProgram);
                if (adList != null && adList.size() > 0) {
                    // indexOf gives -1 if the current ad is not in the stored list, and that value
                    // is passed to getAdInfoWithIndex unchanged.
                    freshAdControl.countDown(freshAdControl.getAdInfoWithIndex(adList.indexOf(currentInfo.program)), programManager.getPosition());
                }
            }
        }
        return true;
    }

    @Override
    public void resume() {
        // Items with url type 1 are not resumed, and nothing is resumed when no info is current.
        if (currentInfo != null && currentInfo.program.getUrlType() != 1) {
            super.resume();
        } else {
            loggerWarn("resume", "resume fail because currentInfo is null or urlType is picture");
        }
    }

    @Override
    public void pause() {
        // Same guard as resume: url type 1 items, or no current info, are not paused.
        if (currentInfo != null && currentInfo.program.getUrlType() != 1) {
            super.pause();
        } else {
            loggerWarn("pause", "pause fail because currentInfo is null or urlType is picture");
        }
    }

    @Override
    public void releaseController() {
        Logger.v("releaseController", "do releaseController");
        // Order matters: base release, then the ad control and preparer, then the final task that
        // clears current state and quits the handler thread.
        super.releaseController();
        if (freshAdControl != null) {
            freshAdControl.releaseAdControl();
        }
        if (preloader != null) {
            preloader.stopWasUtil();
        }
        if (msgHandlerThread != null && msgHandler != null) {
            // Posted rather than run inline, so it runs after the notifications already queued.
            msgHandler.post(new ReleaseTask(this));
        }
        freshAdControl = null;
        // After this, onStatus checks adProgramsByProgram for null before its status 6 use.
        adProgramsByProgram = null;
        P2PEngineAgent.addPeerInfoCallback(null, -1);
    }

    @Override
    public void stop(Runnable call) {
        loggerDebug("stop()", "method invoked ");
        if (freshAdControl != null) {
            // Releases the ad control but keeps the reference; releaseController also sets it to
            // null.
            freshAdControl.releaseAdControl();
        }
        super.stop(call);
    }

    /***************************************************************************
     *  temporary storage the program's playlist,ad list &&play list;used for retire
     ***************************************************************************/
    static class PendingProgramState {
        /**
         * Main program info; tryPreloadProgram, getDefinitions and onAdCountDownFinish check it
         * for null.
         */
        MediaPlayInfo info;
        /**
         * Ad infos set by onAdRequestSuccess; remove() retires each one.
         */
        List<MediaPlayInfo> adItems;
        // the program is preloaded once both the ad result and the program source have arrived
        AtomicInteger loadCount = new AtomicInteger(0);

        /**
         * Private, so only the enclosing controller creates instances, which it does in offer.
         */
        private PendingProgramState() {
        }
    }
}
