/*
 * Pairs the device logout request with the callbacks that report its outcome, echoing the
 * DeviceInfo on success.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.entity.DeviceInfo;
import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

public class LogoutContract {

    interface Presenter extends IBasePresenter<View> {
        void logout(DeviceInfo deviceInfo);
    }

    public interface View extends IBaseView {
        void onLogoutSuccess(DeviceInfo deviceInfo);

        void onLogoutFailed(String errorMsg);
    }
}
