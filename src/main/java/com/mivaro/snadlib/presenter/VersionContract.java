/*
 * Pairs the update check, by app id and version, with the callbacks that deliver AppInfo or a
 * failure message.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.entity.AppInfo;
import com.mivaro.snadlib.mvp.IBasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;

public class VersionContract {

    interface Presenter extends IBasePresenter<View> {
        void getUpdateInfo(String appId, String version);
    }

    public interface View extends IBaseView {
        void onQueryVersionSuccess(AppInfo info);

        void onQueryVersionFailed(String errorMsg);
    }
}
