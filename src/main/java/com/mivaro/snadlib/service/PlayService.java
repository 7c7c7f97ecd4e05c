/*
 * Keeps ad playback in step for a list of registered devices, as a single shared instance. After
 * start, a timer ticks every 500 ms. Each tick runs checkPlay, which works out which media item
 * each screen division should show and posts MediaSwitchEvents; on fixed multiples of the tick it
 * also sends play heartbeats, device heartbeats, version statistics and download-state uploads.
 * The presenter answers through the callbacks below, which store server versions, fetch program
 * lists again when a version or the day changes, fill one DayProgram per division and hand every
 * device to Downloader. deviceInfos and the DayPrograms inside it are read by the timer thread and
 * written by callbacks, so every access goes through mLock.
 */
package com.mivaro.snadlib.service;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.biz.AdHelperUtil;
import com.mivaro.snadlib.biz.callbackForUi.NetworkStatusCB;
import com.mivaro.snadlib.biz.network.NetworkManager;
import com.mivaro.snadlib.cache.PubStaticVar;
import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.entity.response.DeviceHeartBeatData;
import com.mivaro.snadlib.entity.response.FloateInfoData;
import com.mivaro.snadlib.entity.response.PlayHeartBeatData;
import com.mivaro.snadlib.entity.response.programdetail.ProgramListData;
import com.mivaro.snadlib.event.eventbus.DeviceControlEvent;
import com.mivaro.snadlib.event.eventbus.DianBoEvent;
import com.mivaro.snadlib.event.eventbus.DownloadUpdateEvent;
import com.mivaro.snadlib.event.eventbus.FloateEvent;
import com.mivaro.snadlib.event.eventbus.LogoutEvent;
import com.mivaro.snadlib.event.eventbus.MediaSwitchEvent;
import com.mivaro.snadlib.event.eventbus.ProgramEvent;
import com.mivaro.snadlib.event.eventbus.UpdateDeviceEvent;
import com.mivaro.snadlib.presenter.LogoutPresenter;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.MathUtils;
import com.mivaro.snadlib.utils.StatisticsUtil;
import com.mivaro.snadlib.utils.SystemUtil;
import com.mivaro.snadlib.utils.TimeUtils;
import com.mivaro.snadlib.utils.downloader.Downloader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayService extends BaseService implements PlayContract.View, NetworkStatusCB, Downloader.OnDownloadListener {
    /**
     * Tick-count constants: the values count 500 ms ticks, not seconds, so 120 ticks here means a
     * download-state upload every 60 seconds.
     */
    private static final int UPLOAD_DOWNLOAD_STATE_DELAY = 120;
    /**
     * 120 ticks of 500 ms, so a device heartbeat every 60 seconds when OAMP is enabled.
     */
    private static final int DEVICE_HEART_BEAT_DELAY = 2 * 60;
    /**
     * Counts successful same-day play heartbeats, not ticks; onPlayHeartBeatSuccess compares the
     * per-device counter against it before running checkProgramEmpty.
     */
    private static final int PROGRAM_CHECK_MAX_DELAY = 2 * 60;
    /**
     * 10 ticks of 500 ms, so a play heartbeat for every device every 5 seconds.
     */
    private static final int PLAY_HEART_BEAT_DELAY = 10;
    /**
     * 2400 ticks of 500 ms, so program version statistics go out every 20 minutes.
     */
    private static final int UPLOAD_PROGRAM_VERSION_DELAY = 10 * 2 * 60;
    /**
     * Period of the interval timer in milliseconds; every delay above is a multiple of this tick.
     */
    private static final int HEARTBEAT_TIME_DELAY = 500;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile PlayService instance;
    /**
     * Monitor for deviceInfos and the DayPrograms reached through it, shared by the
     * computation-thread timer, presenter callbacks and network callbacks.
     */
    private final byte[] mLock = new byte[0];
    protected static final String MSG_TIME_NOT_SAME = "本机时间与服务器不同步";
    /**
     * Set once checkSpace has run smartDeleteFile. checkPlay clears it when a program's stamped
     * day is no longer today, and stop clears it too, which lets the cleanup run again.
     */
    private boolean isCheckedSpace = false;

    private NetworkManager mNetworkManager;

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Last network state acted on, read once at construction; onNetworkStatusResult compares
     * against it so the refetch only happens on an offline-to-online change.
     */
    private boolean mPreAvailable = PubStaticVar.issNetAvailable();
    /**
     * Registered devices, with no duplicates under equals; addDevice appends, removeDevice and
     * stop remove.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();
    private PlayPresenter playPresenter;
    private LogoutPresenter logoutPresenter;

    /**
     * These two flags become true after the first accepted common or order program list and are
     * not cleared by stop.
     */
    private boolean isCommonRequested;//节目单是否被请求过
    private boolean isOrderRequested;//订单节目单是否被请求过

    /**
     * Private because the instance is only created through getInstance; registering with
     * NetworkManager here is what makes onNetworkStatusResult fire.
     */
    private PlayService() {
        playPresenter = new PlayPresenter();
        addPresenter(playPresenter);
        logoutPresenter = new LogoutPresenter();
        addPresenter(logoutPresenter);
        mNetworkManager = new NetworkManager(PubStaticVar.getAppContext());
        mNetworkManager.registerNetworkStatusCallback(this);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one.
     */
    public static PlayService getInstance() {
        if (instance == null) {
            synchronized (PlayService.class) {
                if (instance == null) {
                    instance = new PlayService();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads are paused or resumed on every callback, even when the state has not changed; only
     * an offline-to-online change also refetches. Example: stored false, now true → reset
     * positions, resume, check programs, store true; a second true only resets and resumes.
     */
    @Override
    public void onNetworkStatusResult(boolean isAvailable) {
        //有网时恢复下载任务，断网时暂停下载任务
        if (isAvailable) {
            // Setting every preposition to -1 makes the next checkPlay tick resend the current
            // item for each division.
            resetPosition();
            Downloader.getInstance().resumeAll();
        } else {
            Downloader.getInstance().pauseAll();
        }

        //之前与现在的状态相同时，不处理网络
        if (isAvailable == mPreAvailable) {
            // A repeated report of the same state stops here, after the download pause or resume.
            return;
        }
        if (isAvailable) {
            //重置position为-1，确保能播放当前的图片/视频
            resetPosition();

            //如果没有节目单就重新获取节目单
            checkCurDayProgramWhenByNetStatus();
        }
        //设置标识为现在联网的状态
        mPreAvailable = isAvailable;
    }

    /**
     * Must be called before anything plays: without it no timer runs, so there are no heartbeats
     * and no MediaSwitchEvents.
     */
    @Override
    public void start() {
        super.start();
        // Paired with removeOnDownloadListener in destroy, not in stop, so download events still
        // reach this service after stop.
        Downloader.getInstance().addOnDownloadListener(this);
        LogUtil.e(this, "----播放服务开启----");
        // interval emits 0, 1, 2 … one per 500 ms. Value 0 is a multiple of every delay, so the
        // first tick sends every heartbeat and upload at once.
        Observable.interval(HEARTBEAT_TIME_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Held in mCompositeDisposable so stop can end the timer with clear().
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long value) {
                        if (canPlayHeartBeat(value)) {
                            playHeartBeat();
                        }
                        if (canDeviceHeartBeat(value)) {
                            deviceHeartBeat();
                        }
                        if (canUploadProgramVersionEvent(value)) {
                            uploadProgramVersion();
                        }
                        if (canUploadDownloadStateEvent(value)) {
                            Downloader.getInstance().uploadDownloadStateEvent();
                        }
                        // Runs on every tick, unlike the tasks above that are gated by a modulus.
                        checkPlay();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // By Rx rules, an error ends the interval stream, so ticks stop until
                        // start subscribes again.
                        LogUtil.je(PlayService.this, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 播放心跳延时时间是否已经到
     *
     * @param value
     */
    private boolean canPlayHeartBeat(long value) {
        // True on ticks 0, 10, 20 …, that is every 5 seconds.
        return value % PLAY_HEART_BEAT_DELAY == 0;
    }

    /**
     * 设备心跳延时时间是否已经到
     *
     * @param value
     */
    private boolean canDeviceHeartBeat(long value) {
        // Only when OAMP is enabled, and then on ticks 0, 120, 240 …, that is every 60 seconds.
        return AdPlayConfig.isIsUseOAMP() && (value % DEVICE_HEART_BEAT_DELAY == 0);
    }

    /**
     * 上传节目单版本信息延时时间是否已经到
     *
     * @param value
     */
    private boolean canUploadProgramVersionEvent(long value) {
        // True on ticks 0, 2400, 4800 …, that is every 20 minutes.
        return value % UPLOAD_PROGRAM_VERSION_DELAY == 0;
    }

    /**
     * 上传节目单版本信息
     */
    private void uploadProgramVersion() {
        // Sends two events per device: the common version with type "1" and the order version with
        // type "2", matching the types used by the program statistics below.
        synchronized (mLock) {
            if (deviceInfos.isEmpty()) {
                return;
            }
            for (DeviceInfo deviceInfo : deviceInfos) {
                StatisticsUtil.getProgramVersionEvent(deviceInfo.getPositionId(), deviceInfo.getStoreCode(), deviceInfo.getCommonVersion(), "1");
                StatisticsUtil.getProgramVersionEvent(deviceInfo.getPositionId(), deviceInfo.getStoreCode(), deviceInfo.getOrderVersion(), "2");
            }
        }
    }

    /**
     * 上传下载状态信息是否已经到上次上传的时间
     *
     * @param value
     */
    private boolean canUploadDownloadStateEvent(long value) {
        // True on every 120th tick, that is every 60 seconds.
        return value % UPLOAD_DOWNLOAD_STATE_DELAY == 0;
    }

    /**
     * 节目单心跳
     */
    private void playHeartBeat() {
        // One request per device; the results come back through onPlayHeartBeatSuccess or
        // onPlayHeartBeatFailed.
        synchronized (mLock) {
            if (deviceInfos.isEmpty()) {
                return;
            }
            for (DeviceInfo deviceInfo : deviceInfos) {
                playPresenter.playHeartBeat(deviceInfo);
            }
        }
    }

    /**
     * 设备心跳
     */
    private void deviceHeartBeat() {
        synchronized (mLock) {
            if (deviceInfos.isEmpty()) {
                return;
            }
            for (DeviceInfo deviceInfo : deviceInfos) {
                // Passes the current network state read at send time along with each device.
                playPresenter.deviceHeartBeat(deviceInfo, SystemUtil.getNetState(PubStaticVar.getAppContext()));
            }
        }
    }

    /**
     * 根据当前时间检测播放
     */
    private void checkPlay() {
        // Uses PubStaticVar's clock here, while checkSpace and the program callbacks use
        // System.currentTimeMillis.
        long now = PubStaticVar.currentTimeMillis();
        long todayStartTime = AdHelperUtil.getDayStartMillis(now);
        synchronized (mLock) {
            for (DeviceInfo deviceInfo : deviceInfos) {
                if (deviceInfo == null) {
                    continue;
                }
                List<DayProgram> mergeProgramMap = deviceInfo.getMergeProgramMap();
                for (DayProgram data : mergeProgramMap) {
                    // -1 marks a program not seen by checkPlay yet; it is stamped with the current
                    // time once and not updated again here.
                    if (-1 == data.getPremillis()) {
                        data.setPremillis(now);
                    }
                    // A program stamped on an earlier day clears isCheckedSpace, so the next play
                    // heartbeat can run the file cleanup again.
                    if (!TimeUtils.isSameDayOfMillis(todayStartTime, data.getPremillis())) {
                        isCheckedSpace = false;
                    }
                    //获取当前播放图片或视频的位置
                    int position = AdHelperUtil.getPositionByTime(now, data);
                    MediaSwitchEvent event = new MediaSwitchEvent();
                    event.setDeviceId(deviceInfo.getDeviceId());
                    event.setDivideIdx(data.getIdx());
                    event.setPosition(position);
                    // Position -1 means nothing is scheduled for this moment; the event goes out
                    // on every tick with no item attached.
                    if (-1 == position) {
                        sendEvent(event);
                    } else {
                        MaterialItemInfo itemInfo = AdHelperUtil.getMediaItemByPosition(position, data);
                        // Sends only on a change: first play, a new position, an item marked for
                        // retry, or a real-time update. Example: position 3 on many ticks in a row
                        // is sent once, then held back until it becomes 4 or resetPosition sets
                        // -1.
                        if (-1 == data.getPreposition() || data.getPreposition() != position || itemInfo.isRetryPlay() || data.isRealTimeUpdate()) {
                            data.setPreposition(position);
                            event.setItemInfo(itemInfo);
                            sendEvent(event);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加设备信息 开始获取节目单
     *
     * @param deviceInfo
     */
    public void addDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            LogUtil.e("AD_Play", "添加设备信息失败，设备为空");
            return;
        }
        synchronized (mLock) {
            // Duplicate check by equals: an equal device already in the list is ignored and
            // nothing is fetched for it.
            boolean isExit = false;
            for (DeviceInfo info : deviceInfos) {
                if (info.equals(deviceInfo)) {
                    isExit = true;
                }
            }
            if (!isExit) {
                deviceInfos.add(deviceInfo);
                // A new device triggers immediate common, order and floate requests; their results
                // arrive through the callbacks below.
                getCommonProgram(deviceInfo, false);
                getOrderProgram(deviceInfo, false);
                getFloate(deviceInfo, false);
            }
        }
    }

    /**
     * 获取通用节目单
     */
    private void getCommonProgram(DeviceInfo deviceInfo, boolean isDelayReq) {
        // Today's date from the local clock, passed as both start and end, so the request covers a
        // single day.
        String tmpDate = TimeUtils.formatSDF_yyyy_MM_dd(new Date(System.currentTimeMillis()));
        if (isDelayReq) {
            LogUtil.e("AD_Play", "延迟5秒拉取[通用]节目单 deviceId = " + deviceInfo.getDeviceId());
            // The 5-second delay runs on its own subscription, which is not in
            // mCompositeDisposable, so stop does not cancel a pending delayed request.
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribe(aLong -> playPresenter.getCommonProgram(deviceInfo, tmpDate, tmpDate));
        } else {
            playPresenter.getCommonProgram(deviceInfo, tmpDate, tmpDate);
        }
    }

    /**
     * 获取订单节目单
     */
    private void getOrderProgram(DeviceInfo deviceInfo, boolean isDelayReq) {
        String tmpDate = TimeUtils.formatSDF_yyyy_MM_dd(new Date(System.currentTimeMillis()));
        if (isDelayReq) {
            LogUtil.e("AD_Play", "延迟5秒拉取[订单]节目单 deviceId = " + deviceInfo.getDeviceId());
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribe(aLong -> playPresenter.getOrderProgram(deviceInfo, tmpDate, tmpDate));
        } else {
            playPresenter.getOrderProgram(deviceInfo, tmpDate, tmpDate);
        }
    }

    /**
     * 获取二维码浮层
     *
     * @param deviceInfo
     */
    private void getFloate(DeviceInfo deviceInfo, boolean isDelayReq) {
        if (isDelayReq) {
            LogUtil.e("AD_Play", "延迟5秒拉取二维码浮层 deviceId = " + deviceInfo.getDeviceId());
            Observable.timer(5, TimeUnit.SECONDS)
                    .subscribe(aLong -> playPresenter.getFloate(deviceInfo));
        } else {
            playPresenter.getFloate(deviceInfo);
        }
    }

    /**
     * 发送截图
     *
     * @param deviceId
     */
    private void sendCapture(String deviceId) {
        // Looks the device up again by id, so a capture request for a device removed in the
        // meantime only logs and returns.
        DeviceInfo deviceInfo = getDeviceInfoById(deviceId);
        if (deviceInfo == null) {
            LogUtil.e("AD_Play", "发送截图失败，deviceId=" + deviceId + ",deviceInfo = null");
            return;
        }
        playPresenter.sendCapture(deviceInfo);
    }

    /**
     * 移除设备信息
     *
     * @param deviceInfo
     */
    public void removeDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            LogUtil.e("AD_Play", "移除设备信息失败，设备为空");
            return;
        }
        synchronized (mLock) {
            // Removes only the first equal entry; the break leaves the loop right after the
            // removal, before the iterator can read the changed list.
            for (DeviceInfo info : deviceInfos) {
                if (info.equals(deviceInfo)) {
                    deviceInfos.remove(info);
                    break;
                }
            }
        }
    }

    /**
     * 根据deviceId获取设备信息
     *
     * @param deviceId
     * @return
     */
    public DeviceInfo getDeviceInfoById(String deviceId) {
        // Linear search under the lock; returns the first device whose id matches, or null.
        if (deviceId == null) {
            LogUtil.e("AD_Play", "deviceId为空,查询deviceInfo失败");
            return null;
        }
        synchronized (mLock) {
            for (DeviceInfo deviceInfo : deviceInfos) {
                if (deviceId.equals(deviceInfo.getDeviceId())) {
                    return deviceInfo;
                }
            }
            return null;
        }
    }


    /**
     * Ends the timer and drops all devices; the network callback and download listener stay
     * registered until destroy.
     */
    @Override
    public void stop() {
        super.stop();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        synchronized (mLock) {
            deviceInfos.clear();
        }
        isCheckedSpace = false;
        LogUtil.e(this, "----播放服务停止----");

    }

    /**
     * Unregisters the network monitor and download listener; start adds the listener back if it
     * runs again.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mNetworkManager != null) {
            mNetworkManager.destroy();
        }
        Downloader.getInstance().removeOnDownloadListener(this);
        LogUtil.e(this, "----播放服务销毁----");
    }

    /**
     * 节目单心跳成功
     *
     * @param deviceInfo
     * @param data
     */
    @Override
    public void onPlayHeartBeatSuccess(DeviceInfo deviceInfo, PlayHeartBeatData data) {
        // Handles one device's play heartbeat reply: file cleanup, screenshot, version comparison,
        // a day-change refetch, the periodic empty-program check, and device-id, logout and
        // takeover events.
        if (data == null) {
            LogUtil.e("AD_Play", "节目单心跳失败，PlayHeartBeatData = null");
            return;
        }
        if (deviceInfo == null) {
            return;
        }
        // Can run smartDeleteFile once the server timestamp is on the local day.
        checkSpace(data.getTimestamp());

        // The screenshot flag arrives as a string and only the exact text "true" triggers a
        // capture.
        if ("true".equals(data.getIsScreenshot())) {
            sendCapture(data.getDeviceId());
        }

        //common
        boolean commonNeedSync = false;
        // An empty server version or device id leaves the stored value alone. Otherwise a new or
        // different version is stored first and marks a sync. Example: stored "5", server "6" →
        // store "6", commonNeedSync true.
        if (!TextUtils.isEmpty(data.getCommonVersion()) && !TextUtils.isEmpty(data.getDeviceId())) {
            if (deviceInfo.getCommonVersion() != null) {
                if (!data.getCommonVersion().equals(deviceInfo.getCommonVersion())) {
                    //存储最新的common版本号进行对比
                    deviceInfo.setCommonVersion(data.getCommonVersion());
                    commonNeedSync = true;
                }
            } else {
                deviceInfo.setCommonVersion(data.getCommonVersion());
                commonNeedSync = true;
            }
        }

        //order
        boolean orderNeedSync = false;
        if (!TextUtils.isEmpty(data.getOrderVersion()) && !TextUtils.isEmpty(data.getDeviceId())) {
            if (deviceInfo.getOrderVersion() != null) {
                if (!data.getOrderVersion().equals(deviceInfo.getOrderVersion())) {
                    //存储最新的order版本号进行对比
                    deviceInfo.setOrderVersion(data.getOrderVersion());
                    orderNeedSync = true;
                }
            } else {
                deviceInfo.setOrderVersion(data.getOrderVersion());
                orderNeedSync = true;
            }
        }

        //floate
        boolean floateNeedSync = false;
        if (!TextUtils.isEmpty(data.getFloate()) && !TextUtils.isEmpty(data.getDeviceId())) {
            // Same rule as the versions above, applied to the floate value.
            if (deviceInfo.getFloate() != null) {
                if (!data.getFloate().equals(deviceInfo.getFloate())) {
                    deviceInfo.setFloate(data.getFloate());
                    floateNeedSync = true;
                }
            } else {
                //存储最新的floate版本号进行对比
                deviceInfo.setFloate(data.getFloate());
                floateNeedSync = true;
            }
        }

        //处理根据时间决定是否重新拉取节目单的逻辑
        long lastTimeStamp = MathUtils.valueOfLong(data.getTimestamp());
        long localTimeStamp = deviceInfo.getLastHeartBeat();
        // true when the previous heartbeat and this one fall on the same day.
        boolean isLastDay = TimeUtils.isSameDayOfMillis(localTimeStamp, lastTimeStamp);
        deviceInfo.setLastHeartBeat(lastTimeStamp);
        if (!isLastDay) {
            // On a day change both lists are fetched at once. The per-version syncs, the floate
            // fetch and the empty-check counter are skipped on this heartbeat.
            getCommonProgram(deviceInfo, false);
            getOrderProgram(deviceInfo, false);
        } else {
            if (commonNeedSync) {
                // Version-driven refetches go through the 5-second delayed path.
                getCommonProgram(deviceInfo, true);
            }
            if (orderNeedSync) {
                getOrderProgram(deviceInfo, true);
            }
            if (floateNeedSync) {
                getFloate(deviceInfo, true);
            }
            // The counter rises by one per same-day heartbeat. At 120 it resets to 1 and checks
            // for empty programs, so from 1 back to 120 takes 119 heartbeats, about ten minutes at
            // one every 5 seconds.
            int programCheckDelay = deviceInfo.getProgramCheckDelay();
            if (programCheckDelay >= PROGRAM_CHECK_MAX_DELAY) {
                deviceInfo.setProgramCheckDelay(1);
                checkProgramEmpty(deviceInfo);
            } else {
                deviceInfo.setProgramCheckDelay(programCheckDelay + 1);
            }
        }

        //check deviceId
        String preDeviceId = deviceInfo.getDeviceId();
        // With no device info in the reply, curDeviceId is "" and no UpdateDeviceEvent is sent.
        // preDeviceId must be non-null here.
        String curDeviceId = data.getDeviceInfo() != null ? data.getDeviceInfo().getDeviceId() : "";
        // With no device info in the reply, posId is "" just like curDeviceId.
        String posId = data.getDeviceInfo() != null ? data.getDeviceInfo().getPositionId() : "";
        //普通播放器设备接管信号
        Boolean playFlag = data.getPlayFlag();
        //是否被删除
        Boolean deleteStatus = data.isDeleteStatus();
        //deviceId变化时发送消息通知更新设备
        if (data.getDeviceInfo() != null && !preDeviceId.equals(curDeviceId)) {
            // UpdateDeviceEvent is posted only when the reply carries device info and its id
            // differs from the stored one.
            sendEvent(new UpdateDeviceEvent(preDeviceId, curDeviceId, posId));
        }
        //当删除状态为false的时候重新登陆
        if (!AdPlayConfig.isIsUseOAMP() && (deleteStatus != null) && !deleteStatus) {
            sendEvent(new LogoutEvent(deviceInfo.getDeviceId()));
        }
        //发送接管代播消息
        if (playFlag != null && playFlag) {
            // A null playFlag counts as false, so no takeover event.
            sendEvent(new DianBoEvent(deviceInfo.getDeviceId()));
        }
    }

    /**
     * 设备心跳成功
     * <p>
     *
     * @param deviceInfo
     * @param data
     */
    @Override
    public void onDeviceHeartBeatSuccess(DeviceInfo deviceInfo, DeviceHeartBeatData data) {
        // Unlike the play heartbeat callback, deviceInfo is not checked for null here.
        if (data == null) {
            return;
        }
        //处理是否被踢下线
        if (data.isKickedOut()) {
            // A kick-out posts a logout event, and any device control in the same reply is still
            // forwarded.
            sendEvent(new LogoutEvent(deviceInfo.getDeviceId()));
        }
        //处理设备控制指令

        if (data.getDeviceControl() != null) {
            // The control value is parsed as an int with 0 as the default and sent with the device
            // id.
            sendEvent(new DeviceControlEvent(deviceInfo.getDeviceId(), MathUtils.valueOfInt(data.getDeviceControl(), 0)));
        }
    }

    /**
     * 节目单心跳失败
     *
     * @param errorMessage
     */
    @Override
    public void onPlayHeartBeatFailed(String errorMessage) {
    }

    /**
     * 设备心跳失败
     *
     * @param errorMessage
     */
    @Override
    public void onDeviceHeartBeatFailed(String errorMessage) {
    }

    /**
     * 通用节目单成功
     *
     * @param deviceInfo
     * @param data
     */
    @Override
    public void onCommonProgramSuccess(DeviceInfo deviceInfo, ProgramListData data) {
        // Returns before setRequesting(false), so the device stays marked as requesting on this
        // path; checkCurDayProgramWhenByNetStatus skips devices in that state.
        if (data == null) {
            LogUtil.e("AD_Play", "通用节目单获取失败：programListData = null" + "，deviceId = " + deviceInfo.getDeviceId());
            sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), -4, "通用节目单为空"));
            return;
        }
        // Parses for the day given by reqDate, or for today's date from PubStaticVar's clock when
        // reqDate is empty.
        String date = deviceInfo.getReqDate();
        deviceInfo.setRequesting(false);
        date = TextUtils.isEmpty(date) ? TimeUtils.formatSDF_yyyy_MM_dd(PubStaticVar.currentTimeMillis()) : date;
        Date programDate = TimeUtils.parseStringSDF_yyyy_MM_dd(date);
        List<DayProgram> programList = AdHelperUtil.parseProgramDataV20(programDate, data);
        // Checks whether the server timestamp falls on the local day; a list from another day is
        // only accepted in DianBo mode.
        boolean isSync = TimeUtils.isSameDayOfMillis(data.getTimestamp(), System.currentTimeMillis());

        synchronized (mLock) {
            //节目单的本地时间与当前服务器时间是否同步
            if (isSync || SnAdManager.isIsDianBo()) {
                if (EmptyUtils.isEmpty(programList)) {
                    Log.e("AD_Play", "[通用]节目单列表为空");
                }

                //填充节目单
                int currentDivideNum = getDivideNumByDivideType(deviceInfo.getDivideType());
                if (currentDivideNum != programList.size()) {
                    Log.e("AD_Play", "节目单数量：" + programList.size() + "  分屏数量：" + currentDivideNum + "\n" + "节目单数量和分屏不一致");
                    // Pads the list with copies of the first program, filling indexes from the top
                    // down. Example: 3 divisions and 1 program → missingCount 2, clones get idx 2
                    // then 1. With an empty list, blank DayPrograms are added. A failed clone is
                    // logged and that division is skipped.
                    if (currentDivideNum > programList.size()) {//复制涉及多屏合一的节目单
                        int missingCount = currentDivideNum - programList.size();
                        for (int idx = 0; idx < missingCount; idx++) {
                            DayProgram tmp = null;
                            try {
                                if (!programList.isEmpty()) {
                                    tmp = (DayProgram) programList.get(0).clone();
                                    tmp.setIdx(currentDivideNum - 1 - idx);
                                } else {
                                    tmp = new DayProgram();
                                    tmp.setIdx(currentDivideNum - 1 - idx);
                                }
                                programList.add(tmp);
                            } catch (Exception e) {
                                LogUtil.je("respProgramDetail", e);
                            }
                        }
                    } else if (currentDivideNum < programList.size()) {
                        // Extra programs beyond the division count are dropped, keeping the first
                        // currentDivideNum.
                        programList = programList.subList(0, currentDivideNum);
                    }
                }
                deviceInfo.setDivideProgramMap(programList);
                int divisionCount = 0;
                // Iterates whatever getMergeProgramMap returns after the common list is set, and
                // counts divisions as it goes.
                List<DayProgram> mergeProgramList = deviceInfo.getMergeProgramMap();
                for (DayProgram dayProgram : mergeProgramList) {
                    //获取过一次节目单之后，下次获取置为上一次节目单状态
                    if (deviceInfo.isGetProgramFlag()) {
                        dayProgram.setRealTimeUpdate(false);
                    }
                    divisionCount++;
                    //所有分屏节目单被获取后视为获取完成
                    if (divisionCount == currentDivideNum && !deviceInfo.isGetProgramFlag()) {
                        deviceInfo.setGetProgramFlag(true);
                    }
                    AdHelperUtil.switchToViewTypes(dayProgram);
                    // One ProgramEvent and one type "1" statistic for each DayProgram in the
                    // merged list.
                    sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), dayProgram));
                    StatisticsUtil.getProgramEvent(deviceInfo.getPositionId(), deviceInfo.getStoreCode(), deviceInfo.getCommonVersion(), "1");
                }
                isCommonRequested = true;
                // Builds download lists from all registered devices, not just the one this reply
                // is for.
                Downloader.getInstance().createDownloadList(deviceInfos);

            } else {
                // When the days do not match, both the common and order lists of this device are
                // cleared and error -5 is posted.
                Log.e("AD_Play", MSG_TIME_NOT_SAME);
                deviceInfo.setDivideProgramMap(null);
                deviceInfo.setDivideOrderProgramMap(null);
                sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), -5, MSG_TIME_NOT_SAME));
            }
        }
    }

    /**
     * 通用节目单失败
     *
     * @param errorCode
     * @param errorMessage
     */
    @Override
    public void onCommonProgramFailed(DeviceInfo deviceInfo, int errorCode, String errorMessage) {
        // Forwards the presenter's error code and message to the UI unchanged.
        sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), errorCode, errorMessage));
    }

    /**
     * 订单节目单成功
     *
     * @param deviceInfo
     * @param data
     */
    @Override
    public void onOrderProgramSuccess(DeviceInfo deviceInfo, ProgramListData data) {
        // Same null handling as the common callback: error -4, and requesting is not cleared.
        if (data == null) {
            LogUtil.e("AD_Play", "订单节目单获取失败：programListData = null" + "，deviceId = " + deviceInfo.getDeviceId());
            sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), -4, "订单节目单为空"));
            return;
        }
        String date = deviceInfo.getReqDate();
        deviceInfo.setRequesting(false);
        date = TextUtils.isEmpty(date) ? TimeUtils.formatSDF_yyyy_MM_dd(PubStaticVar.currentTimeMillis()) : date;
        Date programDate = TimeUtils.parseStringSDF_yyyy_MM_dd(date);
        List<DayProgram> programList = AdHelperUtil.parseProgramDataV20(programDate, data);
        boolean isSync = TimeUtils.isSameDayOfMillis(data.getTimestamp(), System.currentTimeMillis());

        //节目单的本地时间与当前服务器时间是否同步
        synchronized (mLock) {
            if (isSync || SnAdManager.isIsDianBo()) {
                if (EmptyUtils.isEmpty(programList)) {
                    Log.e("AD_Play", "[订单]节目单列表为空");
                }
                //填充节目单
                int currentDivideNum = getDivideNumByDivideType(deviceInfo.getDivideType());
                Log.e("AD_Play", "填充订单节目单");
                List<DayProgram> resultList = new ArrayList<>();
                // Builds exactly one program per division. For each index i, the first program
                // whose numeric screenIndex equals i is taken; otherwise a blank one is added.
                // Example: 2 divisions, only "1" present → [blank "0", program idx 1]. Indexes of
                // currentDivideNum or more are dropped.
                for (int i = 0; i < currentDivideNum; i++) {
                    boolean hasScreen = false;
                    for (DayProgram program : programList) {
                        // A null screenIndex is skipped, and so is a non-numeric one because of
                        // the check below.
                        if (program.getScreenIndex() != null) {
                            if (TextUtils.isDigitsOnly(program.getScreenIndex())) {
                                if (Integer.parseInt(program.getScreenIndex()) == i) {
                                    hasScreen = true;
                                    program.setIdx(i);
                                    resultList.add(program);
                                    break;
                                }
                            }
                        }
                    }
                    if (!hasScreen) {
                        DayProgram emptyProgram = new DayProgram();
                        emptyProgram.setScreenIndex(String.valueOf(i));
                        emptyProgram.setIdx(i);
                        resultList.add(emptyProgram);
                    }

                }
                // Unlike the common callback, the order list never clones programs; gaps become
                // blank DayPrograms.
                deviceInfo.setDivideOrderProgramMap(resultList);
                int divisionCount = 0;
                List<DayProgram> mergeProgramList = deviceInfo.getMergeProgramMap();
                for (DayProgram dayProgram : mergeProgramList) {
                    //获取过一次节目单之后，下次获取置为上一次节目单状态
                    if (deviceInfo.isGetProgramFlag()) {
                        dayProgram.setRealTimeUpdate(false);
                    }
                    divisionCount++;
                    //所有分屏节目单被获取后视为获取完成
                    if (divisionCount == currentDivideNum && !deviceInfo.isGetProgramFlag()) {
                        deviceInfo.setGetProgramFlag(true);
                    }
                    AdHelperUtil.switchToViewTypes(dayProgram);
                    sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), dayProgram));
                    // The statistic uses the order version with type "2".
                    StatisticsUtil.getProgramEvent(deviceInfo.getPositionId(), deviceInfo.getStoreCode(), deviceInfo.getOrderVersion(), "2");
                }
                isOrderRequested = true;
                Downloader.getInstance().createDownloadList(deviceInfos);

            } else {
                Log.e("AD_Play", MSG_TIME_NOT_SAME);
                deviceInfo.setDivideProgramMap(null);
                deviceInfo.setDivideOrderProgramMap(null);
                sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), -5, MSG_TIME_NOT_SAME));
            }
        }
    }

    /**
     * 订单节目单失败
     *
     * @param errorCode
     * @param errorMessage
     */
    @Override
    public void onOrderProgramFailed(DeviceInfo deviceInfo, int errorCode, String errorMessage) {
        sendEvent(new ProgramEvent(deviceInfo.getDeviceId(), errorCode, errorMessage));
    }

    /**
     * 浮层信息获取成功
     *
     * @param deviceInfo
     * @param data
     */
    @Override
    public void onFloateInfoSuccess(DeviceInfo deviceInfo, List<FloateInfoData> data) {
        // Passes the floate list through as received, with no null check.
        sendEvent(new FloateEvent(deviceInfo.getDeviceId(), data));
    }

    /**
     * 浮层信息获取失败
     *
     * @param errorMessage
     */
    @Override
    public void onFloateInfoFailed(String errorMessage) {

    }

    /**
     * 截屏发送成功
     *
     * @param deviceInfo
     */
    @Override
    public void captureSendSuccess(DeviceInfo deviceInfo) {

    }

    /**
     * 截屏发送失败
     *
     * @param errorMessage
     */
    @Override
    public void captureSendFailed(String errorMessage) {

    }


    /**
     * 根据分屏类型获取分屏数量
     */
    private int getDivideNumByDivideType(int divideType) {
        // Types outside 1–5 fall to the default and count as a single division.
        switch (divideType) {
            case 2:
            case 4:
                return 2;
            case 3:
            case 5:
                return 3;
            case 1:
            default:
                return 1;
        }

    }

    /**
     * 检测当节目单是空的时候，重新获取节目单
     *
     * @param deviceInfo
     */
    private void checkProgramEmpty(DeviceInfo deviceInfo) {
        // Fetches only what is missing, and at once rather than through the 5-second delay.
        if (!deviceInfo.hasCommonProgram()) {
            getCommonProgram(deviceInfo, false);
        }
        if (!deviceInfo.hasOrderProgram()) {
            getOrderProgram(deviceInfo, false);
        }
    }

    /**
     * 网络恢复时拉取浮层，节目单为空时重新获取节目单
     */
    private void checkCurDayProgramWhenByNetStatus() {
        // Floate is fetched for every device on reconnect. A program refetch is skipped while a
        // program request for that device is still in flight.
        synchronized (mLock) {
            for (DeviceInfo deviceInfo : deviceInfos) {
                getFloate(deviceInfo, false);
                if (deviceInfo != null && !deviceInfo.isRequesting()) {
                    checkProgramEmpty(deviceInfo);
                }
            }
        }
    }

    /**
     * 重置position位置 确保播放界面有数据
     */
    private void resetPosition() {
        // Used on reconnect so checkPlay resends the current item instead of holding it back as
        // unchanged.
        synchronized (mLock) {
            for (DeviceInfo deviceInfo : deviceInfos) {
                if (deviceInfo == null) {
                    continue;
                }
                List<DayProgram> mergeProgramMap = deviceInfo.getMergeProgramMap();
                for (DayProgram dayProgram : mergeProgramMap) {
                    if (dayProgram != null) {
                        dayProgram.setPreposition(-1);
                    }
                }
            }
        }
    }

    /**
     * 检查存储空间，将无用的文件删除
     *
     * @param heartBeatTime
     */
    private void checkSpace(String heartBeatTime) {
        // Runs smartDeleteFile only when the heartbeat timestamp is on the local day and no
        // cleanup has run since isCheckedSpace was last cleared. A non-numeric timestamp parses to
        // 0, which is not today, so nothing is deleted.
        long localTime = System.currentTimeMillis();
        if (TimeUtils.isSameDayOfMillis(MathUtils.valueOfLong(heartBeatTime, 0), localTime) && !isCheckedSpace) {
            LogUtil.e("checkSpace", "---智能删除文件开始---");
            Downloader.smartDeleteFile();
            LogUtil.e("checkSpace", "---智能删除文件结束---");
            isCheckedSpace = true;
        }
    }

    /**
     * Reports whether any common program list has been accepted since this instance was created.
     */
    public boolean isCommonRequested() {
        return isCommonRequested;
    }

    public boolean isOrderRequested() {
        return isOrderRequested;
    }

    /**
     * Start, cancel, error, complete and progress all just forward the task's item to the UI.
     */
    @Override
    public void start(DownloadTask task) {
        sendDownloadStateUpdateEvent(task);
    }

    @Override
    public void cancel(DownloadTask task) {
        sendDownloadStateUpdateEvent(task);
    }

    @Override
    public void error(DownloadTask task, String e) {
        sendDownloadStateUpdateEvent(task);
    }

    @Override
    public void complete(DownloadTask task) {
        sendDownloadStateUpdateEvent(task);
    }

    @Override
    public void progress(DownloadTask task) {
        sendDownloadStateUpdateEvent(task);
    }

    public void sendDownloadStateUpdateEvent(DownloadTask task) {
        // Tasks without a tag under key 1 are ignored; that tag holds the MaterialItemInfo sent to
        // the UI.
        if (task == null || task.getTag(1) == null) {
            return;
        }
        MaterialItemInfo info = (MaterialItemInfo) task.getTag(1);
        sendEvent(new DownloadUpdateEvent(info));
    }


}
