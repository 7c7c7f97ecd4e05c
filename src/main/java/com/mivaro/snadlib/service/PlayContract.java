package com.mivaro.snadlib.service;

import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.response.DeviceHeartBeatData;
import com.mivaro.snadlib.entity.response.FloateInfoData;
import com.mivaro.snadlib.entity.response.PlayHeartBeatData;
import com.mivaro.snadlib.entity.response.programdetail.ProgramListData;
import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

import java.util.List;

public class PlayContract {
    /**
     * Every success callback gets back the DeviceInfo the request was made for, so one view can
     * serve several devices and route each result. Public like the other contracts' views: the
     * presenter's view proxy (mvp.BasePresenter) calls these methods by reflection from another
     * package.
     */
    public interface View extends IBaseView {
        void onPlayHeartBeatSuccess(DeviceInfo deviceInfo, PlayHeartBeatData data);

        void onPlayHeartBeatFailed(String errorMsg);

        void onOrderProgramSuccess(DeviceInfo deviceInfo, ProgramListData data);

        /**
         * As used by PlayPresenter, the code is the ApiException code or a negative local code: -3
         * for a rejected response, -7 for other errors.
         */
        void onOrderProgramFailed(DeviceInfo deviceInfo, int code, String errorMsg);

        void onCommonProgramSuccess(DeviceInfo deviceInfo, ProgramListData data);

        void onCommonProgramFailed(DeviceInfo deviceInfo, int code, String errorMsg);

        void captureSendSuccess(DeviceInfo deviceInfo);

        void captureSendFailed(String errorMsg);

        void onDeviceHeartBeatSuccess(DeviceInfo deviceInfo, DeviceHeartBeatData data);

        void onDeviceHeartBeatFailed(String errorMsg);

        void onFloateInfoSuccess(DeviceInfo deviceInfo,List<FloateInfoData> data);

        void onFloateInfoFailed(String errorMsg);
    }

    /**
     * The checksum and programId arguments go unchanged into the program requests.
     */
    interface Presenter extends IBasePresenter<View> {

        void playHeartBeat(DeviceInfo deviceInfo);

        void deviceHeartBeat(DeviceInfo deviceInfo, String state);

        void getOrderProgram(DeviceInfo deviceInfo, String checksum, String programId);

        void getCommonProgram(DeviceInfo deviceInfo, String checksum, String programId);

        void sendCapture(DeviceInfo deviceInfo);

        void getFloate(DeviceInfo deviceInfo);

    }
}
