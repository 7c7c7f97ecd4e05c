/*
 * Unregisters a device from whichever backend is configured. It calls the WCMS host's logout
 * endpoint when OAMP is off, and the OAMP host's unregisterDevice endpoint otherwise. Each path
 * copies fields from the DeviceInfo into its own parameter type, runs the call on the io scheduler
 * and reports on the main thread through proxyView. On success the same DeviceInfo is handed back.
 * Failure text comes from getRetMsg on the WCMS path and from getErrorMsg on the OAMP path,
 * because the response types differ.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.request.DeviceLogoutParam;
import com.mivaro.snadlib.entity.request.wcms.WcmsDeviceLogoutParam;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.Response;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

public class LogoutPresenter extends BasePresenter<LogoutContract.View> implements LogoutContract.Presenter {

    /**
     * deviceInfo must not be null; it is final so both anonymous observers can pass it back to
     * onLogoutSuccess.
     */
    @Override
    public void logout(final DeviceInfo deviceInfo) {
        if (!AdPlayConfig.isIsUseOAMP()) {
            //wcms
            WcmsDeviceLogoutParam param = new WcmsDeviceLogoutParam();
            param.setStoreCode(deviceInfo.getStoreCode());
            param.setDeviceSn(deviceInfo.getDeviceSn());
            // The WCMS parameters take both the device type and the screen type id from
            // getDivideType; the OAMP path below reads getDeviceType instead.
            param.setDeviceType(deviceInfo.getDivideType());
            param.setPositionId(deviceInfo.getPositionId());
            param.setScreenTypeId(deviceInfo.getDivideType());
            param.setScreenWidth(deviceInfo.getScreenWidth());
            param.setScreenHeight(deviceInfo.getScreenHeight());
            ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost())
                    .logout(param)
                    .compose(SchedulerTransformer.<Response>newInstance())
                    .subscribe(new SnObserver<Response>(this) {
                        @Override
                        protected void success(Response response) {
                            if (response.isResponseOk()) {
                                proxyView.onLogoutSuccess(deviceInfo);
                            } else {
                                proxyView.onLogoutFailed(response.getRetMsg());
                            }
                        }

                        @Override
                        protected void error(Throwable throwable) {
                            proxyView.onLogoutFailed(throwable.getMessage());
                        }
                    });
            // Without this return, the OAMP request below would also be sent.
            return;
        }
        //oamp
        DeviceLogoutParam param = new DeviceLogoutParam();
        param.setDeviceSn(deviceInfo.getDeviceSn());
        param.setDeviceTypeCode(deviceInfo.getDeviceType());
        param.setPositionId(deviceInfo.getPositionId());
        param.setStoreCode(deviceInfo.getStoreCode());
        // Only the OAMP request carries the device id, while the WCMS request sends screen size
        // and screen type instead.
        param.setDeviceId(deviceInfo.getDeviceId());
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getOampHost())
                .unregisterDevice(param)
                .compose(SchedulerTransformer.<OampResponse>newInstance())
                .subscribe(new SnObserver<OampResponse>(this) {
                    @Override
                    public void success(OampResponse response) {
                        if (response.isResponseOk()) {
                            proxyView.onLogoutSuccess(deviceInfo);
                        } else {
                            proxyView.onLogoutFailed(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        proxyView.onLogoutFailed(throwable.getMessage());
                    }
                });
    }
}
