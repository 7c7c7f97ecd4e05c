/*
 * Pairs the add-position request a presenter accepts with the success and failure callbacks its
 * view receives for it.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

public class AddPositionContract {

    interface Presenter extends IBasePresenter<View> {
        void addPosition(String storeCode);
    }

    public interface View extends IBaseView {
        void onAddSuccess();

        void onAddFailed(String errorMsg);
    }
}
