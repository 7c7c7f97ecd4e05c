/*
 * Base RxJava SingleObserver for API requests. It registers its subscription with the owning
 * presenter, so that presenter.detachView cancels it. It turns common network failures into
 * ApiException values before passing them to the subclass. Subclasses implement success and error,
 * and onSuccess and onError route to them.
 */
package com.mivaro.snadlib.http.response;

import com.mivaro.snadlib.http.exception.ApiException;
import com.mivaro.snadlib.mvp.BasePresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public abstract class SnObserver<T> implements SingleObserver<T> {
    private BasePresenter presenter;
    protected Disposable disposable;

    public SnObserver(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
        //添加到presenter的CompositeDisposable, 当调用presenter.detachView() 时,取消订阅
        if (presenter != null) {
            presenter.addDisposable(disposable);
        }
    }

    @Override
    public void onSuccess(T t) {
        success(t);
        dispose();
    }

    @Override
    public void onError(Throwable e) {
        // There is no early return on this branch, so after handleError the exception still
        // reaches error(e) below. Code -3 therefore both asks the view to log in and reports the
        // error.
        if (e instanceof ApiException) {
            handleError((ApiException) e);
        } else if (e instanceof UnknownHostException) {
            error(new ApiException(-2, "网络错误，请稍后再试"));
            dispose();
            return;
        } else if (e instanceof ConnectException) {
            error(new ApiException(-2, "连接失败，请稍后再试"));
            dispose();
            return;
        } else if (e instanceof IOException) {
            error(new ApiException(-1, "意外达到流末尾，请稍后再试"));
            dispose();
            return;
        }

        error(e);
        dispose();
    }

    private void handleError(ApiException ex) {
        if (-3 == ex.getCode()) {
            //登录失效,跳转登录
            if (presenter != null && presenter.getView() != null) {
                presenter.getView().needLogin();
            }
        }
    }

    protected abstract void success(T t);

    protected abstract void error(Throwable throwable);

    private void dispose() {
    }
}
