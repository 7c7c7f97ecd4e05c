/*
 * Pairs the store lookup, keyed by store code and device type code, with the callbacks that
 * deliver StoreInfoData or a failure message.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.entity.response.StoreInfoData;
import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

public class StoreInfoContract {

    interface Presenter extends IBasePresenter<View> {
        void getStoreInfo(String storeCode, String deviceTypeCode);
    }

    public interface View extends IBaseView {
        void onGetStoreInfoSuccess(StoreInfoData data);
        void onGetStoreInfoFailed(String errorMsg);
    }
}
