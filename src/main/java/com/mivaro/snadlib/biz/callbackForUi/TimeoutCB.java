package com.mivaro.snadlib.biz.callbackForUi;

/**
 * 倒计时回调
 */

public interface TimeoutCB {
    /**
     *
     * @param key 唯一标识
     * @param millis
     */
    void onTick(Object key, long millis );


    /**
     *
     * @param key 唯一标识
     * @param millis
     */
    void onTimeOut(Object key, long millis );
}
