/*
 * Sits between UI clients and an AdShowOp worker. req* methods forward requests to AdShowOp, and
 * AdShowOp reports results back through the IAdShowServiceListener on* methods, which fan them out
 * to callbacks registered by the UI. Most callback kinds are filed per tag in WeakHashMapHelper
 * instances built on first registration, and each result reaches only the callbacks under the tag
 * carried in its data object. Timeout and version callbacks instead live in plain lists of weak
 * references, guarded by synchronizing on the list itself. After destroy, AdShowOp is null, so
 * every forwarding method silently does nothing.
 */
package com.mivaro.snadlib.biz;

import android.content.Context;

import com.mivaro.snadlib.biz.adshow.AdShowOp;
import com.mivaro.snadlib.biz.callbackForService.IAdShowServiceListener;
import com.mivaro.snadlib.biz.callbackForUi.DeviceHeartBeatCB;
import com.mivaro.snadlib.biz.callbackForUi.DeviceLoginCB;
import com.mivaro.snadlib.biz.callbackForUi.IAdShowInitResultCB;
import com.mivaro.snadlib.biz.callbackForUi.ProgramDetailCB;
import com.mivaro.snadlib.biz.callbackForUi.ProgramSwitchCB;
import com.mivaro.snadlib.biz.callbackForUi.QueryVersionCB;
import com.mivaro.snadlib.biz.callbackForUi.StoreInfoCB;
import com.mivaro.snadlib.biz.callbackForUi.StoreScreenPositionInfosCB;
import com.mivaro.snadlib.biz.callbackForUi.TimeoutCB;
import com.mivaro.snadlib.biz.callbackForUi.UploadScreenshotCB;
import com.mivaro.snadlib.biz.network.NetworkManager;
import com.mivaro.snadlib.entity.AppSwitch;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.net.http.requests.device.DeviceLoginRequest;
import com.mivaro.snadlib.net.http.requests.heartbeat.DeviceHearBeatRequest;
import com.mivaro.snadlib.net.http.requests.programdetail.ProgramDetailRequest;
import com.mivaro.snadlib.net.http.requests.queryversion.QueryVersionRequest;
import com.mivaro.snadlib.net.http.requests.screeninfo.StoreScreenAddrRequest;
import com.mivaro.snadlib.net.http.requests.screenshot.UploadScreenshotRequest;
import com.mivaro.snadlib.net.http.requests.store.StoreInfoRequest;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.heartbeat.DeviceHearBeatRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;
import com.mivaro.snadlib.net.http.responses.screeninfo.StoreScreenAddrInfoRespData;
import com.mivaro.snadlib.net.http.responses.screenshot.UploadScreenShotRespData;
import com.mivaro.snadlib.net.http.responses.store.StoreInfoRespData;
import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.ResultCodeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdShowManagerImpl implements IAdShowManager, IAdShowServiceListener{

    /**
     * Performs requests and countdowns; null after destroy or when built with the no-argument
     * constructor, which is why each forwarding method checks it first.
     */
    private AdShowOp                           mAdShowOp;

    private NetworkManager                     mNetworkManager;

    /**
     * Held weakly so this manager does not keep the caller's callback object alive.
     */
    private WeakReference<IAdShowInitResultCB> mAdShowInitResultCB;

    /**
     * This and the other per-tag maps start null and are created by the first matching reg call;
     * each on* handler returns early while its map is still null, so results arriving before any
     * registration are dropped.
     */
    private WeakHashMapHelper<Object,DeviceLoginCB>             mDeviceLoginMap;

    private WeakHashMapHelper<Object,StoreScreenPositionInfosCB> mStoreScreenPositionInfosMap;

    private WeakHashMapHelper<Object,DeviceHeartBeatCB>         mDeviceHeartBeatMap;

    private WeakHashMapHelper<Object,ProgramDetailCB>           mProgramDetailMap;

    private WeakHashMapHelper<Object,UploadScreenshotCB>        mUploadScreenshotMap;

    private WeakHashMapHelper<Object,StoreInfoCB>               mStoreInfoMap;

    /**
     * Created eagerly because the list object is also the lock for timeout registration, removal
     * and dispatch.
     */
    private List<WeakReference<TimeoutCB>> mTimeoutCBList         = new ArrayList<WeakReference<TimeoutCB>>();

    private WeakHashMapHelper<Object,ProgramSwitchCB>           mProgramSwitchMap;

    /**
     * Created eagerly because, like the timeout list, it serves as its own lock.
     */
    private List<WeakReference<QueryVersionCB>> mQueryVersionCBList   = new ArrayList<WeakReference<QueryVersionCB>>();

	/**
	 * Leaves AdShowOp and NetworkManager null, so on such an instance every request and timer call
	 * is a no-op and getFailedToReplayFlag returns false.
	 */
	public AdShowManagerImpl() {
	}
    public AdShowManagerImpl(Context context, IAdShowInitResultCB adShowInitResultCB) {
        if (adShowInitResultCB != null) {
            mAdShowInitResultCB = new WeakReference<IAdShowInitResultCB>(adShowInitResultCB);
        }

        mAdShowOp = new AdShowOp();
        // Registering this object is what routes AdShowOp's results back into the on* handlers
        // below.
        mAdShowOp.addAdShowServiceListener(this);
        mNetworkManager = new NetworkManager(context);

        // 添加网络监听,注意要先新建AdShowOp实例
        mNetworkManager.registerNetworkStatusCallback(mAdShowOp);
    }

    /**
     * 用于销毁一些资源
     */
    @Override
    public void destroy() {
        if (mNetworkManager != null) {
            mNetworkManager.destroy();
        }

        // NetworkManager is destroyed but the field is kept, while AdShowOp is nulled so later
        // calls stop reaching it.
        if (mAdShowOp != null) {
            mAdShowOp.onDestroy();
            mAdShowOp = null;

        }
    }

    /**
     * 注册sn初始化接口的回调
     */
    @Override
    public void regAdShowInitResultCallback(IAdShowInitResultCB adShowInitResultCB) {
        // Replaces any earlier callback; passing null stores a weak reference to null rather than
        // leaving the field null.
        mAdShowInitResultCB = new WeakReference<IAdShowInitResultCB>(adShowInitResultCB);
    }



    /**
     * 注册设备登录的回调监听
     * @param tag 用于区分调用的申请类，一般使用activity作为tag
     * @param adDeviceLoginCB
     */
    @Override
    public void regDeviceLoginCB(Object tag, DeviceLoginCB adDeviceLoginCB) {
        // Registering under a tag is required for results to arrive, since each handler looks
        // callbacks up by the tag inside the response data.
        if (mDeviceLoginMap == null) {
            mDeviceLoginMap = new WeakHashMapHelper<Object, DeviceLoginCB>();
        }

        mDeviceLoginMap.regCB(tag,adDeviceLoginCB);

    }

    @Override
    public void unregDeviceLoginCB(Object tag, DeviceLoginCB adDeviceLoginCB) {
        // Nothing to remove if no login callback was ever registered, because the map is still
        // null.
        if (mDeviceLoginMap != null) {
            mDeviceLoginMap.unregCB(tag,adDeviceLoginCB);
        }
    }

    /**
     * 开始设备登录请求
     * @param deviceLoginRequest
     */
    @Override
    public void reqDeviceLogin(DeviceLoginRequest deviceLoginRequest) {
        // The result is not returned here; it arrives later through onDeviceLogin for callbacks
        // under the request's tag.
        if (mAdShowOp != null) {
            mAdShowOp.reqDeviceLogin(deviceLoginRequest);
        }

    }
    /**
     * Notifies the callbacks registered under data's tag. data must be non-null, since its tag is
     * read even on failure. A nonzero state is a failure: the server's response text is passed
     * when present, otherwise ResultCodeUtil's text for the state code. State 0 hands data to the
     * success callback. Callbacks already collected are skipped.
     */
    @Override
    public void onDeviceLogin(int state, String response, DeviceLoginRespData data){

        if (mDeviceLoginMap == null) {
            return;
        }

        List<WeakReference<DeviceLoginCB>> cbTempList = mDeviceLoginMap.getList(data.getmTag());
        DeviceLoginCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                if(0 != state) {
                    if (EmptyUtils.isEmpty(response)) {
                        cb.onDeviceLoginFail(ResultCodeUtil.switchStatusCodeToString(state));
                    } else {
                        cb.onDeviceLoginFail(response);
                    }
                } else {
                    cb.onDeviceLoginSucess(data);
                }
            }
        }

    }

    /**
     * 注册获取广告位信息的回调监听
     * @param tag 用于区分调用的申请类，一般使用activity作为tag
     * @param storeScreenPositionInfosCB
     */

    @Override
    public void regStoreScreenPositionInfosCB(Object tag, StoreScreenPositionInfosCB storeScreenPositionInfosCB) {
        // Same lazy creation as the login map; callbacks for screen position info are kept per
        // tag.
        if (mStoreScreenPositionInfosMap == null) {
            mStoreScreenPositionInfosMap = new WeakHashMapHelper<Object, StoreScreenPositionInfosCB>();
        }

        mStoreScreenPositionInfosMap.regCB(tag,storeScreenPositionInfosCB);
    }

    @Override
    public void unregStoreScreenPositionInfosCB(Object tag, StoreScreenPositionInfosCB storeScreenPositionInfosCB) {
        if (mStoreScreenPositionInfosMap != null) {
            mStoreScreenPositionInfosMap.unregCB(tag,storeScreenPositionInfosCB);
        }
    }

    /**
     * 获取设备广告位信息
     * @param storeScreenAddrRequest
     */
    @Override
    public void reqStoreScreenInfos(StoreScreenAddrRequest storeScreenAddrRequest) {
        // The reply comes back through onStoreScreenAddrInfo.
        if (mAdShowOp != null) {
            mAdShowOp.reqStoreScreenInfos(storeScreenAddrRequest);
        }
    }

    /**
     *  请求广播返回的处理
     * @param state ResultCode
     * @param response 后台返回的信息
     * @param data 返回数据的实体
     */
    @Override
    public void onStoreScreenAddrInfo(int state, String response, StoreScreenAddrInfoRespData data) {
        // Same routing and state rule as onDeviceLogin: a nonzero state means failure, with server
        // text preferred over the converted code, and state 0 means success with data.
        if (mStoreScreenPositionInfosMap == null) {
            return;
        }

        List<WeakReference<StoreScreenPositionInfosCB>> cbTempList = mStoreScreenPositionInfosMap.getList(data.getmTag());
        StoreScreenPositionInfosCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                if(0 != state) {
                    if (EmptyUtils.isEmpty(response)) {
                        cb.onStoreScreenPositionInfosFail(ResultCodeUtil.switchStatusCodeToString(state));
                    } else {
                        cb.onStoreScreenPositionInfosFail(response);
                    }
                } else {
                    cb.onStoreScreenPositionInfosSucess(data);
                }
            }
        }
    }

    /**
     * 注册设备心跳的回调监听
     * @param tag 用于区分调用的申请类，一般使用activity作为tag
     * @param adPublishDeviceHeartBeatCB
     */
    @Override
    public void regDeviceHeartBeatCB(Object tag, DeviceHeartBeatCB adPublishDeviceHeartBeatCB) {
        // Heartbeat callbacks are filed by tag, so a heartbeat result only reaches callbacks
        // registered under the tag carried in its response.
        if (mDeviceHeartBeatMap == null) {
            mDeviceHeartBeatMap = new WeakHashMapHelper<Object, DeviceHeartBeatCB>();
        }

        mDeviceHeartBeatMap.regCB(tag,adPublishDeviceHeartBeatCB);
    }

    @Override
    public void unregDeviceHeartBeatCB(Object tag, DeviceHeartBeatCB adPublishDeviceHeartBeatCB) {
        if (mDeviceHeartBeatMap != null) {
            mDeviceHeartBeatMap.unregCB(tag,adPublishDeviceHeartBeatCB);
        }
    }

    /**
     * 开始请求设备心跳
     * @param deviceHearBeatRequest
     */
    @Override
    public void reqDeviceHeartBeat(DeviceHearBeatRequest deviceHearBeatRequest) {
        // The reply comes back through onDeviceHeartBeat.
        if (mAdShowOp != null) {
            mAdShowOp.reqDeviceHeartBeat(deviceHearBeatRequest);
        }
    }

    /**
     *  请求广播返回的处理
     * @param state ResultCode
     * @param response 后台返回的信息
     * @param data 返回数据的实体
     */
    @Override
    public void onDeviceHeartBeat(int state, String response, DeviceHearBeatRespData data) {
        // Same dispatch as onDeviceLogin; data's tag selects the callbacks, and only state 0
        // counts as success.
        if (mDeviceHeartBeatMap == null) {
            return;
        }

        List<WeakReference<DeviceHeartBeatCB>> cbTempList = mDeviceHeartBeatMap.getList(data.getmTag());
        DeviceHeartBeatCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                if(0 != state) {
                    if (EmptyUtils.isEmpty(response)) {
                        cb.onDeviceHeartBeatFail(ResultCodeUtil.switchStatusCodeToString(state));
                    } else {
                        cb.onDeviceHeartBeatFail(response);
                    }
                }else {

                    cb.onDeviceHeartBeatSucess(data);
                }
            }
        }
    }
    /**
     * 注册节目下载的回调监听
     * @param tag 用于区分调用的申请类，一般使用activity作为tag
     * @param adProgramDetailCB
     */
    @Override
    public void regProgramDetailCB(Object tag, ProgramDetailCB adProgramDetailCB) {
        // Program detail callbacks are filed by tag, matching the tag later read from
        // ProgramDetailRespData.
        if (mProgramDetailMap == null) {
            mProgramDetailMap = new WeakHashMapHelper<Object, ProgramDetailCB>();
        }

        mProgramDetailMap.regCB(tag,adProgramDetailCB);
    }

    @Override
    public void unregProgramDetailCB(Object tag, ProgramDetailCB adProgramDetailCB) {
        if (mProgramDetailMap != null) {
            mProgramDetailMap.unregCB(tag,adProgramDetailCB);
        }
    }

    /**
     * 开始请求下载节目
     * @param programDetailRequest
     */
    @Override
    public void reqProgramDetail(ProgramDetailRequest programDetailRequest) {
        // The reply comes back through onProgramDetail along with the downloaded day program.
        if(mAdShowOp != null) {
            mAdShowOp.reqProgramDetail(programDetailRequest);
        }
    }

    /**
     *  请求广播返回的处理
     * @param state ResultCode
     * @param response 后台返回的信息
     * @param data 返回数据的实体
     * @param dayProgram 下载的节目信息
     */
    @Override
    public void onProgramDetail(int state, String response, ProgramDetailRespData data, DayProgram dayProgram) {

        // On success both data and dayProgram go to the callback; on failure only the message is
        // passed and dayProgram is not forwarded.
        if (mProgramDetailMap == null) {
            return;
        }

        List<WeakReference<ProgramDetailCB>> cbTempList = mProgramDetailMap.getList(data.getmTag());
        ProgramDetailCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                if(0 != state) {
                    if (EmptyUtils.isEmpty(response)) {
                        cb.onProgramDetailFail(ResultCodeUtil.switchStatusCodeToString(state));
                    } else {
                        cb.onProgramDetailFail(response);
                    }
                } else {
                    cb.onProgramDetailSucess(data,dayProgram);
                }
            }
        }

    }
    /**
     * 注册上传截屏信息的回调监听
     * @param tag 用于区分调用的申请类，一般使用activity作为tag
     * @param adUploadScreenshotCB
     */
    @Override
    public void regUploadScreenshotCB(Object tag, UploadScreenshotCB adUploadScreenshotCB) {
        // Screenshot upload callbacks are filed by tag, matching the tag in
        // UploadScreenShotRespData.
        if (mUploadScreenshotMap == null) {
            mUploadScreenshotMap = new WeakHashMapHelper<Object, UploadScreenshotCB>();
        }

        mUploadScreenshotMap.regCB(tag,adUploadScreenshotCB);

    }

    @Override
    public void unregUploadScreenshotCB(Object tag, UploadScreenshotCB adUploadScreenshotCB) {
        if (mUploadScreenshotMap != null) {
            mUploadScreenshotMap.unregCB(tag,adUploadScreenshotCB);
        }

    }

    /**
     * 开始请求上传截屏信息
     * @param uploadScreenshotRequest
     */
    @Override
    public void reqUploadScreenshot(UploadScreenshotRequest uploadScreenshotRequest) {
        // The reply comes back through onUploadScreenshot.
        if (mAdShowOp != null) {
            mAdShowOp.reqUploadScreenshot(uploadScreenshotRequest);
        }

    }

    @Override
    public void reqQueryVersion(QueryVersionRequest versionRequest) {
        // The reply comes back through onQueryVersion, which notifies every registered version
        // callback regardless of tag.
        if (mAdShowOp != null) {
            mAdShowOp.reqQueryVersion(versionRequest);
        }

    }

    /**
     *  请求广播返回的处理
     * @param state ResultCode
     * @param response 后台返回的信息
     * @param data 返回数据的实体
     */
    @Override
    public void onUploadScreenshot(int state, String response, UploadScreenShotRespData data) {

        // Same dispatch as the other tagged handlers: nonzero state means failure with server text
        // or converted code, and state 0 means success with data.
        if (mUploadScreenshotMap == null) {
            return;
        }

        List<WeakReference<UploadScreenshotCB>> cbTempList = mUploadScreenshotMap.getList(data.getmTag());
        UploadScreenshotCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {

                if(0 != state) {
                    if (EmptyUtils.isEmpty(response)) {
                        cb.onUploadScreenshotFail(ResultCodeUtil.switchStatusCodeToString(state));
                    } else {
                        cb.onUploadScreenshotFail(response);
                    }
                } else {
                    cb.onUploadScreenshotSucess(data);
                }
            }
        }

    }

    /**
     * 检查新版本
     */
    @Override
    public void onQueryVersion(AppSwitch appSwitch) {
        // Unlike the tagged handlers, every live version callback is notified, and a null
        // appSwitch is the only failure signal, reported with a null message. The list lock is
        // held while callbacks run, so registration from another thread waits until dispatch ends.
        synchronized (mQueryVersionCBList) {
            QueryVersionCB cb = null;
            int tempSize = mQueryVersionCBList.size();
            for (int i = 0; i < tempSize; i++) {
                cb = mQueryVersionCBList.get(i).get();
                if (cb != null) {
                    if (appSwitch == null) {
                        cb.onQueryVersionFail(null);
                    } else {
                        cb.onQueryVersionSuccess(appSwitch);
                    }
                }
            }
        }
    }
    /**
     * 请求注册商店信息的回调监听
     * @param tag 用于区分调用的申请类，一般使用activity作为tag
     * @param adStoreInfoCB
     */
    @Override
    public void regStoreInfoCB(Object tag, StoreInfoCB adStoreInfoCB) {
        // Store info callbacks are filed by tag, matching the tag in StoreInfoRespData.
        if (mStoreInfoMap == null) {
            mStoreInfoMap = new WeakHashMapHelper<Object, StoreInfoCB>();
        }

        mStoreInfoMap.regCB(tag,adStoreInfoCB);
    }

    @Override
    public void unregStoreInfoCB(Object tag, StoreInfoCB adStoreInfoCB) {
        if (mStoreInfoMap != null) {
            mStoreInfoMap.unregCB(tag,adStoreInfoCB);
        }
    }

    /**
     * 开始请求商店信息
     * @param storeInfoRequest
     */
    @Override
    public void reqStoreInfo(StoreInfoRequest storeInfoRequest) {
        // The reply comes back through onStoreInfo.
        if (mAdShowOp != null) {
            mAdShowOp.reqStoreInfo(storeInfoRequest);
        }
    }

    /**
     *  请求广播返回的处理
     * @param state ResultCode
     * @param response 后台返回的信息
     * @param data 返回数据的实体
     */
    @Override
    public void onStoreInfo(int state, String response, StoreInfoRespData data) {


        // Same dispatch as the other tagged handlers, selecting callbacks by the tag in data.
        if (mStoreInfoMap == null) {
            return;
        }

        List<WeakReference<StoreInfoCB>> cbTempList = mStoreInfoMap.getList(data.getmTag());
        StoreInfoCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                if(0 != state) {
                    if (EmptyUtils.isEmpty(response)) {
                        cb.onStoreInfoFail(ResultCodeUtil.switchStatusCodeToString(state));
                    } else {
                        cb.onStoreInfoFail(response);
                    }
                } else {
                    cb.onStoreInfoSucess(data);
                }
            }
        }

    }

    /**
     * 请求TimeBase 计时单元注册监听
     * @param timeoutCB
     */
    @Override
    public void regTimeOutCB(TimeoutCB timeoutCB) {
        // Walks the list backward so removing an entry does not shift indexes still to be visited.
        // In the same pass it notes whether timeoutCB is already present and drops entries whose
        // referent was collected. Example: list [A, collected, B] and registering A: index 2 holds
        // B, no match; index 1 is removed; index 0 matches A. Nothing is added, and the list ends
        // as [A, B].
        synchronized (mTimeoutCBList) {
            int i = 0;
            boolean isExsit = false;

            for(i = mTimeoutCBList.size() - 1;i >= 0;i--) {
                if(!isExsit && mTimeoutCBList.get(i).get() == timeoutCB) {
                    isExsit = true;
                }

                //进行旧对象剔除
                if(mTimeoutCBList.get(i).get() == null) {
                    mTimeoutCBList.remove(mTimeoutCBList.get(i));
                }

            }

            //重复录入
            if(isExsit) {
                return;
            }

            // Only a weak reference is kept, so the caller must hold its own strong reference or
            // the callback stops receiving ticks once collected.
            mTimeoutCBList.add(new WeakReference(timeoutCB));
        }

    }

    /**
     * 请求TimeBase 计时单元反注册监听
     * @param timeoutCB
     */
    @Override
    public void unregTimeOutCB(TimeoutCB timeoutCB) {
        // Removes every entry holding timeoutCB, not just the first, and prunes collected entries
        // in the same backward pass.
        synchronized (mTimeoutCBList) {
            int i = 0;

            for(i = mTimeoutCBList.size() - 1;i >= 0;i--) {

                //进行旧对象剔除
                if(mTimeoutCBList.get(i).get() == null) {
                    mTimeoutCBList.remove(mTimeoutCBList.get(i));
                } else if(timeoutCB == mTimeoutCBList.get(i).get()){
                    mTimeoutCBList.remove(mTimeoutCBList.get(i));
                }

            }
        }
    }

    @Override
    public void startTimeCountdown(Object tag, long millisInFuture) {
        if (mAdShowOp != null) {
            // Progress and expiry come back through onTimeTick and onTimeOut with the same tag.
            mAdShowOp.startTimeCountdown(tag,millisInFuture);
        }
    }

    @Override
    public void stopTimeCountdown(Object tag) {
        if (mAdShowOp != null) {
            mAdShowOp.stopTimeCountdown(tag);
        }

    }

    /**
     * TimeBase 计时单元超时监听
     * @param millisInFuture
     */
    @Override
    public void onTimeOut(Object tag, long millisInFuture) {
        // Iterates a snapshot copy, so a callback that unregisters itself on this thread (the lock
        // is reentrant) cannot shorten the list mid-loop. Every registered callback sees every
        // tag's timeout; callbacks must filter by tag themselves.
        synchronized (mTimeoutCBList) {
            List<WeakReference<TimeoutCB>> tempList = new ArrayList<WeakReference<TimeoutCB>>(mTimeoutCBList);
            int tempSize = tempList.size();
            for (int i = 0; i < tempSize; i++) {
                TimeoutCB timeoutCB = tempList.get(i).get();
                if (timeoutCB != null) {
                    timeoutCB.onTimeOut(tag,millisInFuture);
                }
            }
        }
    }


    /**
     * Same snapshot dispatch as onTimeOut, passing tag and times through unchanged to each live
     * callback's onTick.
     */
    @Override
    public void onTimeTick(Object tag, long times) {
        synchronized (mTimeoutCBList) {

            List<WeakReference<TimeoutCB>> tempList = new ArrayList<WeakReference<TimeoutCB>>(mTimeoutCBList);
            int tempSize = tempList.size();
            for (int i = 0; i < tempSize; i++) {
                TimeoutCB timeoutCB = tempList.get(i).get();
                if (timeoutCB != null) {
                    timeoutCB.onTick(tag,times);
                }
            }
        }
    }

    @Override
    public void setActivityToSCreenshot(Object tag) {
        if (mAdShowOp != null) {
            // The tag is handed to AdShowOp for screenshot use; removeObjectForScreenShot below is
            // its counterpart.
            mAdShowOp.setActivityToSCreenshot(tag);
        }
    }

    @Override
    public void removeObjectForScreenShot(Object tag) {
        if (mAdShowOp != null) {
            mAdShowOp.removeObjectForScreenShot(tag);
        }

    }

    @Override
    public void regProgramSwitchCB(Object tag, ProgramSwitchCB adProgramSwitchCB) {
        // One map serves three handlers: program switch, day program switch and material download
        // status all go to callbacks under this tag.
        if (mProgramSwitchMap == null) {
            mProgramSwitchMap = new WeakHashMapHelper<Object, ProgramSwitchCB>();
        }

        mProgramSwitchMap.regCB(tag,adProgramSwitchCB);
    }

    @Override
    public void unregProgramSwitchCB(Object tag, ProgramSwitchCB adProgramSwitchCB) {
        if (mProgramSwitchMap != null) {
            mProgramSwitchMap.unregCB(tag,adProgramSwitchCB);
        }
    }

    /**
     * 检查新版本监听
     * @param queryVersionCB
     */
    @Override
    public void regQueryVersionCB(QueryVersionCB queryVersionCB){

        // Same backward scan as regTimeOutCB: prunes collected entries and adds queryVersionCB
        // only if it is not already present.
        synchronized (mQueryVersionCBList) {
            int i = 0;
            boolean isExsit = false;

            for(i = mQueryVersionCBList.size() - 1;i >= 0;i--) {
                if(!isExsit && mQueryVersionCBList.get(i).get() == queryVersionCB) {
                    isExsit = true;
                }

                //进行旧对象剔除
                if(mQueryVersionCBList.get(i).get() == null) {
                    mQueryVersionCBList.remove(mQueryVersionCBList.get(i));
                }

            }

            //重复录入
            if(isExsit) {
                return;
            }

            mQueryVersionCBList.add(new WeakReference(queryVersionCB));
        }

    }

    @Override
    public void unregQueryVersionCB(QueryVersionCB queryVersionCB) {
        // Removes all entries holding queryVersionCB and prunes collected ones, walking backward
        // for the same index reason as registration.
        synchronized (mQueryVersionCBList) {
            int i = 0;

            for (i = mQueryVersionCBList.size() - 1; i >= 0; i--) {

                //进行旧对象剔除
                if (mQueryVersionCBList.get(i).get() == null) {
                    mQueryVersionCBList.remove(mQueryVersionCBList.get(i));
                } else if (queryVersionCB == mQueryVersionCBList.get(i).get()) {
                    mQueryVersionCBList.remove(mQueryVersionCBList.get(i));
                }

            }
        }
    }

    /**
     * 广告切换监听,包括节目切换,一天节目切换等等监听
     * @param switchResult 切换的状态
     * @param holderBean 切换结果
     */
    @Override
    public void onProgramSwitch(int switchResult, HolderBean holderBean) {

        // Callbacks are chosen by holderBean's tag, so holderBean must be non-null; switchResult
        // is passed through unchanged.
        if (mProgramSwitchMap == null) {
            return;
        }

        List<WeakReference<ProgramSwitchCB>> cbTempList = mProgramSwitchMap.getList(holderBean.getHolderTag());
        ProgramSwitchCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                cb.onProgramSwitch(switchResult,holderBean);
            }
        }

    }

    /**
     * Callbacks are chosen by the day program's own tag, so dayProgram must be non-null.
     */
    @Override
    public void onDayProgramSwitch(DayProgram dayProgram) {

        if (mProgramSwitchMap == null) {
            return;
        }

        List<WeakReference<ProgramSwitchCB>> cbTempList = mProgramSwitchMap.getList(dayProgram.getmTag());
        ProgramSwitchCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                cb.onDayProgramSwitch(dayProgram);
            }
        }

    }

    /**
     * Callbacks are chosen by the tag stored in materialItemInfo, so it must be non-null; each
     * status update is pushed to the same ProgramSwitchCB listeners.
     */
    @Override
    public void onMaterialDownloadStatusUpdate(MaterialItemInfo materialItemInfo) {
        if (mProgramSwitchMap == null) {
            return;
        }

        List<WeakReference<ProgramSwitchCB>> cbTempList = mProgramSwitchMap.getList(materialItemInfo.getmTag());
        ProgramSwitchCB cb = null;
        int tempSize = cbTempList.size();
        for (int i = 0; i < tempSize; i++)  {
            cb = cbTempList.get(i).get();
            if (cb != null) {
                cb.onMaterialDownloadStatusUpdate(materialItemInfo);
            }
        }

    }

    /**
     * 启动广告显示
     * @param tag
     * @param displayFlag 显示状态
     */
    @Override
    public void startToDisplay(Object tag, boolean displayFlag) {
        if (mAdShowOp != null) {
            // The tag identifies which display task AdShowOp starts or stops according to
            // displayFlag.
            mAdShowOp.startToDisplay(tag,displayFlag);
        }
    }

    /**
     * 重置当前任务的计时检查表
     * @param tag 标识
     * @param webskip 是否需要webskip
     */
    @Override
    public void resetToCheckProgram(Object tag, boolean webskip) {
        if (mAdShowOp != null) {
            // Forwards both the tag and the webskip flag to AdShowOp, which resets that task's
            // timing check table.
            mAdShowOp.resetToCheckProgram(tag,webskip);
        }
    }

    /**
     * 获取当前任务的重播失败标记
     * @param tag
     * @return
     */
    @Override
    public boolean getFailedToReplayFlag(Object tag) {
        // When AdShowOp is gone this returns false, which callers cannot tell apart from a real
        // false flag.
        if (mAdShowOp != null) {
            return mAdShowOp.getFailedToReplayFlag(tag);
        }
        return false;
    }
	@Override
    public void init(Context context, IAdShowInitResultCB adShowInitResultCB) {
		
	}
	@Override
	public void getDayProgram(String day) {
		
	}
}
