/*
 * Connects the shared ad-show manager to an ad display view. On construction it registers three
 * callback objects under the view's holder tag, and each callback passes login, program-switch,
 * material-download and program-detail events straight to the view. Program-detail successes reach
 * the view only when the day program is dated today. Requests are built from plain arguments,
 * tagged with the same holder tag and handed to the manager. Playback start/stop and the replay
 * flag are also passed to the manager with that tag, while screenshot targets are handed over
 * directly.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.biz.callbackForUi.DeviceLoginCB;
import com.mivaro.snadlib.biz.callbackForUi.ProgramDetailCB;
import com.mivaro.snadlib.biz.callbackForUi.ProgramSwitchCB;
import com.mivaro.snadlib.entity.DayProgram;
import com.mivaro.snadlib.entity.HolderBean;
import com.mivaro.snadlib.entity.MaterialItemInfo;
import com.mivaro.snadlib.iview.IAdShowView;
import com.mivaro.snadlib.iview.IBaseView;
import com.mivaro.snadlib.net.http.requests.device.DeviceLoginRequest;
import com.mivaro.snadlib.net.http.requests.programdetail.ProgramDetailRequest;
import com.mivaro.snadlib.net.http.responses.device.DeviceLoginRespData;
import com.mivaro.snadlib.net.http.responses.programdetail.ProgramDetailRespData;
import com.mivaro.snadlib.utils.TimeUtils;

public class ADShowPresenter extends BasePresenter {

    private IAdShowView mIAdShowView;

    /**
     * The view must implement IAdShowView or the cast throws ClassCastException. The callback
     * fields below are initialised before this body runs, so they are non-null when registered.
     * They read mIAdShowView only when invoked, after this assignment.
     */
    public ADShowPresenter(IBaseView view) {
        super(view);
        mIAdShowView = (IAdShowView) view;
        mAdShowManager.regProgramSwitchCB(mIAdShowView.getHolderTag(), mProgramSwitchCB);
        mAdShowManager.regProgramDetailCB(mIAdShowView.getHolderTag(), mProgramDetailCB);
        mAdShowManager.regDeviceLoginCB(mIAdShowView.getHolderTag(), mDeviceLoginCB);
    }

    /**
     * Passes device login success data or the error message to the view unchanged.
     */
    private DeviceLoginCB mDeviceLoginCB = new DeviceLoginCB() {
        @Override
        public void onDeviceLoginSucess(DeviceLoginRespData respData) {
            mIAdShowView.onDeviceLoginSucess(respData);
        }

        @Override
        public void onDeviceLoginFail(String errorMsg) {
            mIAdShowView.onDeviceLoginFail(errorMsg);
        }
    };

    /**
     * Passes program switches, per-material download status and day-program changes to the view
     * unchanged.
     */
    private ProgramSwitchCB mProgramSwitchCB = new ProgramSwitchCB() {
        @Override
        public void onProgramSwitch(int index, HolderBean change) {
            mIAdShowView.onProgramSwitch(index, change);
        }

        @Override
        public void onMaterialDownloadStatusUpdate(MaterialItemInfo materialItemInfo) {
            mIAdShowView.onMaterialDownloadStatusUpdate(materialItemInfo);
        }

        @Override
        public void onDayProgramSwitch(DayProgram mDayProgram) {
            mIAdShowView.onDayProgramSwitch(mDayProgram);
        }
    };


    private ProgramDetailCB mProgramDetailCB = new ProgramDetailCB() {
        // Drops a success when TimeUtils.isSameDayOfMillis reports that the day program's date in
        // millis and the current time are not the same day. For example, details for tomorrow's
        // program that arrive today never reach the view. Failures are passed on without this
        // check.
        @Override
        public void onProgramDetailSucess(ProgramDetailRespData respData, DayProgram mDayProgram) {

            //过滤非当天的节目详情回调
            if (!TimeUtils.isSameDayOfMillis(mDayProgram.getmDateInMillis(), System.currentTimeMillis())) {
                return;
            }

            mIAdShowView.onProgramDetailSucess(respData, mDayProgram);
        }

        @Override
        public void onProgramDetailFail(String errorMsg) {
            mIAdShowView.onProgramDetailFail(errorMsg);
        }
    };


    /**
     * Builds a device login request from the store, position and screen arguments; screen width
     * and height travel as strings, device type as an int.
     */
    public void requestLogin(String storeCode, String positionID, String screenWidth, String screenHeight, int deviceType) {
        DeviceLoginRequest deviceLoginRequest = new DeviceLoginRequest();
        deviceLoginRequest.setStoreCode(storeCode);
        deviceLoginRequest.setPositionId(positionID);
        deviceLoginRequest.setScreenHeight(screenHeight);
        deviceLoginRequest.setScreenWidth(screenWidth);
        deviceLoginRequest.setDeviceType(deviceType);
        // Same holder tag under which the constructor registered mDeviceLoginCB.
        deviceLoginRequest.setTag(mIAdShowView.getHolderTag());

        mAdShowManager.reqDeviceLogin(deviceLoginRequest);
    }

    /**
     * Requests program details for one device id, tagged with the holder tag like the login
     * request.
     */
    public void requestProgramDetail(String deviceId) {

        ProgramDetailRequest programDetailRequest = new ProgramDetailRequest();
        programDetailRequest.setDeviceId(deviceId);
        programDetailRequest.setTag(mIAdShowView.getHolderTag());

        mAdShowManager.reqProgramDetail(programDetailRequest);

    }

    /**
     * 设置截图对象
     */
    public void setScreenshotObject(Object object) {
        mAdShowManager.setActivityToSCreenshot(object);
    }

    /**
     * Takes the object to remove from screenshots, normally the one passed to setScreenshotObject.
     */
    public void removeObjectForScreenShot(Object object) {
        mAdShowManager.removeObjectForScreenShot(object);
    }

    /**
     * true：开始播放，
     * false：停止播放
     *
     * @param start
     */
    public void startToDisplay(boolean start) {
        mAdShowManager.startToDisplay(mIAdShowView.getHolderTag(), start);
    }

    /**
     * true,表示未重复播放上一个节目,false可以正常重播一个节目，
     *
     * @return
     */
    public boolean isReplayedForPrePlayFailed() {
        // The flag is read before resetToCheckProgram(tag, false) runs, so the value returned is
        // the one held before that call.
        boolean failedToReplayFlag = mAdShowManager.getFailedToReplayFlag(mIAdShowView.getHolderTag());
        //重置重播标记
        mAdShowManager.resetToCheckProgram(mIAdShowView.getHolderTag(), false);
        return failedToReplayFlag;
    }

    @Override
    public void onDestroy() {

    }
}
