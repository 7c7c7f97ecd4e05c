/*
 * Sends an app version query. The view is registered as the query-version callback, with no holder
 * tag, just before the request is sent, and onDestroy unregisters that same view.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.iview.IQueryVersionView;
import com.mivaro.snadlib.net.http.requests.queryversion.QueryVersionRequest;

public class QueryVersionPresenter extends BasePresenter<IQueryVersionView> {

    public QueryVersionPresenter(IQueryVersionView view) {
        super(view);
    }

    /**
     * 版本升级
     * @param appType
     */
    public void queryVersion(String appType) {

        QueryVersionRequest queryVersionRequest = new QueryVersionRequest();
        // The appType argument is stored in the request's appCode field.
        queryVersionRequest.appCode = appType;

        mAdShowManager.regQueryVersionCB(mView);
        mAdShowManager.reqQueryVersion(queryVersionRequest);
    }

    @Override
    public void onDestroy() {
        mAdShowManager.unregQueryVersionCB(mView);
    }

}
