/*
 * Sends a store code to the OAMP host's addPosition endpoint off the main thread and reports back
 * on the main thread through proxyView. The view gets success only when the response is OK.
 * Otherwise it gets the server's error message, or the exception's message if the request itself
 * failed. The subscription joins the presenter's disposables, so detaching the view cancels it.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.entity.request.AddPositionParam;
import com.mivaro.snadlib.env.URLsHelper;
import com.mivaro.snadlib.http.ApiManager;
import com.mivaro.snadlib.http.ApiServer;
import com.mivaro.snadlib.http.response.OampResponse;
import com.mivaro.snadlib.http.response.SnObserver;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.utils.rxjava.SchedulerTransformer;

public class AddPositionPresenter extends BasePresenter<AddPositionContract.View>
        implements AddPositionContract.Presenter {
    @Override
    public void addPosition(String storeCode) {
        AddPositionParam param = new AddPositionParam();
        param.setStoreCode(storeCode);
        ApiManager.getInstance().getApi(ApiServer.class, URLsHelper.getOampHost())
                .addPosition(param)
                .compose(SchedulerTransformer.newInstance())
                .subscribe(new SnObserver<OampResponse>(this) {
                    @Override
                    public void success(OampResponse response) {
                        if (response.isResponseOk()) {
                            proxyView.onAddSuccess();
                        } else {
                            proxyView.onAddFailed(response.getErrorMsg());
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        // A non-OK response never comes here; only failures passed through
                        // SnObserver.onError do.
                        proxyView.onAddFailed(throwable.getMessage());
                    }
                });
    }
}
