/*
 * Base for view holders that bind a value of type T to a view obtained from getRootView. The full
 * constructor stores context, userData and parent, then calls initView, initData and initListener
 * in that order. setData stores the value and then calls fillData, so fillData can also read
 * this.data.
 */
package com.mivaro.snadplay.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 支持外部定义抽象类,定义对应的数据类型，holder会根据数据类型来进行展示
 *
 */
public abstract class BaseHolder<T> {
    protected T data;
    protected Context context;
    protected Object userData;
    protected ViewGroup parent;

    public BaseHolder(Context context) {
        this(context, null);
    }

    public BaseHolder(Context context, Object userData) {
        this(context, userData, null);
    }

    public BaseHolder(Context context, ViewGroup parent) {
        this(context, null, parent);
    }

    public BaseHolder(Context context, Object userData, ViewGroup parent) {
        this.context = context;
        this.userData = userData;
        this.parent = parent;
        // These hooks run inside the base constructor, before the subclass's field initializers
        // and constructor body, so they may rely only on context, userData and parent.
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void fillData(T data);

    /**
     * 获取相应的view对象
     *
     * @return
     */
    public abstract View getRootView();

    public void setData(T data) {
        this.data = data;
        fillData(data);
    }
    public void onPause(boolean isFinish) {
    }
    public void onResume(boolean isPausePlay) {
    }
    /**
     * An unchecked cast to the caller's expected type, so a mismatch fails with ClassCastException
     * at the assignment. getRootView must already return the inflated view.
     */
    protected <K extends View> K $(int id) {
        return (K) getRootView().findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public void onDestroy() {

    }
}
