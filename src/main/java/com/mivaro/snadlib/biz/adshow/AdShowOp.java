/*
 * Drives ad playback for one or more display holders. Public request calls become handler
 * messages, each 2xxx message sends an HTTP call whose reply returns as the matching 5xxx message,
 * and a resp method checks the reply with checkRespResult before reporting it through a notify
 * call. Per-holder schedules live in mViewProgramMap under mLock: for each split-screen index, a
 * LongSparseArray maps a day's start millis to that day's DayProgram. A self-reposting 2016 tick
 * reads the clock to switch items, and heartbeats compare server versions to drop and refetch
 * changed programs. Download callbacks update each material's validity, and screenshots merge
 * Activity and TextureView captures into one scaled Base64 image.
 */
package com.mivaro.snadlib.biz.adshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.liulishuo.okdownload.DownloadTask;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.biz.IAdShowOp;
import com.mivaro.snadlib.biz.callbackForUi.NetworkStatusCB;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.entity.AppSwitch;
import com.mivaro.snadlib.entity.AppSwitchList;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.entity.ProgramItemInfo;
import com.mivaro.snadlib.entity.ViewProgramBean;
import com.mivaro.snadlib.net.http.httputil.HttpHelper;
import com.mivaro.snadlib.net.http.requests.device.DeviceLoginRequest;
import com.mivaro.snadlib.net.http.requests.heartbeat.DeviceHearBeatRequest;
import com.mivaro.snadlib.net.http.requests.programdetail.ProgramDetailRequest;
import com.mivaro.snadlib.net.http.requests.queryversion.QueryVersionRequest;
import com.mivaro.snadlib.net.http.requests.screeninfo.StoreScreenAddrRequest;
import com.mivaro.snadlib.net.http.requests.screenshot.UploadScreenshotRequest;
import com.mivaro.snadlib.net.http.requests.store.StoreInfoRequest;
import com.mivaro.snadlib.net.http.responses.BaseAdRespData;
import com.mivaro.snadlib.net.http.responses.BaseRespExt;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.heartbeat.DeviceHearBeatRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;
import com.mivaro.snadlib.net.http.responses.screeninfo.StoreScreenAddrInfoRespData;
import com.mivaro.snadlib.net.http.responses.screenshot.UploadScreenShotRespData;
import com.mivaro.snadlib.net.http.responses.store.StoreInfoRespData;
import com.mivaro.snadlib.utils.AESUtils;
import com.mivaro.snadlib.utils.Base64Util;
import com.mivaro.snadlib.utils.DownloadManager;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.JsonUtil;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.MathUtils;
import com.mivaro.snadlib.utils.MsgUtils;
import com.mivaro.snadlib.utils.NetWorkUtil;
import com.mivaro.snadlib.utils.ResultCodeUtil;
import com.mivaro.snadlib.utils.ShopSPUtils;
import com.mivaro.snadlib.utils.StringUtil;
import com.mivaro.snadlib.utils.TimeUtils;
import com.mivaro.snadlib.utils.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself to DownloadManager.addOnDownloadListener, so the error and complete callbacks
 * below arrive here and are turned into 2015 messages; as a NetworkStatusCB it also pauses or
 * resumes downloads when connectivity changes.
 */
public class AdShowOp extends BaseAdShowOp implements IAdShowOp, NetworkStatusCB {

    private static final String TAG = AdShowOp.class.getSimpleName();

    /**
     * Countdown step in ms. handleTimeOut adds it to the elapsed value carried in arg2 and reposts
     * itself after the same delay, so a countdown advances by one second per tick.
     */
    private static final int INTERVAL_PER_TICK = 1000;

    // 获取视频截图的锁
    private final byte[] mLockValue = new byte[0];

    // 视频截屏的view 存放的是弱引用
    private List<WeakReference<Object>> mVideoViewList = new ArrayList<WeakReference<Object>>();

    // 请求节目单使用
    private final byte[] mLock = new byte[0];
    /**
     * Holder tags in registration order, without duplicates. Every per-holder loop follows this
     * order, and the first non-null entry supplies the device id for screenshot uploads. It is
     * guarded by mLock together with mViewProgramMap.
     */
    private List<Object> mHolderTagList = new ArrayList<>();
    /**
     * Per-holder playback state. ViewProgramBean.getDivideProgramMap maps split index 0..n-1 to a
     * LongSparseArray keyed by a day's start millis.
     */
    private HashMap<Object, ViewProgramBean> mViewProgramMap = new HashMap<>();

    /**
     * Weak reference to the Context most recently passed to setActivityToSCreenshot.
     * captureActivityBmp uses it only when it is an Activity.
     */
    private WeakReference<Object> mScreenshotActivityWF;

    /**
     * The last network state seen by onNetworkStatusResult. It is seeded from PubStaticVar, so the
     * first callback counts as a transition only when it differs from the state at construction.
     */
    private boolean mPreAvailable = PubStaticVar.issNetAvailable();

    // 检查登录切换网卡使用
    private final byte[] mLockProgramId = new byte[0];
    /**
     * Program device ids collected from program-detail requests, without duplicates.
     * reqDeviceHeartBeat sends one heartbeat per entry. Guarded by mLockProgramId.
     */
    private List<String> mProgramIDList = new ArrayList<>();
    /**
     * The last heartbeat version string per program device id; a different value forces a refetch.
     * It is read and written under mLock, not mLockProgramId.
     */
    private HashMap<String, String> mProgramIDTimestampMap = new HashMap<>();

    /**
     * checkAutoSwitch2Wifi wraps its counter after this many calls. With 2016 ticks every 5000 ms,
     * that is about once every 120 s.
     */
    private static final int NET_SWITCH_LOOP = 24;
    private int mNetSwitchCount = 0;

    // 虚拟设备id和设备SN的映射关系
    private HashMap<String, List<String>> mDevSn2VirtualIDMap = new HashMap<>();

    /**
     * Screen size in pixels, -1 until initScreenWAndH reads the display metrics. reqDeviceLogin
     * copies them into a login request whose width is not positive.
     */
    private int mScreenWidth = -1;
    private int mScreenHeight = -1;

    /**
     * Handoff slot between the 2026 handler, which fills it, and the capture methods, which block
     * until notified. It is volatile so the waiting side sees the bitmap written by the handler
     * side.
     */
    private volatile Bitmap mTexttureViewScreenshotBmp;
    /**
     * Monitor for the wait/notifyAll handshake around mTexttureViewScreenshotBmp.
     */
    private byte[] mTextureViewScreenshotLock = new byte[0];

    /**
     * Set by 2013 messages or by resetToCheckProgram, and returned by getFailedToReplayFlag. A
     * single flag is shared by all tags.
     */
    private volatile boolean mResetToCheckProgramFlag;
    private volatile boolean mWifiConnect;
    /**
     * Incremented once for each non-empty screenshot image, before the upload is sent.
     */
    private int mUploadCOunt = 0;

