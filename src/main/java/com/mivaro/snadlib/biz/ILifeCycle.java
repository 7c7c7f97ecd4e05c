/*
 * Declares two no-argument hooks, onInit and onDestroy, for implementers.
 */
package com.mivaro.snadlib.biz;

public interface ILifeCycle {
    void onInit();

    void onDestroy();
}
