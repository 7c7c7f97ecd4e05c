/*
 * Collects playback statistics for one player session at a time and reports them through
 * StatisticsTools as two record types. One is a PLAY record, sent once when the session is set up
 * and again with final totals when playback stops. The other is a PLAYONLINE record, sent at
 * start, on each later sendOnline call and at the end. onPlayStart seeds the per-session fields,
 * builds both maps and may start a Timer. onBufferStart/onBufferEnd add to the running buffer
 * counters. playStopOrCompleted closes the session, which clears the timer and all counters. Extra
 * key/value maps can be queued per program in static tables beforehand; separate helpers send
 * one-off custom, exposure and click events.
 */
package com.ixraren.statistic.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixraren.ottplayer.ad.entity.AdStatisticsFields;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.PlayURL;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SystemUtil;
import com.ixraren.statistic.VideoProps;
import com.ixraren.statistic.bip.StatisticsManager;
import com.mivaro.ottstatistics.StatisticsTools;
import com.mivaro.ottstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class PlayHelper {

    public static final String TAG = "PlayHelper--";
    public static final String DRM_MARLIN = "drm_marlin";

    /**
     * Timer start delay and repeat period in milliseconds: 5 * 60 * 1000 = 300000, so a scheduled
     * task first runs at once and then every five minutes.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5 * 60 * 1000;

    /**
     * Static, so setContext on any instance changes the Context used by every instance's
     * StatisticsTools calls.
     */
    private static Context mContext;
    /**
     * Values 2 and 3 are copied into the periodic online "psts"; anything else, including this
     * default of 1, is reported as 4.
     */
    private volatile int playStatus = 1;
    private volatile long playDuration;
    /**
     * Session-wide totals, cleared only by resetValue after the final PLAY report.
     */
    private volatile long bufferDuration;
    private volatile int bufferingCounts;
    private volatile boolean playStart;
    /**
     * The s-prefixed counters, and those below them, cover only the current online interval and
     * are cleared by resetSValue after each PLAYONLINE send.
     */
    private volatile int sBufferingCounts;
    private volatile long sBufferDuration;
    private volatile int seekBufferCount;
    private volatile long seekDuration;

    private volatile long sSeekDuration;

    private int thirdParty;

    private int ftBufferCount;
    private long ftBufferDuration;
    private volatile int mCurrentFt;
    /**
     * -1 means no seek type; onBufferEnd checks 5 and 1, then puts it back to -1.
     */
    private volatile int mSeekType = -1;
    private String playType;

    /**
     * Wall-clock time the current buffering began, or -1 when it began before playStart was set,
     * in which case onBufferEnd counts it as 0 ms.
     */
    private volatile long bufferingStart;
    private volatile int failDefinition;

    private volatile long playerFsmStartedTime;

    private volatile long preparedDuration;
    private volatile boolean sendStart;

    /**
     * Buffering that ends more than 5 s after playerFsmStartedTime; one copy for the PLAY record
     * and one for the online interval.
     */
    private volatile long temBufferCounts;
    private volatile long temBufferDuration;

    private volatile long onlineTemBufferDuration;
    private volatile long onlineTemBufferCounts;

    private ConcurrentHashMap<String, String> playMap;
    /**
     * Created once and refilled in place by setPlayExpandParam, unlike the other maps, which are
     * replaced on each onPlayStart.
     */
    private ConcurrentHashMap<String, String> extPlayMap = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, String> onLineMap;
    private ConcurrentHashMap<String, String> extOnlineMap;

    /**
     * Written on every stop but never read inside this class.
     */
    private static String lastVideoId;

    /**
     * Static queues of extra fields, looked up by param.videoId when a session starts;
     * ConcurrentHashMap rejects null keys and values, so entries must be non-null.
     */
    private static Map<String, HashMap<String, String>> pendingExtStatisticsTask = new ConcurrentHashMap<String, HashMap<String, String>>();
    private static Map<String, HashMap<String, String>> pendingExtOnlineStatisticsTask = new ConcurrentHashMap<String, HashMap<String, String>>();

    private String mCdnIP;

    private Timer mOLTimer;
    private OnlinePlayTask onlinePlayTask;
    private VideoProps videoProps;

    /**
     * Lazily created by getInstance; the constructor is public as well, so other instances can
     * exist and share only the static fields.
     */
    public static volatile PlayHelper playHelper;


    public static synchronized PlayHelper getInstance() {
        if (playHelper == null) {
            playHelper = new PlayHelper();
        }
        return playHelper;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public PlayHelper() {

    }

    /**
     * Queues extra PLAY fields under extraInfo; setPlayExpandParam later merges them when a
     * session's videoId equals that key. A null extraInfo is ignored, while a null extMap makes
     * ConcurrentHashMap.put throw NullPointerException.
     */
    public void setCurrentProgramExtPlayMap(String extraInfo, HashMap<String, String> extMap) {
        Log.d(TAG, "[PlayHelper][setCurrentProgramExtPlayMap][url is "+extraInfo+",\textMap is " + extMap + "]");
        if (extraInfo == null) return;
        pendingExtStatisticsTask.put(extraInfo, extMap);
    }

    public void setCurrentProgramExtOnlineMap(String extraInfo, HashMap<String, String> extMap) {
        if (extraInfo == null) return;
        pendingExtOnlineStatisticsTask.put(extraInfo, extMap);
    }

    /**
     * Starts a session. Order matters: initOnlineExpandParam must build extOnlineMap before
     * setPlayExpandParam copies it. Both use failDefinition, so playFailDefinition has to be
     * called first.
     */
    public void onPlayStart(StatisticsParams param) {
        playerFsmStartedTime = param.playerFsmStartedTime;
        // Time from prepared to started, e.g. started 12500 minus prepared 11000 gives 1500 ms,
        // reported as "pdl".
        preparedDuration = param.playerFsmStartedTime - param.playPreparedTime;
        mCurrentFt = param.ft;

        mCdnIP = param.cdnIP;

        playStatus = 1;
        thirdParty = param.thirdParty;

        if (param.isDrm) {
            sendDrmCustomEventSA(param);
        }

        StatisticsManager.getInstance();
        // When the manager has no payable value, the caller's extraInfo is used instead; the
        // result is sent as "chge".
        String payable = StatisticsManager.getPayable();
        if (TextUtils.isEmpty(payable)) {
            payable = param.extraInfo;
        }
        String source = StatisticsManager.getInstance().getSource();
        // bipSource reads the playType left by the previous onPlayStart, because setPlayType runs
        // only on the next line.
        source = bipSource(playType, source);
        setPlayType(param.typeCode);
        initOnlineExpandParam(param);
        initOnLineParam(param.videoId, param.cdnIP, param.vvid, param.bwType, payable, failDefinition);
        setPlayExpandParam(param);

        initPlayParam(param.videoId, param.vvid, payable, source);
        LogUtils.d(TAG, "[onPlayStart][params]" + param.toString());

        try {
            // The timer is created only for a session with failDefinition == -1 and only if none
            // is running; resetTimer clears it on stop, so the next session can start a new one.
            if (failDefinition == -1
                    && null == mOLTimer) {
                mOLTimer = new Timer();
                onlinePlayTask = new OnlinePlayTask();
                mOLTimer.schedule(onlinePlayTask, DELAY, PERIOD);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * 停播或者播完的时候调用
     */
    public void playStopOrCompleted(StatisticsParams param) {
        // Clearing playStart makes later onBufferStart/onBufferEnd calls ignored until onChangeFt
        // sets it again.
        setPlayStart(false);
        LogUtils.d(TAG, "[PlayHelper][playStopOrCompleted] playPauseDuration-" + param.playPauseDuration
                + "--adPlayDuration-" + param.adPlayDuration + "--seekCount-" + param.seekCount + "-----bufferDuration:" + bufferDuration);
        // Net viewing time, e.g. loadTime 100000 - started 10000 - buffering 3000 - pauses 7000 =
        // 80000 ms. It must be computed before updatePlayParam, whose resetValue zeroes
        // bufferDuration.
        playDuration = param.loadTime - playerFsmStartedTime - bufferDuration - param.playPauseDuration;
        // The final online report goes first and clears the interval counters. The PLAY totals
        // below use separate fields, so they are unaffected.
        sendEndOnline();
        updatePlayParam(param.adPlayDuration, param.seekCount);
        lastVideoId = param.videoId;
    }

    /**
     * Sends the play-consuming custom event.
     *
     * @param map event parameters
     */
    public void playStopOrCompleted(Map<String, String> map) {
        sendPlayConsumingSA(map);
    }

    /**
     * Stores the status that the next periodic online report puts in "psts" (2 or 3 kept,
     * otherwise 4).
     */
    public void playStatus(int statue) {
        playStatus = statue;
        LogUtils.d(TAG, "[PlayHelper][playStatus]---playStatus-" + playStatus);
    }

    /**
     * Records the seek type for the matching onBufferEnd, which classifies the buffer by it.
     */
    public void onBufferStart(int seekType) {
        mSeekType = seekType;
        LogUtils.d(TAG, "[PlayHelper][onBufferStart] seekType--" + seekType + " with playStart=" + playStart);
        // 播放开始之前的缓冲不做统计
        if (playStart) {
            bufferingStart = System.currentTimeMillis();
            bufferingCounts++;
            sBufferingCounts++;
        } else {
            // -1 tells onBufferEnd that this buffer started before counting was on.
            bufferingStart = -1;
        }
    }

    /**
     * The only place that sets playStart to true, so buffer counting begins after the first
     * definition change rather than at onPlayStart.
     */
    public void onChangeFt(StatisticsParams param) {
        setPlayStart(true);
        mCurrentFt = param.ft;
        mCdnIP = param.cdnIP;

        // A DRM event is sent here only when a license result is present (drmLicense not -1);
        // onPlayStart sends one for every DRM start.
        if (param.isDrm && -1 != param.drmLicense) {
            sendDrmCustomEventSA(param);
        }
    }

    public void playFailDefinition(int failDef) {
        failDefinition = failDef;
    }

    public void onBufferEnd(int seekType) {
        long endTime = System.currentTimeMillis();
        if (playStart) {
            // Elapsed buffer time, cast to int and clamped at 0 on the next line, so clock moves
            // backwards add nothing.
            int timesTotalInMillSecond = bufferingStart == -1 ? 0 : (int) (endTime - bufferingStart);
            timesTotalInMillSecond = timesTotalInMillSecond < 0 ? 0 : timesTotalInMillSecond;
            bufferDuration += timesTotalInMillSecond;
            sBufferDuration += timesTotalInMillSecond;
            // Seek type 5 adds to the seek counters and type 1 to the ft counters; any other value
            // counts only as general buffering.
            if (mSeekType == 5) {
                seekBufferCount++;
                seekDuration += timesTotalInMillSecond;
                sSeekDuration += timesTotalInMillSecond;
            } else if (mSeekType == 1) {
                ftBufferCount++;
                ftBufferDuration += timesTotalInMillSecond;
            }
            // 播放开始5S之内的缓冲不计入temp缓冲次数和时长
            if (endTime - playerFsmStartedTime > 5 * 1000) {
                // For example, with the player started at 10000 ms, a buffer ending at 14000 ms is
                // left out here, while one ending at 16000 ms is counted.
                temBufferDuration += timesTotalInMillSecond;
                temBufferCounts++;
                onlineTemBufferDuration += timesTotalInMillSecond;
                onlineTemBufferCounts++;
            }
            LogUtils.d(TAG, "[PlayHelper][onBufferEnd] seekType--" + mSeekType + "--timesTotalInMillSecond--" + timesTotalInMillSecond + "--bufferingCounts--" + bufferingCounts + "--sBufferingCounts--" + sBufferingCounts + "--sBufferDuration--" + sBufferDuration + "--sSeekDuration--" + sSeekDuration + "--seekBufferCount--" + seekBufferCount + "--seekDuration--" + seekDuration + "--onlineTemBufferDuration:" + onlineTemBufferDuration + "--onlineTemBufferCounts:" + onlineTemBufferCounts);
            // Reset so that a later buffer without its own onBufferStart is not misclassified.
            mSeekType = -1;
        }
    }

    private void setPlayStart(boolean playStart) {
        this.playStart = playStart;
        LogUtils.d(TAG, "[PlayHelper]---playStart--" + this.playStart);
    }


    /**
     * Builds a fresh PLAY map with zeroed play and seek fields and sends it at once;
     * updatePlayParam later fills in the real totals and sends it again. ConcurrentHashMap rejects
     * null values, so psr must not be null.
     */
    public void initPlayParam(String vid, String plid, String chge, String psr) {
        playMap = new ConcurrentHashMap<String, String>();
        playMap.put("vdid", vid == null ? "" : vid);
        playMap.put("cate", "");
        playMap.put("plid", TextUtils.isEmpty(plid) ? "" : plid);
        playMap.put("pt", "0");
        playMap.put("pte", "0");
        playMap.put("psr", psr);
        playMap.put("pbt", bufferDuration < 0 ? "0" : "" + bufferDuration);
        // Counts are reported only once total buffering reaches 500 ms, e.g. 3 buffers totalling
        // 400 ms are sent as "0".
        playMap.put("pbc", bufferDuration < 500 ? "0" : "" + bufferingCounts);
        // Prepared duration is filled only when failDefinition is -1, otherwise it is sent empty.
        playMap.put("pdl", failDefinition == -1 ? ("" + preparedDuration) : "");
        playMap.put("dgc", "0");
        playMap.put("dgbt", "0");
        playMap.put("adls", "0");
        playMap.put("isps", "" + failDefinition);
        playMap.put("puid", "");
        playMap.put("tknid", "");
        playMap.put("ptp", "" + this.playType);
        // -2 for the current ft is sent as an empty value.
        playMap.put("br", mCurrentFt == -2 ? "" : ("" + mCurrentFt));
        playMap.put("pgnt", "");
        playMap.put("ctp", "");
        playMap.put("udi", SystemUtil.getDevice());
        playMap.put("um", "");
        playMap.put("chge", chge == null ? "" : chge);
        playMap.put("psts", "1");

        StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.PLAY, playMap, extPlayMap);
        LogUtils.d(TAG, "[PlayHelper] [initPlayParam] playParam:" + playMap.toString());
    }

    /**
     * Builds and sends the first PLAYONLINE report of a session, with the same 500 ms rule for the
     * buffer count as the PLAY map.
     */
    private void initOnLineParam(String vid, String cdnIP, String plid, int bwType, String chge, int playNormal) {
        onLineMap = new ConcurrentHashMap<String, String>();
        onLineMap.put("vdid", vid == null ? "" : vid);
        onLineMap.put("cate", "");
        onLineMap.put("plid", TextUtils.isEmpty(plid) ? "" : plid);
        onLineMap.put("pbc", sBufferDuration < 500 ? "0" : "" + sBufferingCounts);
        onLineMap.put("pbt", sBufferDuration < 0 ? "0" : "" + sBufferDuration);
        onLineMap.put("cdnip", cdnIP == null ? "" : cdnIP);
        onLineMap.put("br", mCurrentFt == -2 ? "" : ("" + mCurrentFt));
        onLineMap.put("bwtp", bwType == -1 ? "" : "" + bwType);
        onLineMap.put("pgnt", "");
        onLineMap.put("ctp", "");
        onLineMap.put("ptp", "" + this.playType);
        onLineMap.put("dgbc", "0");
        onLineMap.put("dgbt", "0");
        onLineMap.put("pdl", playNormal == -1 ? ("" + preparedDuration) : "");
        onLineMap.put("chge", chge == null ? "" : chge);
        onLineMap.put("psts", "1");

        StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.PLAYONLINE, onLineMap, extOnlineMap);
        // Makes the next sendOnline skip once, because this start report has just been sent.
        sendStart = true;
        LogUtils.d(TAG, "[PlayHelper] [initPlayParam] onLineParam:" + onLineMap.toString());
    }

    /**
     * Always replaces extOnlineMap, leaving it empty when videoId is empty, then adds err, format
     * and any queued online extras, which may overwrite those two keys.
     */
    private void initOnlineExpandParam(StatisticsParams param) {

        extOnlineMap = new ConcurrentHashMap<String, String>();
        if (TextUtils.isEmpty(param.videoId)) {
            return;
        }
        HashMap<String, String> currentExtOnlineMap = pendingExtOnlineStatisticsTask.get(param.videoId);
        // The error code is included only for a session with failDefinition not -1.
        extOnlineMap.put("err", failDefinition != -1 ? ("" + param.errorCode) : "");
        extOnlineMap.put("format", getFormat());
        if (null != currentExtOnlineMap) {
            extOnlineMap.putAll(currentExtOnlineMap);
        }
        LogUtils.d(TAG, "[PlayHelper] [initExpandParam] extOnlineMap:" + extOnlineMap.toString());
    }

    /**
     * Copies the interval counters into the online maps; the callers send and then reset them.
     */
    private void updateOnlineParam() {
        if (null != onLineMap) {
            onLineMap.put("pbt", sBufferDuration < 0 ? "0" : "" + sBufferDuration);
            onLineMap.put("pbc", sBufferDuration < 500 ? "0" : "" + sBufferingCounts);
            onLineMap.put("dgbc", "" + seekBufferCount);
            onLineMap.put("dgbt", sSeekDuration < 0 ? "0" : "" + sSeekDuration);
            // Unlike the init maps, a -2 ft is written here as "-2", not as an empty value.
            onLineMap.put("br", "" + mCurrentFt);
            onLineMap.put("cdnip", mCdnIP == null ? "" : mCdnIP);
            if (null != extOnlineMap) {
                extOnlineMap.put("tem_pbt", onlineTemBufferDuration >= 0 ? ("" + onlineTemBufferDuration) : "" + 0);
                extOnlineMap.put("tem_pbc", "" + onlineTemBufferCounts);
            }
        }
    }

    /**
     * Sends one PLAYONLINE interval report. The first call after onPlayStart only clears sendStart
     * and sends nothing, and then the interval counters are not reset either.
     */
    public void sendOnline() {
        if (sendStart) {
            sendStart = false;
            return;
        }
        updateOnlineParam();
        if (null != onLineMap) {
            onLineMap.put("psts", playStatus == 2 || playStatus == 3 ? ("" + playStatus) : ("" + 4));
            StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.PLAYONLINE, onLineMap, extOnlineMap);
            LogUtils.d(TAG, "[PlayHelper] [sendOnline] onLineMap:" + onLineMap.toString() + "--extOnlineMap:" + extOnlineMap.toString());
        }
        resetSValue();
    }

    /**
     * Final PLAYONLINE report with "psts" 5; the timer is cancelled first so no periodic report
     * can follow the end report.
     */
    private void sendEndOnline() {
        resetTimer();
        updateOnlineParam();
        if (null != onLineMap) {
            onLineMap.put("psts", "" + 5);
            StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.PLAYONLINE, onLineMap, extOnlineMap);
            LogUtils.d(TAG, "[PlayHelper] [sendEndOnline] onLineMap:" + onLineMap.toString() + "--extOnlineMap:" + extOnlineMap.toString());
        }
        resetSValue();
    }

    /**
     * Sends the final PLAY map, e.g. pte 80000 plus a 15000 ms ad gives pt 95000, then clears the
     * timer and the session counters. With no playMap nothing is sent, but the reset still
     * happens.
     */
    private void updatePlayParam(long adPlayDuration, int seekCount) {
        if (null != playMap) {
            // PT（播放总时长） = PTE（播放时长）+ 正片前的广告时长
            playMap.put("pt", (playDuration + adPlayDuration) < 0 ? "0" : "" + (playDuration + adPlayDuration));
            playMap.put("pte", playDuration < 0 ? "0" : "" + playDuration);
            playMap.put("pbt", bufferDuration < 0 ? "0" : "" + bufferDuration);
            playMap.put("pbc", bufferDuration < 500 ? "0" : "" + bufferingCounts);
            playMap.put("dgc", "" + seekCount);
            playMap.put("dgbt", "" + seekDuration);
            playMap.put("isps", "" + failDefinition);
            playMap.put("br", "" + mCurrentFt);
            playMap.put("psts", "" + 5);
            if (null != extPlayMap) {
                extPlayMap.put("tem_pbt", temBufferDuration >= 0 ? ("" + temBufferDuration) : "" + 0);
                extPlayMap.put("tem_pbc", "" + temBufferCounts);
                extPlayMap.put("format", getFormat());
            }

            StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.PLAY, playMap, extPlayMap);
            LogUtils.d(TAG, "[PlayHelper] [updatePlayParam] playMap: " + playMap.toString() + "--exPlayMap:" + extPlayMap.toString());
        }
        resetTimer();
        resetValue();
    }

    /**
     * Returns the format of the URL whose definition ordinal matches the one derived from
     * videoProps.currentFt, or an empty string when any reference, map or format is missing.
     */
    private String getFormat() {
        if (videoProps != null && videoProps.playInfoRef != null
                && videoProps.sourceBeanRef != null && videoProps.sourceBeanRef.get() != null) {
            TreeMap<IPlayer.Definition, PlayURL> urls = videoProps.sourceBeanRef.get().urls;
            if (urls != null) {
                for (IPlayer.Definition definition : urls.keySet()) {
                    if (IPlayer.Definition.getDefinitionViaFt(videoProps.currentFt)
                            .ordinal() == definition.ordinal()
                            && null != urls.get(definition)
                            && null != urls.get(definition).format) {
                        return urls.get(definition).format;
                    }
                }
            }
        }
        return "";
    }

    /**
     * When videoId is empty it returns before clearing, so extPlayMap keeps the previous session's
     * entries.
     */
    private synchronized void setPlayExpandParam(StatisticsParams param) {
        if (TextUtils.isEmpty(param.videoId)) {
            return;
        }
        extPlayMap.clear();
        // Starts from the online extras, so err and format also appear in the PLAY extras, with
        // queued PLAY extras overriding matching keys.
        extPlayMap.putAll(extOnlineMap);
        HashMap<String, String> currentExtPlayMap = pendingExtStatisticsTask.get(param.videoId);
        Log.d(TAG, "[PlayHelper][setPlayExpandParam][currentExtPlayMap is "+currentExtPlayMap+",\tvideoId is "+param.videoId+"]");
        if (currentExtPlayMap != null && !currentExtPlayMap.isEmpty()) {
            try {
                extPlayMap.putAll(currentExtPlayMap);
            } catch (Exception e) {
                LogUtils.e(TAG, "[PlayHelper] [setPlayExpandParam] [Exception:" + e.toString());
            }
        }
        LogUtils.d(TAG, "[PlayHelper] [setPlayExpandParam] setPlayExpandParam:" + extPlayMap.toString());
    }

    /**
     * Type 1 becomes "2", 0 becomes "1" and any other value is stored as an empty string, which
     * initPlayParam and initOnLineParam send as "ptp".
     */
    private void setPlayType(int type) {
        if (1 == type) {
            this.playType = "2";
        } else if (0 == type) {
            this.playType = "1";
        } else {
            this.playType = "";
        }
    }

    /**
     * Overrides the source to "411" or "41" for the listed playType values; otherwise the given
     * source is returned, with null turned into an empty string.
     */
    private String bipSource(String playType, String source) {
        if ("3".equals(playType) && "411".equals(source)) {
            return "411";
        } else if ("5".equals(playType)) {
            return "41";
        }
        return source == null ? "" : source;
    }

    /**
     * Cancels and drops both the Timer and its task; safe to call repeatedly because each field is
     * checked for null.
     */
    private void resetTimer() {
        if (null != mOLTimer) {
            mOLTimer.cancel();
            mOLTimer = null;
        }
        if (null != onlinePlayTask) {
            onlinePlayTask.cancel();
            onlinePlayTask = null;
        }
    }


    /**
     * Clears the session totals after the final PLAY report; seekBufferCount is not among them
     * because resetSValue clears it.
     */
    private void resetValue() {
        bufferDuration = 0L;
        bufferingCounts = 0;
        seekDuration = 0L;
        ftBufferDuration = 0L;
        ftBufferCount = 0;
        preparedDuration = 0;
        temBufferCounts = 0;
        temBufferDuration = 0;
    }

    /**
     * Clears the online interval counters after every online report, so each report carries only
     * what happened since the previous one.
     */
    private void resetSValue() {
        seekBufferCount = 0;
        sBufferDuration = 0L;
        sBufferingCounts = 0;
        sSeekDuration = 0L;
        onlineTemBufferDuration = 0;
        onlineTemBufferCounts = 0;
    }

    public void setVideoProps(VideoProps videoProps) {
        this.videoProps = videoProps;
    }

    /**
     * A null map is logged and dropped without sending.
     */
    private void sendPlayConsumingSA(Map<String, String> params) {
        LogUtils.d(TAG, "sendPlayConsumingSA");
        if (null == params) return;
        LogUtils.d(TAG, "sendPlayConsumingSA map " + params.toString());
        sendCustomEventSA(params);
    }

    private void sendCustomEventSA(Map<String, String> params) {
        LogUtils.d(TAG, "sendCustomEventSA");
        StatisticsTools.setCustomeEvent("51000112", "pgtp=播放器|pgnm=播放器", params);
    }

    /**
     * Sends the DRM result fields as a custom event; a HashMap is used, so null fields such as the
     * name or id are accepted.
     */
    public void sendDrmCustomEventSA(StatisticsParams param) {
        LogUtils.d(TAG, "[PlayHelper][sendDrmCustomEventSA]");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vdid", param.videoId);
        params.put("ft", "" + param.ft);
        params.put("vdnm", param.videoName);
        params.put("DrmLicense", "" + param.drmLicense);
        params.put("DrmError", "" + param.drmErrorCode);
        params.put("DrmLicenseTime", "" + param.drmLicenseTime);
        params.put("nemoid", param.drmNemoId);
        params.put("plid", param.vvid);
        params.put(DRM_MARLIN, "" + "marlin");
        params.put("eid", "DRM");

        LogUtils.d(TAG, "[PlayHelper][sendDrmCustomEventSA][" + params.toString() + "]");
        StatisticsTools.setCustomeEvent("51000112", "pgtp=播放器|pgnm=播放器", params);
    }

    /**
     * Sends a fixed exposure event with a constant curl; setTypeParams is called here without an
     * extras map.
     */
    public void sendTrippleCollectionShowEvent() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curl", "pgtp=播放器;pgnm=播放器-轮播;");
        params.put("exp", "52000198");
        LogUtils.d(TAG, "[PlayHelper][sendTrippleCollectionShowEvent][" + params.toString() + "]");
        StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.EXPOSURE, params);
    }

    public void sendTrippleChannelClickEvent(String curl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curl", curl);
        params.put("exp", "52000199");
        LogUtils.d(TAG, "[PlayHelper][sendTrippleChannelClickEvent][" + params.toString() + "]");
        StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.CLICK, params);
    }

    public void sendTrippleProgramClickEvent(String curl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("curl", curl);
        params.put("exp", "52000200");
        LogUtils.d(TAG, "[PlayHelper][sendTrippleProgramClickEvent][" + params.toString() + "]");
        StatisticsTools.setTypeParams(mContext, StatisticConstant.DataType.CLICK, params);
    }

    /**
     * send ad tracking event.
     */
    public void sendAdTrackingEvent(AdStatisticsFields fields) {
        // Logs and drops a null fields object; other fields are copied as they are, null included.
        LogUtils.d(TAG, "[PlayHelper][sendAdTrackingEvent]");
        if (null == fields) {
            LogUtils.e(TAG, "[PlayHelper][sendAdTrackingEvent][Exception: fiedls is null]");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aci", fields.aci);
        params.put("posId", fields.posId);
        params.put("aid", fields.aid);
        params.put("plf", fields.plf);
        params.put("vv", fields.vv);
        params.put("osv", fields.osv);
        params.put("ver", fields.ver);
        params.put("make", fields.make);
        params.put("url_tp", fields.url_tp);
        params.put("url", fields.url);

        LogUtils.d(TAG, "[PlayHelper][sendAdTrackingEvent][" + params.toString() + "]");
        StatisticsTools.setCustomeEvent("51000112", "pgtp=播放器|pgnm=播放器触发监测url", params);
    }

    /**
     * send ad error event.
     */
    public void sendAdErrorEvent(AdStatisticsFields fields) {
        // Same pattern as sendAdTrackingEvent, but plf is sent under the key "s" and "cnt" is
        // always "1".
        LogUtils.d(TAG, "[PlayHelper][sendAdErrorEvent]");
        if (null == fields) {
            LogUtils.e(TAG, "[PlayHelper][sendAdErrorEvent][Exception: fiedls is null]");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aci", fields.aci);
        params.put("vv", fields.vv);
        params.put("s", fields.plf);
        params.put("posId", fields.posId);
        params.put("osv", fields.osv);
        params.put("ver", fields.ver);
        params.put("make", fields.make);
        params.put("net_tp", fields.net_tp);
        params.put("cnt", "1");
        params.put("et", fields.et);
        params.put("rqul", fields.rqul);
        params.put("rqcd", fields.rqcd);
        params.put("mul", fields.mul);
        params.put("mtp", fields.mtp);
        params.put("aid", fields.aid);
        params.put("lc", fields.lc);
        params.put("rsn", fields.rsn);

        LogUtils.d(TAG, "[PlayHelper][sendAdErrorEvent][" + params.toString() + "]");
        StatisticsTools.setCustomeEvent("51000112", "pgtp=播放器|pgnm=广告未播放成功", params);
    }

    /**
     * Empties both static queues, so sessions started afterwards get no queued extras until new
     * ones are added.
     */
    public void clearExtMap(){
        Log.d(TAG, "[PLayHelper][clearExtMap invoke.]");
        pendingExtOnlineStatisticsTask.clear();
        pendingExtStatisticsTask.clear();
    }

}
