/*
 * Lifecycle contract for presenters: attach a view before use, detach it when done.
 */
package com.mivaro.snadlib.mvp;

public interface IBasePresenter<V extends IBaseView> {
    void attachView(V view);

    void detachView();
}
