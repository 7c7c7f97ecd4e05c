/*
 * Single callback reporting an initialization result as one integer code.
 */
package com.mivaro.snadlib.biz.callbackForUi;

public interface IAdShowInitResultCB {
    void onAdShowInitResult(int ret);
}
