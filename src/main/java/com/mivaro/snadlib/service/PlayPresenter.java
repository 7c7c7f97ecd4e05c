/*
 * Sends the play requests for a device and reports each outcome to proxyView. Each request method
 * builds its parameters from a DeviceInfo, calls ApiServer on the WCMS or OAMP host from
 * URLsHelper, and runs the call through SchedulerTransformer. Success is decided by the response's
 * isResponseOk flag, and only the success callbacks get the DeviceInfo back. A non-OK answer and a
 * thrown error both end in the matching failed callback. The only state kept between calls is the
 * per-device map of accepted network types, which deviceHeartBeat reads before sending and writes
 * after an OK answer.
 */
package com.mivaro.snadlib.service;

import com.mivaro.snadlib.SnAdManager;
import com.mivaro.snadlib.constants.TestConstant;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.request.DeviceHeartBeatParam;
import com.mivaro.snadlib.entity.request.PlayHeartBeatParam;
import com.mivaro.snadlib.entity.request.SendCaptureParam;
import com.mivaro.snadlib.entity.response.DeviceHeartBeatData;
import com.mivaro.snadlib.entity.response.FloateInfoData;
import com.mivaro.snadlib.entity.response.PlayHeartBeatData;
import com.mivaro.snadlib.entity.response.programdetail.ProgramListData;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.exception.ApiException;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.Response;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;
import com.mivaro.snadlib.widget.adshow.SnAdPlayView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

public class PlayPresenter extends BasePresenter<PlayContract.View> implements PlayContract.Presenter {

    /**
     * Network type assumed for a device before any has been accepted by the server. Because it is
     * "0", a first heartbeat with state "0" sends no network type.
     */
    private final String initialNetState = "0";

    /**
     * Last network type accepted by the server, per device id.
     */
    private final Map<String, String> lastNetStates = new HashMap<>();

