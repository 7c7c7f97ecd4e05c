/*
 * Asks the update host about an app id and version, and reports the resulting AppInfo or a failure
 * message to the view through proxyView on the main thread. There is no backend switch here.
 * Unlike the other presenters it uses UpdateResponse, whose isSuccess and getErrorMessage decide
 * the outcome.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.entity.AppInfo;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.http.response.UpdateResponse;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

public class VersionPresenter extends BasePresenter<VersionContract.View> implements VersionContract.Presenter{

    @Override
    public void getUpdateInfo(String appId, String version) {
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getUpdateHost())
                .getUpdateInfo(appId, version)
                .compose(SchedulerTransformer.<UpdateResponse<AppInfo>>newInstance())
                .subscribe(new SnObserver<UpdateResponse<AppInfo>>(this) {
                    @Override
                    public void success(UpdateResponse<AppInfo> response) {
                        // The AppInfo from getData is forwarded only when isSuccess holds;
                        // otherwise the view receives only the error text.
                        if (response.isSuccess()) {
                            proxyView.onQueryVersionSuccess(response.getData());
                        } else {
                            proxyView.onQueryVersionFailed(response.getErrorMessage());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        proxyView.onQueryVersionFailed(throwable.getMessage());
                    }
                });
    }
}
