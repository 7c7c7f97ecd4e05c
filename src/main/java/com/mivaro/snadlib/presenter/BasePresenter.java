/*
 * Base for presenters: stores the view and takes the instance returned by
 * AdShowManager.getInstance(), typed as IAdShowManager, for subclasses to delegate requests and
 * callback registration to.
 */
package com.mivaro.snadlib.presenter;

import com.mivaro.snadlib.biz.AdShowManager;
import com.mivaro.snadlib.biz.IAdShowManager;
import com.mivaro.snadlib.iview.IBaseView;

public abstract class BasePresenter<T extends IBaseView> {

    protected T mView;
    protected IAdShowManager mAdShowManager;

    public BasePresenter(T view) {
        mView = view;
        mAdShowManager = AdShowManager.getInstance();
    }

    /**
     * Subclasses unregister any manager callbacks they registered.
     */
    public abstract void onDestroy();

}
