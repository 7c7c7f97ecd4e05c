/*
 * Callbacks a presenter may drive on its view: loading state, toasts and the login redirect.
 */
package com.mivaro.snadlib.mvp;

public interface IBaseView {
    void showLoading();

    void hideLoading();

    void showToast(String message);

    void showToast(int resId);

    void needLogin();
}