    /**
     * The listener is registered first so download results reach this object. startHearBeat(0)
     * then queues an immediate 2021 message; since each 2021 and 5021 schedules another,
     * heartbeats run from construction onward.
     */
    public AdShowOp() {
        DownloadManager.getInstance().addOnDownloadListener(this);
        startHearBeat(0);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs when the network comes back. For each holder not already waiting on a program request,
     * it requests today's program if any split whose array exists has no entry for today. Splits
     * with no array are skipped, and the break limits this to one request per holder.
     */
    private void checkCurDayProgramWhenByNetStatus() {
        long todayMillis = AdHelperUtil.getDayStartMillis(PubStaticVar.currentTimeMillis());
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            for (int k = 0; k < holderNum; k++) {
                Object holdTag = mHolderTagList.get(k);
                if (holdTag == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                if (viewProgramBean == null) {
                    continue;
                }
                // A holder flagged as requesting has a fetch in flight; respProgramDetail or
                // reqProgramDetail clears the flag, so skipping it avoids a duplicate request.
                if (viewProgramBean.isRequesting()) {
                    continue;
                }
                int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                for (int i = 0; i < num; i++) {
                    LongSparseArray<DayProgram> per = viewProgramBean.getDivideProgramMap().get(i);
                    // 只要有一个分屏没有节目单，则请求
                    if (per != null && per.get(todayMillis) == null) {
                        // Type 0 with no delay: reqProgramDetail records 0 as the request type, so
                        // respProgramDetail starts downloads at once and reports through
                        // notifyProgramDetailResult.
                        requestDayProgramByMills(holdTag, todayMillis, 0, 0);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onNetworkStatusResult(boolean netStatus) {
        if (netStatus) {  // 网络可用
            // 首先恢复播放位置
            resetPosition();
            // 开始下载任务
            DownloadManager.getInstance().resumeAll();
        } else {
            // 暂停下载
            DownloadManager.getInstance().pauseAll();
        }
        // Downloads are resumed or paused, and play positions reset while available, on every
        // callback. Refetching today's programs happens only on a transition from unavailable to
        // available.
        if (netStatus == mPreAvailable) {
            return;
        }

        if (netStatus) { // 从不可用变成可用、 则判断此时有没有新的节目单下载
            resetPosition();
            checkCurDayProgramWhenByNetStatus();
        }
        // Stored after the refetch, so the next callback is compared against this state.
        mPreAvailable = netStatus;
    }

    /**
     * Turns a response message into (code, payload). A null msg gives 200 with a text. A nonzero
     * msg.arg1 is returned with "". A payload that is not a BaseAdRespData gives 209 with its
     * mapped text. A retCode different from okCode gives 205 with the server's retMsg. Otherwise
     * the result is 0 with the inner data. An empty okCode means "0"; for example arg1 0, retCode
     * "3" and okCode "0" give (205, retMsg).
     */
    private Pair<Integer, Object> checkRespResult(Message msg, String classTag, String okCode) {
        if (msg == null) {
            return new Pair<>(200, "Empty param");
        }
        if (TextUtils.isEmpty(okCode)) {
            okCode = "0";
        }
        int errorCode = msg.arg1;
        Object respObj = MsgUtils.getRespData(msg);
        if (errorCode != 0) {
            LogUtil.e("AD_Play", classTag + "parse fail: " + (respObj instanceof String ? (String) respObj : "null"));
            return new Pair<>(errorCode, "");
        }
        if (!(respObj instanceof BaseAdRespData)) {
            String errorMsg = ResultCodeUtil.switchStatusCodeToString(209);
            LogUtil.e("AD_Play", classTag + "parse fail: " + errorMsg);
            return new Pair<>(209, errorMsg);
        }
        BaseAdRespData respData = (BaseAdRespData) respObj;
        if (!okCode.equals(respData.getRetCode())) {
            return new Pair<>(205, respData.getRetMsg());
        }

        // Copies the request tag onto the inner data so listeners can tell which holder or request
        // the result belongs to.
        if(respData.getData() instanceof BaseRespExt) {
            ((BaseRespExt)respData.getData()).setmTag(MsgUtils.getRequestTag(msg));
        }

        return new Pair<>(0, respData.getData());
    }

    /**
     * Dispatches every code this class posts. 2018 to 2025 send HTTP requests and name the
     * matching 5xxx code for the reply (2019 sends with 5019, and so on). The other codes drive
     * the playback tick, downloads, countdowns and TextureView capture. Returns false for unknown
     * codes so they stay unhandled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2018:  // 请求门店信息
                reqStoreInfo(msg);
                break;
            case 5018:  // 请求门店信息响应
                respStoreInfo(msg);
                break;

            case 2019:  // 设备登录
                reqDeviceLogin(msg);
                break;
            case 5019:  // 设备登录
                respDeviceLogin(msg);
                break;

            case 2020:  // 获取门店屏、分屏信息
                reqStoreScreenInfos(msg);
                break;
            case 5020:  // 获取门店屏、分屏信息
                respStoreScreenInfos(msg);
                break;

            case 2021:  // 设备心跳以及更新状态
                reqDeviceHeartBeat(msg);
                break;
            case 5021:  // 设备心跳以及更新状态
                respDeviceHeartBeat(msg);
                // 设备心跳之后 再次发送 循环
                startHearBeat(5000L);
                break;

            case 2022:
                reqProgramDetail(msg);
                break;
            case 5022:
                respProgramDetail(msg);
                break;

            case 2023: // 上传截图
                reqUploadScreenshot(msg);
                break;
            case 5023: // 上传截图响应
                respUploadScreenshot(msg);
                break;
            case 2025:
                reqQueryVersion(msg);
                break;
            case 5025:
                respQueryVersion(msg);
                break;

            // Download 模块
            // 重置节目播放位置
            case 2013:
                resetPosition(msg);
                break;
            // 心跳检查播放位置
            case 2016:
                // Each 2016 tick reposts itself 5000 ms later, so playback checks continue until
                // startToDisplay(false) removes pending 2016 messages.
                checkPlayProgressToSwitch();
                MsgUtils.sendMsg(mBgHandler, 2016, 5000L);
                break;

            case 2014:
                newDayProgramDownloadStart();
                break;
            case 2015:
                updateDownloadStatus(msg);
                break;

            case 2017:
                handleTimeOut(msg);
                break;

            case 2026:
                handleTextureviewScreenshot(msg);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Counts playback ticks and wraps to zero when the count reaches NET_SWITCH_LOOP; for example,
     * the 24th call takes the count to 24 and then resets it to 0.
     */
    private void checkAutoSwitch2Wifi() {
        mNetSwitchCount++;
        if (mNetSwitchCount < NET_SWITCH_LOOP) {
            return;
        }
        mNetSwitchCount = 0;
    }

    /**
     * Per-tick playback driver. For each holder and split it fetches today's program when missing,
     * handles a change of day, and finds the current item position from the clock. A switch is
     * notified when the position is new or changed, when the item asks for a retry, or when the
     * program is flagged for real-time update.
     */
    private void checkPlayProgressToSwitch() {
        long currentMillis = PubStaticVar.currentTimeMillis();
        long todayMillis = AdHelperUtil.getDayStartMillis(currentMillis);
        checkAutoSwitch2Wifi();
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            long delayTime = 0L;
            for (int k = 0; k < holderNum; k++) {
                Object holdTag = mHolderTagList.get(k);
                if (holdTag == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                if (viewProgramBean == null) {
                    continue;
                }
                int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                for (int i = 0; i < num; i++) {
                    LongSparseArray<DayProgram> viewScreenProgramArray = viewProgramBean.getDivideProgramMap().get(i);
                    if (viewScreenProgramArray == null) {
                        continue;
                    }
                    DayProgram dayProgram = viewScreenProgramArray.get(todayMillis);
                    if (dayProgram == null) {
                        // 手动更新时立即请求，否则延迟请求
                        if (viewProgramBean.isManualUpdateProgramFlag()) {
                            viewProgramBean.setManualUpdateProgramFlag(false);
                            delayTime = 0L;
                        } else {
                            // With no manual flag the request waits 10 s; for example, a holder
                            // whose program was dropped by a heartbeat version change gets a 0
                            // delay instead, because respDeviceHeartBeat sets the manual flag.
                            delayTime = 10000L;
                        }
                        // The break ends the split loop for this holder, so each holder queues at
                        // most one request per tick; other holders are still checked.
                        requestDayProgramByMills(holdTag, todayMillis, 0, delayTime);
                        break;
                    }
                    // -1 marks a program that has never been ticked. Stamping it with the current
                    // time lets a later tick detect a change of day.
                    if (-1L == dayProgram.getPremillis()) {
                        dayProgram.setPremillis(currentMillis);
                    }
                    // 跨天：清理过期文件（5天）并移除前一天的节目单
                    if (!TimeUtils.isSameDayOfMillis(todayMillis, dayProgram.getPremillis())) {
                        DownloadManager.deleteOverdueFile(432000000L);
                        // The entry keyed by the previous tick's day is removed, and the stamp is
                        // then refreshed so the check does not fire again on the same day. The
                        // program object already fetched is still used for the position lookup
                        // below.
                        viewScreenProgramArray.remove(AdHelperUtil.getDayStartMillis(dayProgram.getPremillis()));
                        dayProgram.setPremillis(currentMillis);
                        // With the flag cleared, the next successful response does not mark its
                        // programs as real-time updates.
                        viewProgramBean.setGetProgramFlag(false);
                        if (dayProgram == null) {
                            requestDayProgramByMills(holdTag, todayMillis, 1, delayTime);
                        } else {
                            dayProgram.setIdx(i);
                            notifyDayProgramSwitch(dayProgram);
                        }
                    }
                    int position = AdHelperUtil.getPostionByTime(currentMillis, dayProgram);
                    HolderBean holderBean = new HolderBean();
                    holderBean.setHolderTag(holdTag);
                    holderBean.setDivideIdx(i);
                    holderBean.setPosition(position);
                    // A position of -1 is reported and then ends the whole tick, so the remaining
                    // splits and holders wait for the next 2016 message.
                    if (-1 == position) {
                        notifyProgramSwitch(position, holderBean);
                        return;
                    }
                    MaterialItemInfo item = AdHelperUtil.getMediaItemByPosition(position, dayProgram);
                    // Notifies on the first check (preposition -1), on a new position, on an item
                    // marked for retry, or on a program flagged for real-time update. A program
                    // with that flag is re-notified on every tick.
                    if (-1 == dayProgram.getPreposition() || dayProgram.getPreposition() != position
                            || item.isRetryPlay() || dayProgram.isRealTimeUpdate()) {
                        dayProgram.setPreposition(position);
                        holderBean.setItemInfo(item);
                        notifyProgramSwitch(position, holderBean);
                    }
                }
            }
        }
    }

    /**
     * 初始化屏幕宽高
     */
    private void initScreenWAndH() {
        // The lookup runs only once, since a successful read makes mScreenWidth non-negative. If
        // the context or display is missing, both fields stay -1.
        if (mScreenWidth < 0 && PubStaticVar.getAppContext() != null) {
            WindowManager wm = (WindowManager) PubStaticVar.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (wm != null && wm.getDefaultDisplay() != null) {
                wm.getDefaultDisplay().getMetrics(outMetrics);
                mScreenWidth = outMetrics.widthPixels;
                mScreenHeight = outMetrics.heightPixels;
            }
        }
    }

    /**
     * Fills in the screen size when the request's width does not parse to a positive number, then
     * sends the login with 5019 as the reply code. A missing payload, or one of the wrong type, is
     * reported as 200 with no data.
     */
    private void reqDeviceLogin(Message msg) {
        if (msg == null) {
            return;
        }
        if (!EmptyUtils.isEmpty(msg.obj) && msg.obj instanceof DeviceLoginRequest) {

            DeviceLoginRequest loginReq = (DeviceLoginRequest) msg.obj;
            // MathUtils.valueOf falls back to 0 here. For example, a width of "" or "0" triggers
            // the fill, while "1920" leaves the request as supplied.
            int widthOri = MathUtils.valueOf(loginReq.getScreenWidth(), 0);
            if (widthOri <= 0) {
                initScreenWAndH();
                loginReq.setScreenHeight(mScreenHeight + "");
                loginReq.setScreenWidth(mScreenWidth + "");
            }
            HttpHelper.requestDeviceLogin((DeviceLoginRequest) msg.obj, mTaskHandler, 5019);
        } else {
            // 通知ui
            notifyDeviceLoginResult(200, "", null);
        }
    }

    /**
     * Every failure path still returns a DeviceLoginRespData carrying the request tag, so the
     * listener can tell which login failed. checkRespResult errors pass their own code, a payload
     * of the wrong type gives 210, and an empty deviceId gives 200.
     */
    private void respDeviceLogin(Message msg) {
        if (EmptyUtils.isEmpty(msg)) {
            return;
        }

        Pair<Integer, Object> result = checkRespResult(msg, "respDeviceLogin", "0");
        int retCode = result.first;
        Object respData = result.second;
        Object tag = MsgUtils.getRequestTag(msg);
        if (retCode != 0) {
            DeviceLoginRespData data = new DeviceLoginRespData();
            data.setmTag(tag);
            notifyDeviceLoginResult(retCode, respData instanceof String ? (String) respData : "", data);
            return;
        }
        if (!(respData instanceof DeviceLoginRespData)) {
            DeviceLoginRespData data = new DeviceLoginRespData();
            data.setmTag(tag);
            notifyDeviceLoginResult(210, "", data);
            return;
        }
        DeviceLoginRespData loginData = (DeviceLoginRespData) respData;

        // deviceId 为空时按照bad响应处理
        if (TextUtils.isEmpty(loginData.getDeviceId())) {
            DeviceLoginRespData data = new DeviceLoginRespData();
            data.setmTag(tag);
            notifyDeviceLoginResult(200, "", data);
            return;
        }

        // The reported data ends up tagged with this message's request tag.
        loginData.setmTag(null);
        loginData.setmTag(tag);
        notifyDeviceLoginResult(0, "", loginData);
    }


    /**
     * Restarts the heartbeat chain with an immediate 2021 message before queuing the login on
     * mTaskHandler.
     */
    @Override
    public void reqDeviceLogin(DeviceLoginRequest loginRequest) {
        // 启动心跳
        startHearBeat(0);
        MsgUtils.sendMsg(mTaskHandler, 2019, 0, 0, loginRequest, false);
    }

    /**
     * A missing payload, or one of the wrong type, is reported at once as 200 with no data;
     * otherwise the reply comes back as 5020.
     */
    private void reqStoreScreenInfos(Message msg) {
        if (msg == null) {
            return;
        }
        if (!EmptyUtils.isEmpty(msg.obj) && msg.obj instanceof StoreScreenAddrRequest) {
            HttpHelper.requestStoreScreenAddrInfo((StoreScreenAddrRequest) msg.obj, mTaskHandler, 5020);
        } else {
            // 通知ui
            notifyStoreScreenAddrInfoResult(200, "", null);
        }
    }

    private void respStoreScreenInfos(Message msg) {
        if (EmptyUtils.isEmpty(msg)) {
            return;
        }

        Pair<Integer, Object> result = checkRespResult(msg, "respStoreScreenInfos", "0");
        int retCode = result.first;
        Object respData = result.second;
        Object tag = MsgUtils.getRequestTag(msg);
        if (retCode != 0) {
            StoreScreenAddrInfoRespData data = new StoreScreenAddrInfoRespData();
            data.setmTag(tag);
            notifyStoreScreenAddrInfoResult(retCode, respData instanceof String ? (String) respData : "", data);
            return;
        }
        if (!(respData instanceof StoreScreenAddrInfoRespData)) {
            StoreScreenAddrInfoRespData data = new StoreScreenAddrInfoRespData();
            data.setmTag(tag);
            notifyStoreScreenAddrInfoResult(210, "", data);
            return;
        }
        StoreScreenAddrInfoRespData storeScreenAddrInfoRespData = (StoreScreenAddrInfoRespData) respData;

        // The successful reply is stored as JSON in ShopSPUtils under the current store code, and
        // only when that code is non-empty, before the listener is told.
        if (!TextUtils.isEmpty(PubStaticVar.getsStoreCode())) {
            ShopSPUtils.getSpUtils().put(PubStaticVar.getsStoreCode(), JsonUtil.serialize(storeScreenAddrInfoRespData));
        }
        // 通知ui
        notifyStoreScreenAddrInfoResult(0, "", storeScreenAddrInfoRespData);
    }


    @Override
    public void reqStoreScreenInfos(StoreScreenAddrRequest request) {
        MsgUtils.sendMsg(mTaskHandler, 2020, 0, 0, request, false);
    }

    /**
     * The incoming request only gates the call. A fresh heartbeat is built for each known program
     * id, with that id as both device id and tag so each reply can be matched. startHearBeat(5000)
     * is queued for each id, and also when there are no ids yet, which keeps the chain alive
     * before any program is requested.
     */
    private void reqDeviceHeartBeat(Message msg) {
        if (msg == null) {
            return;
        }
        if (!EmptyUtils.isEmpty(msg.obj) && msg.obj instanceof DeviceHearBeatRequest) {
            synchronized (mLockProgramId) {
                int size = mProgramIDList.size(); // 设备心跳 对应每个分屏
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        DeviceHearBeatRequest deviceHearBeatRequest = new DeviceHearBeatRequest();
                        deviceHearBeatRequest.setDeviceId(mProgramIDList.get(i));
                        deviceHearBeatRequest.setTag(mProgramIDList.get(i));
                        startHearBeat(5000L);
                        HttpHelper.requestDeviceHearBeat(deviceHearBeatRequest, mBgHandler, 5021);
                    }
                } else { // 一开始没有节目单 这时候 没有启动心跳 可以启动
                    startHearBeat(5000L);
                }
            }
        } else {
            // 通知ui
            notifyDeviceHeartBeatResult(200, "", null);
        }
    }

    /**
     * Handles one heartbeat reply. On failure it schedules another heartbeat. It sets the clock
     * from the server timestamp while PubStaticVar reports the time as not valid, and starts a
     * screenshot upload when asked. It then compares the version with the last one stored for that
     * device id; a new or changed version drops that day's program for the matching holder so the
     * next tick refetches it without delay.
     */
    private void respDeviceHeartBeat(Message msg) {
        if (EmptyUtils.isEmpty(msg)) {
            return;
        }

        Pair<Integer, Object> result = checkRespResult(msg, "respDeviceHeartBeat", "0");
        int retCode = result.first;
        Object respData = result.second;
        if (retCode != 0) {
            // 发送心跳失败 也要继续下次心跳
            startHearBeat(5000L);
            notifyDeviceHeartBeatResult(retCode, respData instanceof String ? (String) respData : "", null);
            return;
        }
        if (!(respData instanceof DeviceHearBeatRespData)) {
            // 解析失败 也要继续下次心跳
            startHearBeat(5000L);
            notifyDeviceHeartBeatResult(210, "", null);
            return;
        }

        DeviceHearBeatRespData heartBeatData = (DeviceHearBeatRespData) respData;

        // 首先计算服务器的矫正时间，timestamp 有可能为 null
        if (!PubStaticVar.issTimeValid() && heartBeatData.getTimestamp() != null) {
            // 单位是ms
            PubStaticVar.setsCurrentmillis(MathUtils.valueOfLong(heartBeatData.getTimestamp(), 0));
        }

        // 证明需要截屏
        if ("true".equals(heartBeatData.getIsScreenshot())) {
            reqUploadScreenshot(new UploadScreenshotRequest());
        }

        // 下面要用 version 做节目单版本判断 所以防空
        if (TextUtils.isEmpty(heartBeatData.getVersion()) || TextUtils.isEmpty(heartBeatData.getDeviceId())) {
            notifyDeviceHeartBeatResult(0, "", heartBeatData);
            return;
        }

        String timeStamp;
        boolean needUpdateVersion;
        synchronized (mLock) {
            timeStamp = mProgramIDTimestampMap.get(heartBeatData.getDeviceId());
        }
        // For example, with "100" stored, a reply of "100" changes nothing, and a reply of "101"
        // is stored and forces a refetch. An id with no stored value also counts as a change, so
        // the first heartbeat for an id clears that day as well.
        if (timeStamp == null) {
            updateProgramUpdateTimestamp(heartBeatData.getDeviceId(), heartBeatData.getVersion());
            needUpdateVersion = true;
        } else if (heartBeatData.getVersion().equals(timeStamp)) {
            needUpdateVersion = false;
        } else {
            updateProgramUpdateTimestamp(heartBeatData.getDeviceId(), heartBeatData.getVersion());
            needUpdateVersion = true;
        }

        if (!needUpdateVersion) {         // 节目单没有变化
            notifyDeviceHeartBeatResult(0, "", heartBeatData);
            return;
        }

        //最新的时间戳
        String lastVersion = heartBeatData.getVersion();
        // The version string is read as millis to choose which day to drop, with the current time
        // passed to MathUtils.valueOfLong as the fallback.
        long todayMillis = MathUtils.valueOfLong(lastVersion, PubStaticVar.currentTimeMillis());
        synchronized (mLock) {
            int size = mHolderTagList.size();
            for (int i = 0; i < size; i++) {
                Object holder = mHolderTagList.get(i);
                if (holder == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holder);
                if (viewProgramBean == null) {
                    continue;
                }
                if (heartBeatData.getDeviceId().equals(viewProgramBean.getId())) {
                    // 删除今日节目单，接下来的检测流程就会根据显示的空白标志进行请求
                    viewProgramBean.setManualUpdateProgramFlag(true);
                    int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                    for (int j = 0; j < num; j++) {
                        if (viewProgramBean.getDivideProgramMap().get(j) != null) {
                            viewProgramBean.getDivideProgramMap().get(j).remove(AdHelperUtil.getDayStartMillis(todayMillis));
                        }
                    }
                    // Only the first holder whose bean id matches the heartbeat's device id is
                    // updated.
                    break;
                }
            }
        }
        notifyDeviceHeartBeatResult(0, "", heartBeatData);
    }


    @Override
    public void reqDeviceHeartBeat(DeviceHearBeatRequest request) {
        MsgUtils.sendMsg(mBgHandler, 2021, 0, 0, request, true);
    }

    /*
    * 主动触发心跳请求方法
    * */
    private void startHearBeat(long intervalTime) {
        // Posts an empty request as a 2021 message on mBgHandler after the given delay.
        // reqDeviceHeartBeat reads only the request's type and builds its own requests per program
        // id.
        DeviceHearBeatRequest deviceHearBeatRequest = new DeviceHearBeatRequest();
        MsgUtils.sendMsg(mBgHandler, 2021, 0, 0, deviceHearBeatRequest, intervalTime, true);
    }

    /**
     * Sets each split's program for today back to preposition -1, so the next playback tick treats
     * the current position as new and notifies it again. Each split index below the divide count
     * needs an array, which initViewProgramMap creates.
     */
    private void resetPosition() {
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            for (int k = 0; k < holderNum; k++) {
                Object holdTag = mHolderTagList.get(k);
                if (holdTag == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                if (viewProgramBean == null) {
                    continue;
                }
                LongSparseArray<LongSparseArray<DayProgram>> programLongSparseArray = viewProgramBean.getDivideProgramMap();
                int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                for (int i = 0; i < num; i++) {
                    DayProgram program = programLongSparseArray.get(i).get(AdHelperUtil.getDayStartMillis(PubStaticVar.currentTimeMillis()));
                    if (program == null) {
                        continue;
                    }
                    program.setPreposition(-1);
                }
            }
        }
    }

    /**
     * Registers a holder and creates an empty day array for each split index, so later lookups of
     * split i never find a null array. A divideType of -1 becomes 1, which maps to one split.
     * Calling again with another type updates the type and adds missing arrays, but does not
     * remove extra ones.
     */
    private void initViewProgramMap(Object holdTag, int divideType) {
        if (-1 == divideType) {
            divideType = 1;
        }
        synchronized (mLock) {
            if (!mHolderTagList.contains(holdTag)) {
                mHolderTagList.add(holdTag);
            }

            ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
            if (viewProgramBean == null) {
                viewProgramBean = new ViewProgramBean();
                mViewProgramMap.put(holdTag, viewProgramBean);
            }
            viewProgramBean.setDivideType(divideType);

            LongSparseArray<LongSparseArray<DayProgram>> divideProgramMap = viewProgramBean.getDivideProgramMap();
            int num = getDivideNumByDivideType(divideType);
            // 给每一屏的数据预留出位置，防止后续申请出错
            for (int i = 0; i < num; i++) {
                LongSparseArray<DayProgram> programLongSparseArray = divideProgramMap.get(i);
                if (programLongSparseArray == null) {
                    programLongSparseArray = new LongSparseArray<>();
                    divideProgramMap.put(i, programLongSparseArray);
                }
            }
        }
    }


    /**
     * Before fetching, this registers the holder and program id, marks the bean as requesting, and
     * checks each split for a cached program on the requested date; cached programs are reported
     * at once. The HTTP request is sent only when at least one split lacks that date, and msg.arg1
     * is saved as the request type that respProgramDetail uses to choose how to download and
     * notify.
     */
    private void reqProgramDetail(Message msg) {
        if (msg == null) {
            return;
        }

        if (EmptyUtils.isEmpty(msg.obj) || !(msg.obj instanceof ProgramDetailRequest)) {
            Log.e("AD_Play", "请求节目详情时，请求参数为空");
            notifyProgramDetailResult(200, "", null, null);
            return;
        }

        ProgramDetailRequest request = (ProgramDetailRequest) msg.obj;
        if (EmptyUtils.isEmpty(request.getDeviceId())) {
            ProgramDetailRespData data = new ProgramDetailRespData();
            data.setmTag(request.getTag());
            // 通知ui
            notifyProgramDetailResult(200, "节目单ID为空", data, null);
            return;
        }

        String desDate = request.getStartDate();
        // 更新ProgramIDList 和 mProgramIDTimestampMap
        // 首先初始化分屏号
        initViewProgramMap(request.getTag(), PubStaticVar.getsDevideType());
        synchronized (mLockProgramId) {
            if (!mProgramIDList.contains(request.getDeviceId())) {
                mProgramIDList.add(request.getDeviceId());
            }
        }
        synchronized (mLock) {
            ViewProgramBean viewProgramBean = mViewProgramMap.get(request.getTag());
            if (viewProgramBean == null) {
                ProgramDetailRespData data = new ProgramDetailRespData();
                data.setmTag(request.getTag());
                Log.e("AD_Play", "节目单ID信息为空，请检查是否有请求注册流程");
                notifyProgramDetailResult(200, "", data, null);
                return;
            }
            viewProgramBean.setReqDate(desDate);
            // The first program id recorded for a holder is kept; later requests with a different
            // id do not replace it.
            if (TextUtils.isEmpty(viewProgramBean.getId())) {
                viewProgramBean.setId(request.getDeviceId());
            }
            viewProgramBean.setRequesting(true);
        }

        // desDate is parsed as yyyy-MM-dd. Its start-of-day millis is the key used in each split's
        // array, and respProgramDetail stores programs under the same key.
        long desDateLong = TimeUtils.parseStringSDF_yyyy_MM_dd(desDate).getTime();
        ViewProgramBean viewProgramBean;
        boolean toRequest = false;
        synchronized (mLock) {
            viewProgramBean = mViewProgramMap.get(request.getTag());
            // 首先判断是否需要请求(根据分屏来区分)
            DayProgram dayProgram = null;
            int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
            for (int i = 0; i < num; i++) {
                LongSparseArray<LongSparseArray<DayProgram>> viewDivideProgramLongSparseArray = viewProgramBean.getDivideProgramMap();
                LongSparseArray<DayProgram> pageProgramArray = viewDivideProgramLongSparseArray.get(i);
                if (pageProgramArray == null) {
                    pageProgramArray = new LongSparseArray<>();
                    viewProgramBean.getDivideProgramMap().put(i, pageProgramArray);
                }
                dayProgram = pageProgramArray.get(desDateLong);
                if (dayProgram == null) {
                    toRequest = true;
                } else {
                    dayProgram.setIdx(i);
                    notifyProgramDetailResult(0, "", null, dayProgram);
                }
            }
            // The flag is cleared here because no reply will arrive to clear it, and
            // checkCurDayProgramWhenByNetStatus skips beans that are still flagged.
            if (!toRequest) { // 不需要再去请求节目单
                viewProgramBean.setRequesting(false);
                return;
            }
            // 记录本次请求节目单的类型
            viewProgramBean.setProgramReqType(msg.arg1);
        }

        HttpHelper.requestProgramDetail((ProgramDetailRequest) msg.obj, mTaskHandler, 5022);
    }

    /**
     * Returns "" for a null or unknown holder; otherwise it returns the bean id that
     * reqProgramDetail recorded.
     */
    private String getProgramId(Object holdTag) {
        if (holdTag == null) {
            Log.e("AD_Play", "getProgramId Param is null!!!");
            return "";
        }
        synchronized (mLock) {
            ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
            if (viewProgramBean == null) {
                return "";
            }
            return viewProgramBean.getId();
        }
    }

    /**
     * Uses mLock because respDeviceHeartBeat reads this map under mLock.
     */
    private void updateProgramUpdateTimestamp(String deviceID, String timeStamp) {
        synchronized (mLock) {
            mProgramIDTimestampMap.put(deviceID, timeStamp);
        }
    }

    /**
     * Builds a one-day request (start and end are both the formatted date of millis) for the
     * holder's stored program id. It posts the request as 2022 after time ms, with type in arg1
     * for reqProgramDetail to record.
     */
    private void requestDayProgramByMills(Object holder ,long millis, int type, long time) {
        ProgramDetailRequest request = new ProgramDetailRequest();
        request.setTag(holder);
        String dateStamp = TimeUtils.formatSDF_yyyy_MM_dd(millis);
        request.setStartDate(dateStamp);
        request.setEndDate(dateStamp);
        request.setDeviceId(getProgramId(holder));
        MsgUtils.sendMsg(mTaskHandler, 2022, type, 0, request, time, false);
    }

    /**
     * Matches the reply to its holder by the request tag, clears the requesting flag, parses the
     * reply for the requested date, and stores each split's program under that date's key. Each
     * split's program is converted with switchToViewTypes, queued for download, and reported
     * either as a day switch (request type 1) or as a detail result.
     */
    private void respProgramDetail(Message msg) {
        // This runs before any validation, so even a failed reply empties the screenshot view
        // list.
        delAllVideoViewObj();
        if (EmptyUtils.isEmpty(msg)) {
            return;
        }

        Pair<Integer, Object> result = checkRespResult(msg, "respProgramDetail", "0");
        int retCode = result.first;
        Object respData = result.second;
        Object tag = MsgUtils.getRequestTag(msg);
        String reqDate;
        synchronized (mLock) {
            ViewProgramBean viewProgramBean = mViewProgramMap.get(tag);
            if (viewProgramBean == null) {
                Log.e("AD_Play", "确认设备是否注册");
                ProgramDetailRespData data = new ProgramDetailRespData();
                data.setmTag(tag);
                notifyProgramDetailResult(200, "确认设备是否注册", data, null);
                return;
            }
            reqDate = viewProgramBean.getReqDate();
            viewProgramBean.setRequesting(false);
        }

        if (retCode != 0) {
            ProgramDetailRespData data = new ProgramDetailRespData();
            data.setmTag(tag);
            notifyProgramDetailResult(retCode, respData instanceof String ? (String) respData : "", data, null);
            return;
        }
        if (!(respData instanceof ProgramDetailRespData)) {
            ProgramDetailRespData data = new ProgramDetailRespData();
            data.setmTag(tag);
            notifyProgramDetailResult(210, "", data, null);
            return;
        }
        ProgramDetailRespData programData = (ProgramDetailRespData) respData;
        // A bean with no stored date falls back to today's date.
        if (TextUtils.isEmpty(reqDate)) {
            reqDate = TimeUtils.formatSDF_yyyy_MM_dd(PubStaticVar.currentTimeMillis());
        }
        long todayStartMillis = TimeUtils.parseStringSDF_yyyy_MM_dd(reqDate).getTime();

        // 解析数据
        List<DayProgram> parsePrograms = AdHelperUtil.parseProgramDataV20(TimeUtils.parseStringSDF_yyyy_MM_dd(reqDate), programData);

        // 数据有误,则按照请求失败处理，后期处理流程会请求
        if (EmptyUtils.isEmpty(parsePrograms)) {
            Log.e("AD_Play", "节目单解析出错或者节目单数据为空");
            // 通知ui
            notifyProgramDetailResult(200, "请联系运营人员配置节目单", programData, null);
            return;
        }
        synchronized (mLock) {
            ViewProgramBean viewProgramBean = mViewProgramMap.get(tag);
            if (viewProgramBean != null) {
                reqDate = viewProgramBean.getReqDate();
                int reqType = viewProgramBean.getProgramReqType();
                int divideNum = getDivideNumByDivideType(viewProgramBean.getDivideType());
                // When the reply has fewer programs than splits, clones of the first program fill
                // the gap, with idx set from the last split downward. For example, 3 splits and 1
                // parsed program append clones with idx 2 and then 1, at list positions 1 and 2.
                // Programs beyond the split count are never read by the loop below.
                if (divideNum != parsePrograms.size()) {
                    Log.e("AD_Play", "解析出来的节目单数和分屏数量不一致");
                    if (divideNum > parsePrograms.size()) {
                        int diffNum = divideNum - parsePrograms.size();
                        for (int i = 0; i < diffNum; i++) {
                            try {
                                DayProgram dayProgram = (DayProgram) parsePrograms.get(0).clone();
                                dayProgram.setIdx(divideNum - 1 - i);
                                parsePrograms.add(dayProgram);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                boolean needTipsSDND = false;
                int parseProgramSize = parsePrograms.size();
                for (int index = 0; index < Math.min(divideNum, parseProgramSize); index++) {
                    LongSparseArray<DayProgram> viewScreenProgramArray = viewProgramBean.getDivideProgramMap().get(index);
                    DayProgram dayProgram = parsePrograms.get(index);
                    // An entry already stored for the date is kept, and a program with an empty
                    // list is not stored; in both cases the parsed program is still downloaded and
                    // reported below.
                    if (viewScreenProgramArray.get(todayStartMillis)==null&&EmptyUtils.isNotEmpty(dayProgram.getmProgramList())) {
                        viewScreenProgramArray.put(todayStartMillis, dayProgram);
                    }
                    // Once a holder has received programs, programs from later responses are
                    // marked as real-time updates, which makes the playback tick re-notify them on
                    // every tick.
                    if (viewProgramBean.isGetProgramFlag()) {
                        dayProgram.setRealTimeUpdate(true);
                    }
                    // The flag is set only after the last split is processed, so no split of the
                    // first response is marked.
                    if (index == Math.min(divideNum, parseProgramSize) - 1 && !viewProgramBean.isGetProgramFlag()) {
                        viewProgramBean.setGetProgramFlag(true);
                    }
                    AdHelperUtil.switchToViewTypes(dayProgram);
                    if (reqType == 1) { // 非wifi时延迟开始下载
                        if (NetWorkUtil.isWifiAvailable(PubStaticVar.getAppContext())) {
                            DownloadManager.getInstance().downloadDayProgram(dayProgram);
                        } else if (!needTipsSDND){
                            enableWifiImmediately();
                            // Without Wi-Fi, downloads for request type 1 wait 60 s for a 2014
                            // message on mDownloadHandler. needTipsSDND ensures only one such
                            // message is posted per response.
                            MsgUtils.sendMsg(mDownloadHandler, 2014, 60000L);
                            needTipsSDND = true;
                        }
                    } else {
                        // 这里开始就开始下载
                        DownloadManager.getInstance().downloadDayProgram(dayProgram);
                    }

                    if (reqType == 1) {
                        // 通知
                        notifyDayProgramSwitch(dayProgram);
                    } else {
                        // 通知ui
                        notifyProgramDetailResult(0, "", programData, dayProgram);
                    }
                }
            } else { //并没有请求节目单
                Log.e("AD_Play", "确认设备是否注册");
                notifyProgramDetailResult(200, "确认设备是否注册", programData, null);
                return;
            }
        }
    }

    /**
     * Handles the delayed 2014 message by queuing today's program of every split for download. A
     * split with no entry for today passes null to downloadDayProgram.
     */
    private void newDayProgramDownloadStart() {
        long todayMillis = AdHelperUtil.getDayStartMillis(PubStaticVar.currentTimeMillis());
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            for (int k = 0; k < holderNum; k++) {
                Object holdTag = mHolderTagList.get(k);
                if (holdTag == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                if (viewProgramBean == null) {
                    continue;
                }
                int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                for (int i = 0; i < num; i++) {
                    LongSparseArray<DayProgram> viewScreenProgramArray = viewProgramBean.getDivideProgramMap().get(i);
                    if (viewScreenProgramArray != null) {
                        DayProgram dayProgram = viewScreenProgramArray.get(todayMillis);
                        DownloadManager.getInstance().downloadDayProgram(dayProgram);
                    }
                }
            }
        }
    }

    /**
     * Posts with arg1 0, so externally requested programs are downloaded at once and reported
     * through notifyProgramDetailResult.
     */
    @Override
    public void reqProgramDetail(ProgramDetailRequest request) {
        MsgUtils.sendMsg(mTaskHandler, 2022, 0, 0, request, false);
    }

    /**
     * Stacks the bitmaps vertically in list order on an RGB_565 canvas as wide as the widest and
     * as tall as their sum, centring narrower ones. For example, 1080x1920 and 720x400 give
     * 1080x2320, with the second drawn at x=180, y=1920. Returns null for an empty list or a zero
     * size, and leaves the inputs unrecycled.
     */
    private Bitmap mergeBitmap(List<Bitmap> mTempInt) {
        if (mTempInt == null || mTempInt.size() <= 0) {
            return null;
        }
        int count = mTempInt.size();
        int mWidth = 0;
        int mHeight = 0;
        int yFrom = 0;
        for (int i = 0; i < count; i++) {
            mWidth = Math.max(mTempInt.get(i).getWidth(), mWidth);
            mHeight += mTempInt.get(i).getHeight();
        }
        if (mWidth == 0 || mHeight == 0) {
            return null;
        }
        Bitmap bmpCombine = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas canvasCombine = new Canvas(bmpCombine);
        for (int i = 0; i < count; i++) {
            canvasCombine.drawBitmap(mTempInt.get(i), (mWidth - mTempInt.get(i).getWidth()) >> 1, yFrom, null);
            yFrom += mTempInt.get(i).getHeight();
        }
        return bmpCombine;
    }

    private static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * Returns a filtered copy at the given size, or null for a null or zero-sized source. With
     * recycle true the source is freed after scaling, so callers must not use it again.
     */
    public static Bitmap scale(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        if (isEmptyBitmap(src)) {
            return null;
        }
        Bitmap ret = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }

    // 上传屏幕截屏接口
    private void reqUploadScreenshot(Message msg) {

        if (msg == null) {
            return;
        }

        if (EmptyUtils.isEmpty(msg.obj) || !(msg.obj instanceof UploadScreenshotRequest)) {
            notifyUploadScreenshotResult(200, "", null);
            return;
        }

        // Chooses what to capture while holding mLockValue. With no views registered, only the
        // Activity is captured. With one holder, one split and exactly one view, only that view is
        // captured. In every other case the Activity is captured, followed by each registered
        // view. The captures are merged, scaled to a quarter in each dimension, encoded at quality
        // 60, and sent with the first holder's program id.
        UploadScreenshotRequest request = (UploadScreenshotRequest) msg.obj;
        String imageStr = "";
        Bitmap screenShotBmp = null;
        List<Bitmap> bitmaps = new ArrayList<>();

        try {
            int holderNum;
            int divideNum = 0;
            synchronized (mLock) {
                holderNum = mHolderTagList.size();
                for (int k = 0; k < mHolderTagList.size(); k++) {
                    Object holdTag = mHolderTagList.get(k);
                    if (holdTag == null) {
                        continue;
                    }
                    ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                    if (viewProgramBean != null) {
                        // divideNum ends up as the split count of the last holder that has a bean.
                        divideNum = getDivideNumByDivideType(viewProgramBean.getDivideType());
                    }
                }
            }

            synchronized (mLockValue) {
                int count = mVideoViewList.size();
                if (count > 0) {
                    if (holderNum <= 1) {
                        // 只有一个分屏
                        if (divideNum <= 1) {
                            // 只有一个视频截屏对象时不截Activity
                            if (1 != count) {
                                screenShotBmp = captureActivityBmp(mScreenshotActivityWF != null ? mScreenshotActivityWF.get() : null);
                                if (screenShotBmp != null) {
                                    bitmaps.add(screenShotBmp);
                                }
                            } else {
                                screenShotBmp = null;
                            }
                            for (int k = 0, len = mVideoViewList.size(); k < len; k++) {
                                // Each TextureView capture blocks for up to 2 s, waiting for the
                                // 2026 handler to fill the shared slot.
                                screenShotBmp = captureTextureViewBmp(mVideoViewList.get(k).get());
                                if (screenShotBmp != null) {
                                    bitmaps.add(screenShotBmp);
                                }
                            }
                        } else {
                            screenShotBmp = captureActivityBmp(mScreenshotActivityWF != null ? mScreenshotActivityWF.get() : null);
                            if (screenShotBmp != null) {
                                bitmaps.add(screenShotBmp);
                            }
                            for (int k = 0, len = mVideoViewList.size(); k < len; k++) {
                                screenShotBmp = captureTextureViewBmp(mVideoViewList.get(k).get());
                                if (screenShotBmp != null) {
                                    bitmaps.add(screenShotBmp);
                                }
                            }
                        }

                    } else { // 多个显示对象时，截Activity后再截所有视频
                        screenShotBmp = captureActivityBmp(mScreenshotActivityWF != null ? mScreenshotActivityWF.get() : null);
                        if (screenShotBmp != null) {
                            bitmaps.add(screenShotBmp);
                        }
                        for (int k = 0, len = mVideoViewList.size(); k < len; k++) {
                            screenShotBmp = captureTextureViewBmp(mVideoViewList.get(k).get());
                            if (screenShotBmp != null) {
                                bitmaps.add(screenShotBmp);
                            }
                        }
                    }
                } else {
                    // 没有视频截屏对象时只截Activity
                    screenShotBmp = captureActivityBmp(mScreenshotActivityWF != null ? mScreenshotActivityWF.get() : null);
                    if (screenShotBmp != null) {
                        bitmaps.add(screenShotBmp);
                    }
                }
            }

            // If nothing was captured, there is no upload and no listener callback.
            if (bitmaps.size() <= 0) {
                return;
            }
            screenShotBmp = mergeBitmap(bitmaps);
            // The sources are recycled once merged, because mergeBitmap drew them into its own
            // bitmap.
            for (int j = 0; j < bitmaps.size(); j++) {
                if (!bitmaps.get(j).isRecycled()) {
                    bitmaps.get(j).recycle();
                }
            }
            // >> 2 divides each side by 4; for example, 1080x2320 becomes 270x580. scale also
            // recycles the merged bitmap.
            screenShotBmp = scale(screenShotBmp, screenShotBmp.getWidth() >> 2, screenShotBmp.getHeight() >> 2, true);

            // 质量调低了 60
            imageStr = Base64Util.bitmapToBase64(screenShotBmp, 60);
            if (screenShotBmp != null && !screenShotBmp.isRecycled()) {
                screenShotBmp.recycle();
            }
        } catch (Exception e) {
            // Any exception recycles whatever was captured and ends the upload without notifying
            // the listener.
            for (int j = 0; j < bitmaps.size(); j++) {
                if (!bitmaps.get(j).isRecycled()) {
                    bitmaps.get(j).recycle();
                }
            }
            if (screenShotBmp != null && !screenShotBmp.isRecycled()) {
                screenShotBmp.recycle();
            }
            Log.e("AD_Play", "upload screenshot generate merge bitmap fail");
            return;
        }

        if (TextUtils.isEmpty(imageStr)) {
            return;
        }

        mUploadCOunt++;

        // 上传截屏使用第一屏的设备编码
        Object firstHolder = null;
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            for (int i = 0; i < holderNum; i++) {
                Object holdTag = mHolderTagList.get(i);
                if (holdTag != null) {
                    firstHolder = holdTag;
                    break;
                }
            }
        }
        // Without a registered holder there is no device id, so the image is dropped.
        if (firstHolder == null) {
            return;
        }

        request.setDeviceId(getProgramId(firstHolder));
        request.setImageStr(imageStr);
        // The reply arrives as 5023 on mDownloadHandler, the same handler this request was queued
        // on.
        HttpHelper.requestUploadScreenshot(request, mDownloadHandler, 5023);
    }

    private void triggerNextUpload() {
        // Goes through the public path, so the capture runs later as a 2023 message on
        // mDownloadHandler.
        reqUploadScreenshot(new UploadScreenshotRequest());
    }

    private void respUploadScreenshot(Message msg) {

        if (EmptyUtils.isEmpty(msg)) {
            return;
        }

        Pair<Integer, Object> result = checkRespResult(msg, "respUploadScreenshot", "0");
        int retCode = result.first;
        Object respData = result.second;
        Object tag = MsgUtils.getRequestTag(msg);
        // Failure results carry the request tag; a payload of the wrong type is reported as 210.
        if (retCode != 0) {
            UploadScreenShotRespData data = new UploadScreenShotRespData();
            data.setmTag(tag);
            notifyUploadScreenshotResult(retCode, respData instanceof String ? (String) respData : "", data);
            return;
        }
        if (!(respData instanceof UploadScreenShotRespData)) {
            UploadScreenShotRespData data = new UploadScreenShotRespData();
            data.setmTag(tag);
            notifyUploadScreenshotResult(210, "", data);
            return;
        }

        notifyUploadScreenshotResult(0, "", (UploadScreenShotRespData) respData);
    }

    @Override
    public void reqUploadScreenshot(UploadScreenshotRequest request) {
        // Queued on mDownloadHandler, so the capture, including the blocking TextureView waits,
        // runs there rather than on mTaskHandler.
        MsgUtils.sendMsg(mDownloadHandler, 2023, 0, 0, request, false);
    }

    @Override
    public void reqQueryVersion(QueryVersionRequest request) {
        MsgUtils.sendMsg(mTaskHandler, 2025, 0, 0, request, false);
    }

    private void reqQueryVersion(Message msg) {
        if (msg == null) return;
        // A missing payload, or one of the wrong type, reports null at once; otherwise the reply
        // comes back as 5025.
        if (!EmptyUtils.isEmpty(msg.obj) && msg.obj instanceof QueryVersionRequest) {
            HttpHelper.requestQueryVersion((QueryVersionRequest) msg.obj, mTaskHandler, 5025);
        } else {
            notifyQueryVersion(null);
        }
    }

    /**
     * Unlike the other replies, this one bypasses checkRespResult. The raw payload must be a
     * String, which is AES-decrypted and parsed as an AppSwitchList. Only the first switch entry
     * is reported, and a missing or empty result at any step reports null.
     */
    private void respQueryVersion(Message msg) {
        if (EmptyUtils.isEmpty(msg)) {
            return;
        }
        Object respObj = MsgUtils.getRespData(msg);
        String resp = null;
        if (respObj instanceof String) {
            resp = (String) respObj;
        }
        if (resp == null) {
            notifyQueryVersion(null);
        } else {
            resp = AESUtils.Decrypt(resp);
            if (StringUtil.isEmpty(resp)) {
                notifyQueryVersion(null);
            } else {
                AppSwitchList data = JsonUtil.deserialize(resp, AppSwitchList.class);

                if (data != null && data.getSwitchList() != null && data.getSwitchList().size() > 0) {
                    AppSwitch appSwitch = data.getSwitchList().get(0);
                    notifyQueryVersion(appSwitch);
                } else {
                    notifyQueryVersion(null);
                }
            }
        }
    }

    private void reqStoreInfo(Message msg) {
        if (msg == null) {
            return;
        }
        // A missing payload, or one of the wrong type, is reported as 200 with no data; otherwise
        // the reply comes back as 5018.
        if (!EmptyUtils.isEmpty(msg.obj) && msg.obj instanceof StoreInfoRequest) {
            HttpHelper.requestStoreInfo((StoreInfoRequest) msg.obj, mTaskHandler, 5018);
        } else {
            // 通知ui
            notifyStoreInfoResult(200, "", null);
        }
    }

    private void respStoreInfo(Message msg) {
        if (EmptyUtils.isEmpty(msg)) {
            return;
        }

        Pair<Integer, Object> result = checkRespResult(msg, "respStoreInfo", "0");
        int retCode = result.first;
        Object respData = result.second;
        Object tag = MsgUtils.getRequestTag(msg);
        // Failure results carry the request tag; a payload of the wrong type is reported as 210.
        if (retCode != 0) {
            StoreInfoRespData data = new StoreInfoRespData();
            data.setmTag(tag);
            notifyStoreInfoResult(retCode, respData instanceof String ? (String) respData : "", data);
            return;
        }
        if (!(respData instanceof StoreInfoRespData)) {
            StoreInfoRespData data = new StoreInfoRespData();
            data.setmTag(tag);
            notifyStoreInfoResult(210, "", data);
            return;
        }

        notifyStoreInfoResult(0, "", (StoreInfoRespData) respData);
    }

    @Override
    public void reqStoreInfo(StoreInfoRequest request) {
        MsgUtils.sendMsg(mTaskHandler, 2018, 0, 0, request, false);
    }

    /**
     * Walks backwards so removals do not shift entries not yet visited. Entries whose referent was
     * collected are dropped along with those that point at obj.
     */
    private void delVideoViewObj(Object obj) {
        if (obj == null) {
            return;
        }
        synchronized (mLockValue) {
            for (int i = mVideoViewList.size() - 1; i >= 0; i--) {
                if (mVideoViewList.get(i).get() == null) {
                    mVideoViewList.remove(mVideoViewList.get(i));
                } else if (obj == mVideoViewList.get(i).get()) {
                    mVideoViewList.remove(mVideoViewList.get(i));
                }
            }
        }
    }

    /**
     * Whenever the list has entries, the field is left pointing at a new empty list. For example,
     * three entries become a copy holding only the first, which is then removed.
     */
    private void delAllVideoViewObj() {
        synchronized (mLockValue) {
            if (mVideoViewList.size() > 0) {
                mVideoViewList = new ArrayList<WeakReference<Object>>(mVideoViewList.subList(0, 1));
                mVideoViewList.remove(0);
            }
        }
    }

    /**
     * Prunes collected entries while counting the live ones.
     */
    private int getVideoViewCount() {
        int count = 0;
        synchronized (mLockValue) {
            for (int i = mVideoViewList.size() - 1; i >= 0; i--) {
                if (mVideoViewList.get(i).get() == null) {
                    mVideoViewList.remove(mVideoViewList.get(i));
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Encodes an Activity or a TextureView as Base64. A captured TextureView is also removed from
     * the screenshot list, and any other type gives "".
     */
    private String screenshotActivityToStr(Object obj) {
        String imageStr = "";
        if (obj == null) {
            return "";
        }
        if (obj instanceof Activity) {
            imageStr = captureActivity((Activity) obj);
        } else if (obj instanceof TextureView) {
            imageStr = captureTextureView((TextureView) obj);
            delVideoViewObj(obj);
        }
        return imageStr;
    }

    @Override
    public void setActivityToSCreenshot(Object activity) {
        synchronized (mLockValue) {
            // Any Context replaces the single Activity slot; captureActivityBmp later ignores it
            // unless it is an Activity.
            if (activity instanceof Context) {
                mScreenshotActivityWF = new WeakReference<>(activity);
            } else if (activity instanceof TextureView) {
                // 加入后要保证 缓存的Obj不能超过5个
                boolean contain = false;
                for (int i = mVideoViewList.size() - 1; i >= 0; i--) {
                    // contain is only ever set, so the loop keeps scanning to the end to prune
                    // collected entries.
                    if (!contain && mVideoViewList.get(i).get() == activity) contain = true;

                    // 顺便清除已被回收的对象
                    if (mVideoViewList.get(i).get() == null) {
                        mVideoViewList.remove(mVideoViewList.get(i));
                    }
                }
                if (contain) return;
                mVideoViewList.add(new WeakReference<Object>(activity));

                // max total five
                if (mVideoViewList.size() > 5) {
                    // This keeps only the five most recently added views. For example, with six
                    // entries, indices 1 to 5 survive and the oldest is dropped. The field becomes
                    // a new list holding only those entries.
                    mVideoViewList = new ArrayList<WeakReference<Object>>(mVideoViewList.subList(mVideoViewList.size() - 5, mVideoViewList.size()));
                }
            }
        }
    }

    @Override
    public void removeObjectForScreenShot(Object view) {
        // Objects that are not TextureViews, including the registered Activity, are ignored; the
        // Activity slot is only ever replaced, never cleared here.
        if (!(view instanceof TextureView)) {
            return;
        }
        synchronized (mLockValue) {
            for (int i = mVideoViewList.size() - 1; i >= 0; i--) {
                // 顺便清除已被回收的对象
                if (mVideoViewList.get(i).get() == null) {
                    mVideoViewList.remove(mVideoViewList.get(i));
                } else if (view == mVideoViewList.get(i).get()) {
                    mVideoViewList.remove(mVideoViewList.get(i));
                }
            }
        }
    }

    /**
     * Wakes any capture blocked in waitTextureViewScreenshot; notifyAll requires holding the same
     * monitor.
     */
    private void notifyTextureViewScreenshot() {
        synchronized (mTextureViewScreenshotLock) {
            try {
                mTextureViewScreenshotLock.notifyAll();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Waits at most 2000 ms. A timeout or an interrupt returns silently, and the caller then reads
     * whatever is in mTexttureViewScreenshotBmp, which may be null.
     */
    private void waitTextureViewScreenshot() {
        synchronized (mTextureViewScreenshotLock) {
            try {
                mTextureViewScreenshotLock.wait(2 * 1000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * arg1 is the total in ms and arg2 the elapsed ms carried across reposts. Each tick adds 1000;
     * reaching the total reports a timeout, otherwise it reports a tick with the elapsed value and
     * reposts unless a tick for the same obj is already pending. For example, a total of 3000
     * reports ticks at 1000 and 2000, then the timeout on the third tick.
     */
    private void handleTimeOut(Message msg) {
        if (msg.what == 2017) {
            msg.arg2 = msg.arg2 + INTERVAL_PER_TICK;
            if (msg.arg2 >= msg.arg1) {
                notifyTimeOutResult(0, msg.obj, msg.arg1);
            } else {
                notifyTimeTickResult(0, msg.obj, msg.arg2);
                if (mBgHandler != null && !mBgHandler.hasMessages(2017, msg.obj)) {
                    MsgUtils.sendMsg(mBgHandler, 2017, msg.arg1, msg.arg2, msg.obj, (long) INTERVAL_PER_TICK, false);
                }
            }
        }
    }

    @Override
    public void startTimeCountdown(Object obj, long time) {
        // The first tick fires after 1000 ms with elapsed 0. The int cast truncates totals above
        // Integer.MAX_VALUE ms, and a call while a tick for obj is pending does nothing.
        if (mBgHandler != null && !mBgHandler.hasMessages(2017, obj)) {
            MsgUtils.sendMsg(mBgHandler, 2017, (int) time, 0, obj, (long) INTERVAL_PER_TICK, false);
        }
    }

    @Override
    public void stopTimeCountdown(Object obj) {
        // Removes only messages whose obj matches, so countdowns for other objects keep running.
        if (mBgHandler != null && mBgHandler.hasMessages(2017, obj)) {
            mBgHandler.removeMessages(2017, obj);
        }
    }

    private void handleTextureviewScreenshot(Message msg) {
        // The slot is cleared first so that a failure, or a payload that is not a TextureView,
        // leaves null. The waiter is notified in every case, so it does not wait out the full 2 s.
        mTexttureViewScreenshotBmp = null;
        if (!(msg.obj instanceof TextureView)) {
            notifyTextureViewScreenshot();
            return;
        }

        TextureView tv = (TextureView) msg.obj;
        try {
            mTexttureViewScreenshotBmp = tv.getBitmap();
        } catch (Exception e) {
            LogUtil.e("AD_Play", "handleTextureviewScreenshot: " + e.getMessage());
        }
        notifyTextureViewScreenshot();
    }

    /**
     * Uses the same handshake as captureTextureViewBmp, but returns Base64 at quality 60 and
     * recycles the bitmap itself. A missing bitmap gives "", and so does an OutOfMemoryError
     * during encoding.
     */
    private String captureTextureView(TextureView tv) {
        if (tv == null) {
            return "";
        }
        Bitmap bitmap;
        String imageStr = "";
        try {
            MsgUtils.sendMsg(mUiHandler, 2026, -1, -1, tv);
            waitTextureViewScreenshot();
            bitmap = mTexttureViewScreenshotBmp;
            if (bitmap == null) {
                return imageStr;
            }

            try {
                imageStr = Base64Util.bitmapToBase64(bitmap, 60);
            } catch (OutOfMemoryError e) {
                LogUtil.e(TAG, e != null ? e.getMessage() : " Out of memory!!!!");
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            mTexttureViewScreenshotBmp = null;
        } catch (Exception e) {
            LogUtil.e(TAG, "screenshotActivity: " + e.getMessage());
        }
        return imageStr;
    }

    /**
     * Renders the decor view through its drawing cache at its measured size, then encodes it at
     * quality 60 and recycles the bitmap. A null, inactive or finishing Activity gives "".
     */
    private String captureActivity(Activity activity) {
        if (activity == null) {
            return "";
        }

        if (!UIUtils.isContextActived(activity) || activity.isFinishing()) {
            return "";
        }
        Bitmap bitmap;
        String imageStr = "";
        try {
            View view = activity.getWindow().getDecorView();// 获取页面的根元素
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            try {
                imageStr = Base64Util.bitmapToBase64(bitmap, 60);
            } catch (OutOfMemoryError e) {
                LogUtil.e(TAG, e != null ? e.getMessage() : " Out of memory!!!!");
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "screenshotActivity: " + e.getMessage());
        }
        return imageStr;
    }

    /**
     * Returns the raw bitmap for merging; the caller owns it and must recycle it. Returns null for
     * a non-Activity, an inactive or finishing Activity, or any exception.
     */
    private Bitmap captureActivityBmp(Object obj) {
        if (!(obj instanceof Activity)) {
            return null;
        }

        Activity activity = (Activity) obj;
        if (!UIUtils.isContextActived(activity) || activity.isFinishing()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            View view = activity.getWindow().getDecorView();// 获取页面的根元素
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        } catch (Exception e) {
            LogUtil.e(TAG, "captureActivityBmp: " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Takes the bitmap out of the shared slot and clears the slot, so ownership passes to the
     * caller. Returns null on a timeout or a failed capture.
     */
    private Bitmap captureTextureViewBmp(Object obj) {
        if (!(obj instanceof TextureView)) {
            return null;
        }
        TextureView tv = (TextureView) obj;

        Bitmap bitmap = null;
        try {
            MsgUtils.sendMsg(mUiHandler, 2026, -1, -1, tv);
            waitTextureViewScreenshot();
            bitmap = mTexttureViewScreenshotBmp;
            if (bitmap == null) {
                return bitmap;
            }
            mTexttureViewScreenshotBmp = null;
        } catch (Exception e) {
            LogUtil.e(TAG, "captureTextureViewBmp: " + e.getMessage());
        }
        return bitmap;
    }

    @Override
    public void startToDisplay(Object tag, boolean showFlag) {
        // Showing resets play positions, resumes downloads and starts the 2016 tick. The tick
        // starts at once the first time a holder's bean is shown, and after 5000 ms when the bean
        // was already started or does not exist. Hiding clears all holders, so programs must be
        // requested again.
        resetPosition();
        if (showFlag) {
            DownloadManager.getInstance().resumeAll();
            ViewProgramBean viewProgramBean = getViewProgramBeanByTag(tag);
            int delayTime = 5000;
            synchronized (mLock) {
                if (viewProgramBean != null) {
                    if (viewProgramBean.isStartCheckPlayFlag()) {
                        viewProgramBean.setStartCheckPlayFlag(showFlag);
                    } else {
                        viewProgramBean.setStartCheckPlayFlag(true);
                        delayTime = 0;
                    }
                }
            }
            MsgUtils.sendMsg(mBgHandler, 2016, delayTime);
        } else {
            // Clears the holders and programs for every tag, not just the given one.
            clearForLogout();
            MsgUtils.removeMsg(mBgHandler, 2016);
        }
    }

    /**
     * Collects the item playing now in each split whose material type is 100, the same type
     * updateDownloadStatus matches against download URLs.
     */
    private List<MaterialItemInfo> getCurPlayingMedias() {
        List<MaterialItemInfo> medias = new ArrayList<>();
        long todayMillis = AdHelperUtil.getDayStartMillis(PubStaticVar.currentTimeMillis());
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            for (int k = 0; k < holderNum; k++) {
                Object holdTag = mHolderTagList.get(k);
                if (holdTag == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                if (viewProgramBean == null) {
                    continue;
                }
                int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                // 位置检测
                for (int i = 0; i < num; i++) {
                    LongSparseArray<DayProgram> viewScreenProgramArray = viewProgramBean.getDivideProgramMap().get(i);
                    if (viewScreenProgramArray != null) {
                        DayProgram dayProgram = viewScreenProgramArray.get(todayMillis);
                        if (dayProgram == null) {
                            continue;
                        } else {
                            MaterialItemInfo item = AdHelperUtil.getMediaItemInfoByMillis(PubStaticVar.currentTimeMillis(), dayProgram);
                            if (item != null && 100 == item.getMaterialType()) {
                                medias.add(item);
                            }
                        }
                    }
                }
            }
        }
        return medias;
    }

    /**
     * Maps a finished download's URL back to matching type-100 items in today's programs. An arg1
     * of -1 sets the valid flag to -1. An arg1 of 0 sets 4 and the local path when DownloadManager
     * has the file, or 3 when it has none. Each match is tagged with its holder and reported; the
     * break stops after the first match within each program item.
     */
    private void updateDownloadStatus(Message msg) {
        if (msg == null || !(msg.obj instanceof String)) {
            return;
        }

        String url = (String) msg.obj;
        int result = msg.arg1;
        long todayMillis = AdHelperUtil.getDayStartMillis(PubStaticVar.currentTimeMillis());
        synchronized (mLock) {
            int holderNum = mHolderTagList.size();
            for (int k = 0; k < holderNum; k++) {
                Object holdTag = mHolderTagList.get(k);
                if (holdTag == null) {
                    continue;
                }
                ViewProgramBean viewProgramBean = mViewProgramMap.get(holdTag);
                if (viewProgramBean == null) {
                    continue;
                }
                int num = getDivideNumByDivideType(viewProgramBean.getDivideType());
                // 位置检测
                for (int i = 0; i < num; i++) {
                    LongSparseArray<DayProgram> viewScreenProgramArray = viewProgramBean.getDivideProgramMap().get(i);
                    if (viewScreenProgramArray != null) {
                        DayProgram dayProgram = viewScreenProgramArray.get(todayMillis);
                        if (dayProgram == null) {
                            continue;
                        }
                        // Any arg1 other than 0 or -1 is handled like 0.
                        boolean isDelete = false;
                        if (result == 0) {
                            isDelete = false;
                        } else if (result == -1) {
                            isDelete = true;
                        }

                        MaterialItemInfo item = null;
                        int size = dayProgram.getmProgramList().size();
                        for (int m = 0; m < size; m++) {
                            List<MaterialItemInfo> materialList = ((ProgramItemInfo) dayProgram.getmProgramList().get(m)).getmMaterialList();
                            for (int location = 0, length = materialList.size(); location < length; location++) {
                                item = materialList.get(location);
                                if (100 != item.getMaterialType() || !url.equals(item.getLinkUrl())) {
                                    continue;
                                }
                                if (isDelete) {
                                    item.setValidFlag(-1);
                                } else {
                                    File file = DownloadManager.getInstance().getFile(url);
                                    if (file == null) {
                                        item.setValidFlag(3);
                                    } else {
                                        item.setValidFlag(4);
                                        item.setmLocalMediaPath(file.getAbsolutePath());
                                    }
                                }
                                item.setmTag(holdTag);
                                notifyDownloadStatus(item);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void error(DownloadTask task, String errorMsg) {
        if (task == null) {
            return;
        }
        // Posts only the URL as a 2015 message, leaving the state change to updateDownloadStatus;
        // arg1 -1 marks the failure.
        MsgUtils.sendMsg(mDownloadHandler, 2015, -1, -1, task.getUrl(), false);
    }

    @Override
    public void complete(DownloadTask task) {
        if (task == null) {
            return;
        }
        // arg1 0 marks success, so updateDownloadStatus looks up the local file.
        MsgUtils.sendMsg(mDownloadHandler, 2015, 0, -1, task.getUrl(), false);
    }

    private void resetPosition(Message msg) {
        if (msg == null) {
            return;
        }
        // Unlike resetPosition(), this only sets mResetToCheckProgramFlag to whether arg1 == 1; no
        // play positions change.
        if (1 == msg.arg1) { // 需要主动检查
            mResetToCheckProgramFlag = true;
        } else {
            mResetToCheckProgramFlag = false;
        }
    }

    @Override
    public void resetToCheckProgram(Object tag, boolean resetFlag) {
        // tag is ignored, because the flag is shared by all holders.
        mResetToCheckProgramFlag = resetFlag;
    }

    @Override
    public boolean getFailedToReplayFlag(Object tag) {
        // tag is ignored; this returns the shared flag last set by resetToCheckProgram or a 2013
        // message.
        return mResetToCheckProgramFlag;
    }

    private void clearForLogout() {
        clearMsgs();
        DownloadManager.getInstance().pauseAll();
        // Clears holders and their programs under mLock. mProgramIDList and the version map are
        // kept, so later heartbeats still use the known ids and versions.
        synchronized (mLock) {
            mViewProgramMap.clear();
            mHolderTagList.clear();
        }
    }

    private void enableWifiImmediately() {
    }

    /**
     * Maps a layout type to its split count: 2 and 4 give 2, 3 and 5 give 3, and any other value,
     * including -1 and 1, gives 1.
     */
    private int getDivideNumByDivideType(int type) {
        int num = 1;
        switch (type) {
            case 2:
            case 4:
                num = 2;
                break;
            case 3:
            case 5:
                num = 3;
                break;
            default:
                num = 1;
        }
        return num;
    }

    /**
     * Locked lookup that returns null for an unknown tag.
     */
    private ViewProgramBean getViewProgramBeanByTag(Object tag) {
        synchronized (mLock) {
            return mViewProgramMap.get(tag);
        }
    }

    @Override
    public void getDayProgram(String date) {

    }
}
