/*
 * Sends a device login to one of two backends chosen by AdPlayConfig, either an OAMP register
 * request or a WCMS login request, both built from the same DeviceInfo. Responses come back
 * through SnObserver callbacks and are passed to the attached view as success or failure. On the
 * WCMS path only, a response can instead ask to replace another login. The isReplaced flag is sent
 * only on the WCMS path.
 */
package com.mivaro.snadlib.widget.adshow;

import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.entity.request.DeviceLoginParam;
import com.mivaro.snadlib.entity.request.wcms.WcmsDeviceLoginParam;
import com.mivaro.snadlib.entity.response.DeviceLoginData;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.Response;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {
    @Override
    public void login(DeviceInfo deviceInfo, boolean isReplaced) {
        //是否采用OAMP
        if (AdPlayConfig.isIsUseOAMP()) {
            // The OAMP request sends the divide type twice, as its numeric code and as the name
            // the view resolves for it; isReplaced is not used on this path.
            DeviceLoginParam deviceLoginParam = new DeviceLoginParam();
            deviceLoginParam.setDeviceSn(deviceInfo.getDeviceSn());
            deviceLoginParam.setDeviceTypeCode(deviceInfo.getDeviceType());
            deviceLoginParam.setPositionId(deviceInfo.getPositionId());
            deviceLoginParam.setDeviceScreenHeight(deviceInfo.getScreenHeight());
            deviceLoginParam.setDeviceScreenWidth(deviceInfo.getScreenWidth());
            deviceLoginParam.setDeviceScreenSplitTypeCode(String.valueOf(deviceInfo.getDivideType()));
            deviceLoginParam.setDeviceScreenSplitTypeName(proxyView.getDivideTypeName(deviceInfo.getDivideType()));
            deviceLoginParam.setStoreCode(deviceInfo.getStoreCode());
            deviceLoginParam.setDeviceOsEdition(deviceInfo.getDeviceOsEdition());
            deviceLoginParam.setDeviceVendor(deviceInfo.getDeviceVendor());
            deviceLoginParam.setDeviceAppEdition(deviceInfo.getDeviceAppEdition());
            // Goes to the OAMP host; a non-ok response reports its error message, and a transport
            // error reports the exception message, which may be null.
            ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getOampHost())
                    .register(deviceLoginParam)
                    .compose(SchedulerTransformer.newInstance())
                    .subscribe(new SnObserver<OampResponse<DeviceLoginData>>(this) {
                        @Override
                        public void success(OampResponse<DeviceLoginData> dataBean) {
                            if (dataBean.isResponseOk()) {
                                proxyView.onLoginSuccess(dataBean.getData());
                            } else {
                                proxyView.onLoginFailed(dataBean.getErrorMsg());
                            }
                        }

                        @Override
                        public void error(Throwable e) {
                            proxyView.onLoginFailed(e.getMessage());
                        }
                    });
        } else {
            //使用WCMS
            final WcmsDeviceLoginParam param = new WcmsDeviceLoginParam();
            //终端参数
            param.setStoreCode(deviceInfo.getStoreCode());
            if (isReplaced) {
                // The replace flag is sent as a string: 1 to replace, 0 not to.
                param.setReplaceFlag("1");
            } else {
                param.setReplaceFlag("0");
            }
            param.setDeviceSn(deviceInfo.getDeviceSn());
            param.setDeviceType(deviceInfo.getDeviceType());
            //广告位参数
            param.setPositionId(deviceInfo.getPositionId());
            param.setScreenWidth(deviceInfo.getScreenWidth());
            param.setScreenHeight(deviceInfo.getScreenHeight());
            // The divide type goes as a string id; this request carries no split type name, OS,
            // vendor or app version fields.
            param.setScreenTypeId(String.valueOf(deviceInfo.getDivideType()));
            ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost())
                    .login(param)
                    .compose(SchedulerTransformer.newInstance())
                    .subscribe(new SnObserver<Response<DeviceLoginData>>(this) {
                        @Override
                        public void success(Response<DeviceLoginData> dataBean) {
                            if (dataBean.isResponseOk()) {
                                proxyView.onLoginSuccess(dataBean.getData());
                            } else {
                                // Return code 905 goes to onNeedReplace instead of onLoginFailed;
                                // any other non-ok code reports the response's message.
                                if ("905".equals(dataBean.getRetCode())) {
                                    proxyView.onNeedReplace();
                                } else {
                                    proxyView.onLoginFailed(dataBean.getRetMsg());
                                }
                            }
                        }

                        @Override
                        public void error(Throwable e) {
                            // Transport failures report the exception message, which can be null
                            // for some throwables.
                            proxyView.onLoginFailed(e.getMessage());
                        }
                    });
        }
    }
}
