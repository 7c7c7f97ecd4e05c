/*
 * Looks up a store and its screen positions for a device type and passes a StoreInfoData to the
 * view. The source is chosen in order: built-in sample data when isTest is set, the WCMS host when
 * OAMP is off, and the OAMP host otherwise. WCMS replies carry WcmsStoreInfoData and are converted
 * with toStoreInfoData, so the view receives the same type on every success path. The network
 * paths run on the io scheduler and report on the main thread through proxyView.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.request.StoreAndPositionParam;
import com.mivaro.snadlib.entity.response.StoreInfoData;
import com.mivaro.snadlib.entity.response.screeninfo.ScreenPostionInfo;
import com.mivaro.snadlib.entity.response.wcms.WcmsStoreInfoData;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.Response;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoPresenter extends BasePresenter<StoreInfoContract.View> implements StoreInfoContract.Presenter{

    @Override
    public void getStoreInfo(String storeCode, String deviceTypeCode) {
        // Test mode answers synchronously without a request, echoing the given store code;
        // deviceTypeCode is ignored.
        if (isTest) {
            proxyView.onGetStoreInfoSuccess(getTestData(storeCode));
            return;
        }
        if (!AdPlayConfig.isIsUseOAMP()) {
            //wcms
            ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getWcmsHost())
                    .getStoreInfo(storeCode, deviceTypeCode)
                    .compose(SchedulerTransformer.<Response<WcmsStoreInfoData>>newInstance())
                    .subscribe(new SnObserver<Response<WcmsStoreInfoData>>(this) {
                        @Override
                        protected void success(Response<WcmsStoreInfoData> response) {
                            // An OK response with no data is reported as a failure with its
                            // getRetMsg text. This way toStoreInfoData is only called on a body
                            // that is present.
                            if (response.isResponseOk() && response.getData() != null) {
                                proxyView.onGetStoreInfoSuccess(response.getData().toStoreInfoData());
                            } else {
                                proxyView.onGetStoreInfoFailed(response.getRetMsg());
                            }
                        }

                        @Override
                        protected void error(Throwable throwable) {
                            proxyView.onGetStoreInfoFailed(throwable.getMessage());
                        }
                    });
            return;
        }
        //oamp
        StoreAndPositionParam param = new StoreAndPositionParam();
        param.setStoreCode(storeCode);
        param.setDeviceTypeCode(deviceTypeCode);
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getOampHost())
                .getStoreAndPosition(param)
                .compose(SchedulerTransformer.<OampResponse<StoreInfoData>>newInstance())
                .subscribe(new SnObserver<OampResponse<StoreInfoData>>(this) {
                    @Override
                    public void success(OampResponse<StoreInfoData> response) {
                        // Unlike the WCMS branch, an OK response is passed on even when its data
                        // is null.
                        if (response.isResponseOk()) {
                            proxyView.onGetStoreInfoSuccess(response.getData());
                        } else {
                            proxyView.onGetStoreInfoFailed(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        proxyView.onGetStoreInfoFailed(throwable.getMessage());
                    }
                });
    }

    /**
     * Builds one store named as local test data, with device type code "1" and a single position
     * whose isOccupied is set to 1, keeping the given store code.
     */
    private StoreInfoData getTestData(String storeCode) {
        StoreInfoData data = new StoreInfoData();
        data.setStoreCode(storeCode);
        data.setStoreName("SIT本地测试门店");
        data.setDeviceTypeCode("1");
        ScreenPostionInfo info = new ScreenPostionInfo();
        info.setPositionId("100001");
        info.setPositionName("SIT本地测试位置");
        info.setIsOccupied(1);
        List<ScreenPostionInfo> list = new ArrayList<>();
        list.add(info);
        data.setPositions(list);
        return data;
    }
}