    @Override
    public void playHeartBeat(final DeviceInfo deviceInfo) {
        // 1.心跳请求
        PlayHeartBeatParam param = new PlayHeartBeatParam();
        // deviceInfo is dereferenced without a check, so a null device throws here before any
        // request is sent.
        param.setAppStatus(deviceInfo.getAppStatus());
        param.setScreenStatus(deviceInfo.getScreenStatus());
        param.setChannelId(deviceInfo.getChannelId());
        param.setDeviceId(deviceInfo.getDeviceId());
        param.setDeviceSn(deviceInfo.getDeviceSn());
        param.setPositionId(deviceInfo.getPositionId());
        param.setStoreCode(deviceInfo.getStoreCode());
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost())
                .playHeartBeat(param).compose(SchedulerTransformer.<Response<PlayHeartBeatData>>newInstance())
                .subscribe(new SnObserver<Response<PlayHeartBeatData>>(this) {
                    @Override
                    public void success(Response<PlayHeartBeatData> result) {
                        // A response that arrives but is not OK reports the server's retMsg. The
                        // error callback below reports the throwable's message instead, so the
                        // view gets the same failed callback in both cases.
                        if (result.isResponseOk()) {
                            proxyView.onPlayHeartBeatSuccess(deviceInfo, result.getData());
                        } else {
                            proxyView.onPlayHeartBeatFailed(result.getRetMsg());
                        }

                    }

                    @Override
                    public void error(Throwable e) {
                        proxyView.onPlayHeartBeatFailed(e.getMessage());
                    }
                });
    }

    @Override
    public void deviceHeartBeat(final DeviceInfo deviceInfo, String state) {

        DeviceHeartBeatParam deviceHeartBeatParam = new DeviceHeartBeatParam();
        deviceHeartBeatParam.setDeviceId(deviceInfo.getDeviceId());
        deviceHeartBeatParam.setDeviceSn(deviceInfo.getDeviceSn());
        deviceHeartBeatParam.setDeviceTypeCode(deviceInfo.getDeviceType());
        // network type is only sent when it changed since the last accepted heartbeat of this device
        final String netKey = deviceInfo.getDeviceId();
        // Looks up the last network type the server accepted for this device id, and a device not
        // yet in the map falls back to "0". For example, a first call with state "4" compares "4"
        // with "0", so "4" is sent. After an OK reply "4" is stored, so the next call with "4"
        // leaves the network type out, and a later call with "1" sends it again.
        String sentNetState = lastNetStates.get(netKey);
        if (sentNetState == null) {
            sentNetState = initialNetState;
        }
        // state is dereferenced here, so a null state throws before the request is built any
        // further.
        if (!state.equals(sentNetState)){
            deviceHeartBeatParam.setNetworkTypeCode(state);
        }
        deviceHeartBeatParam.setStoreCode(deviceInfo.getStoreCode());
        deviceHeartBeatParam.setPositionId(deviceInfo.getPositionId());

        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getOampHost())
                .deviceHeartBeat(deviceHeartBeatParam)
                .compose(SchedulerTransformer.<OampResponse<DeviceHeartBeatData>>newInstance())
                .subscribe(new SnObserver<OampResponse<DeviceHeartBeatData>>(this) {
                    @Override
                    public void success(OampResponse<DeviceHeartBeatData> result) {
                        if (result.isResponseOk()) {
                            // The state is recorded only on an OK response. After a non-OK answer
                            // or an error, the next heartbeat sends the network type again until
                            // the server accepts it.
                            lastNetStates.put(netKey, state);
                            proxyView.onDeviceHeartBeatSuccess(deviceInfo,result.getData());
                        } else {
                            // OAMP responses carry their message in errorMsg, whereas the WCMS
                            // responses in this class use retMsg.
                            proxyView.onDeviceHeartBeatFailed(result.getErrorMsg());
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        proxyView.onDeviceHeartBeatFailed(e.getMessage());
                    }
                });

    }

    @Override
    public void getOrderProgram(final DeviceInfo deviceInfo, String checksum, String programId) {

        // A null device ends the call silently, and the view gets no failed callback.
        if (deviceInfo == null) {
            return;
        }

        // While isIsDianBo is true, no order-program request is made and the view gets no callback
        // of any kind.
        if (SnAdManager.isIsDianBo()){
            return;
        }

        ApiServer api = ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost());
        Single<Response<ProgramListData>> observable = api.orderProgram(deviceInfo.getPositionId(), checksum, programId);

        observable.compose(SchedulerTransformer.<Response<ProgramListData>>newInstance())
                .subscribe(new SnObserver<Response<ProgramListData>>(this) {
                    @Override
                    public void success(Response<ProgramListData> result) {
                        if (result.isResponseOk()) {
                            proxyView.onOrderProgramSuccess(deviceInfo, result.getData());
                        } else {
                            // Failure codes: -3 marks a response that arrived but was not OK, an
                            // ApiException passes on its own code, and any other throwable maps to
                            // -7. This lets the view tell the three kinds of failure apart.
                            proxyView.onOrderProgramFailed(deviceInfo, -3, result.getRetMsg());
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            proxyView.onOrderProgramFailed(deviceInfo, apiException.getCode(), e.getMessage());
                        } else {
                            proxyView.onOrderProgramFailed(deviceInfo, -7, e.getMessage());
                        }
                    }
                });

    }

    @Override
    public void getCommonProgram(final DeviceInfo deviceInfo, String checksum, String programId) {

        if (deviceInfo == null) {
            return;
        }

        // When isTest is true, the view is answered at once with the program from TestConstant,
        // and no request is sent.
        if (isTest) {
            proxyView.onCommonProgramSuccess(deviceInfo, TestConstant.getTestProgram());
            return;
        }

        boolean isCarousel = SnAdManager.isIsDianBo();

        ApiServer api = ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost());
        // The same isIsDianBo flag that blocks getOrderProgram switches this call from
        // commonProgram to carouselProgram. Both requests take the position id, checksum and
        // program id, and both answer through the common-program callbacks.
        Single<Response<ProgramListData>> observable = isCarousel ? api.carouselProgram(deviceInfo.getPositionId(), checksum, programId) : api.commonProgram(deviceInfo.getPositionId(), checksum, programId);

        observable.compose(SchedulerTransformer.<Response<ProgramListData>>newInstance())
                .subscribe(new SnObserver<Response<ProgramListData>>(this) {
                    @Override
                    public void success(Response<ProgramListData> result) {
                        if (result.isResponseOk()) {
                            proxyView.onCommonProgramSuccess(deviceInfo, result.getData());
                        } else {
                            // Uses the same -3 / ApiException code / -7 scheme as getOrderProgram.
                            proxyView.onCommonProgramFailed(deviceInfo, -3, result.getRetMsg());
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            proxyView.onCommonProgramFailed(deviceInfo, apiException.getCode(), e.getMessage());
                        } else {
                            proxyView.onCommonProgramFailed(deviceInfo, -7, e.getMessage());
                        }
                    }
                });

    }

    @Override
    public void sendCapture(final DeviceInfo deviceInfo) {
        SendCaptureParam sendCaptureParam = new SendCaptureParam();
        sendCaptureParam.setDeviceId(deviceInfo.getDeviceId());
        // The image string is whatever getImageStrFromDeviceInfo returns: the capture of the
        // device's SnAdPlayView tag, or "" when the tag is some other object.
        sendCaptureParam.setImageStr(getImageStrFromDeviceInfo(deviceInfo));
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost())
                .sendCapture(sendCaptureParam).compose(SchedulerTransformer.<Response>newInstance())
                .subscribe(new SnObserver<Response>(this) {
                    @Override
                    public void success(Response result) {
                        if (result.isResponseOk()) {
                            proxyView.captureSendSuccess(deviceInfo);
                        } else {
                            // Capture failures, like the heartbeat failures, get no DeviceInfo, so
                            // the view cannot tell which device failed from this callback.
                            proxyView.captureSendFailed(result.getRetMsg());
                        }

                    }

                    @Override
                    public void error(Throwable e) {
                        proxyView.captureSendFailed(e.getMessage());
                    }
                });
    }

    @Override
    public void getFloate(final DeviceInfo deviceInfo) {

        // Only the position id is sent, and on success the list from the response goes to the view
        // unchanged.
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost())
                .getFloateInfo(deviceInfo.getPositionId()).compose(SchedulerTransformer.<Response<List<FloateInfoData>>>newInstance())
                .subscribe(new SnObserver<Response<List<FloateInfoData>>>(this) {
                    @Override
                    public void success(Response<List<FloateInfoData>> result) {
                        if (result.isResponseOk()) {
                            proxyView.onFloateInfoSuccess(deviceInfo,result.getData());
                        } else {
                            proxyView.onFloateInfoFailed(result.getRetMsg());
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        proxyView.onFloateInfoFailed(e.getMessage());
                    }
                });

    }

    /**
     * Returns null for a null device, the capture string of the SnAdPlayView stored as the
     * device's tag, or "" when the tag is any other object or null, since instanceof is false for
     * null.
     */
    public String getImageStrFromDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            LogUtil.e("AD_Play", "截图失败，deviceInfo = null");
            return null;
        }
        if (deviceInfo.getTag() instanceof SnAdPlayView) {
            SnAdPlayView snAdPlayView = (SnAdPlayView) deviceInfo.getTag();
            if (snAdPlayView != null){
                return snAdPlayView.getCaptureStrNew();
            }
        }
        return "";
    }

}
