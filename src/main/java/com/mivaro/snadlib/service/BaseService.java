/*
 * Lets a background service act as an MVP view with no screen. Presenters registered through
 * addPresenter are attached to the service, and destroy detaches them again. The view callbacks do
 * nothing, except that showToast(String) logs its message. sendEvent posts device events on the
 * default EventBus.
 */
package com.mivaro.snadlib.service;

import com.mivaro.snadlib.event.eventbus.BaseDeviceEvent;
import com.mivaro.snadlib.mvp.BasePresenter;
import com.mivaro.snadlib.mvp.IBaseView;
import com.mivaro.snadlib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseService implements IBaseView {

    public void start() {

    }

    public void stop() {

    }

    public void destroy() {
        destroyPresenter();
    }

    List<BasePresenter> presenters;

    protected void addPresenter(BasePresenter presenter) {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        // A null presenter still creates the list, but it is neither stored nor attached.
        if (presenter != null) {
            presenters.add(presenter);
            presenter.attachView(this);
        }
    }

    protected void destroyPresenter() {
        // The list is not cleared, so a second destroy detaches the same presenters again.
        if (presenters == null || presenters.isEmpty()) return;
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(int strId) {

    }

    @Override
    public void showToast(String msg) {
        LogUtil.e("AD_Play",msg);
    }

    @Override
    public void needLogin() {

    }

    public void sendEvent(BaseDeviceEvent event) {
        EventBus.getDefault().post(event);
    }
}
