/*
 * View contract exposing a Context, loading indicator control and a holder tag.
 */
package com.mivaro.snadlib.iview;

import android.content.Context;

public interface IBaseView {
    Context getContext();

    void showLoading();

    void hideLoading();

    Object getHolderTag();
}
