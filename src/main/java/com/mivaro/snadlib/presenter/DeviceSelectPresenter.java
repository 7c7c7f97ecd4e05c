/*
 * Supplies the list of device types to the view. When OAMP is not in use, it answers at once with
 * a fixed four-entry list. Otherwise it fetches the list from the OAMP host on the io scheduler.
 * The list, or the failure message, is then delivered on the main thread through proxyView.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.constants.AdPlayConfig;
import com.mivaro.snadlib.entity.response.DeviceTypeData;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectPresenter extends BasePresenter<DeviceSelectContract.View> implements DeviceSelectContract.Presenter{

    @Override
    public void getDeviceTypeList() {
        if (!AdPlayConfig.isIsUseOAMP()) {
            // The fixed list reaches the view synchronously on the caller's thread, before
            // getDeviceTypeList returns, unlike the network path.
            List<DeviceTypeData> list = new ArrayList<>();
            list.add(new DeviceTypeData("透明光栅", "1"));
            list.add(new DeviceTypeData("门店TV", "2"));
            list.add(new DeviceTypeData("收银机客显屏", "3"));
            list.add(new DeviceTypeData("一体自助终端", "4"));
            proxyView.onDeviceTypeListSuccess(list);
            return;
        }
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getOampHost())
                .getDeviceTypeList()
                .compose(SchedulerTransformer.<OampResponse<List<DeviceTypeData>>>newInstance())
                .subscribe(new SnObserver<OampResponse<List<DeviceTypeData>>>(this) {
                    @Override
                    protected void success(OampResponse<List<DeviceTypeData>> response) {
                        if (response.isResponseOk()) {
                            // An OK response's data is passed on as is, even if it is null.
                            proxyView.onDeviceTypeListSuccess(response.getData());
                        } else {
                            proxyView.onDeviceTypeListFailed(response.getErrorMsg());
                        }
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        proxyView.onDeviceTypeListFailed(throwable.getMessage());
                    }
                });
    }
}
