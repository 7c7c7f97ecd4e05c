/*
 * Receives whether a network connection is available after each status query.
 */
package com.mivaro.snadlib.biz.callbackForUi;

public interface NetworkStatusCB {
    void onNetworkStatusResult(boolean isNetworkAvailable);
}
