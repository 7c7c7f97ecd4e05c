/*
 * Pairs the device-type list request with the callbacks that deliver the list or a failure message
 * to the view.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.entity.response.DeviceTypeData;
import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

import java.util.List;

public class DeviceSelectContract {

    interface Presenter extends IBasePresenter<View> {
        void getDeviceTypeList();
    }

    public interface View extends IBaseView {
        void onDeviceTypeListSuccess(List<DeviceTypeData> data);
        void onDeviceTypeListFailed(String errorMsg);
    }
}
