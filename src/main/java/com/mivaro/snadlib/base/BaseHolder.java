/*
 * Base for holders that build a view and bind one data item to it. The full constructor runs
 * initView, initData and initListener in that order, so views inflated with setContentView inside
 * initView are available to the two later steps. setData then stores the item and calls fillData
 * to bind it.
 */
package com.mivaro.snadlib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHolder<T> {

    protected Context context;

    protected Object userData;

    protected ViewGroup parent;

    protected T data;

    protected View rootView;

    protected abstract void initView();

    protected void setContentView(int layoutId) {
        // Uses parent only for layout params and does not attach to it; parent may be null.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    protected abstract void initData();

    protected abstract void initListener();

    public void onPause() {
    }

    protected <K extends View> K findViewById(int id) {
        return getRootView().findViewById(id);
    }

    public abstract View getRootView();

    public BaseHolder(Context context) {
        this(context, (Object) null);
    }

    public BaseHolder(Context context, Object userData) {
        this(context, userData, (ViewGroup) null);
    }

    public BaseHolder(Context context, ViewGroup parent) {
        this(context, (Object) null, parent);
    }

    public BaseHolder(Context context, Object userdata, ViewGroup parent) {
        this.context = context;
        this.userData = userdata;
        this.parent = parent;
        // These run inside the superclass constructor, before the subclass's field initializers,
        // so subclass fields still hold default values during them.
        this.initView();
        this.initData();
        this.initListener();
    }

    public void onDestroy() {
    }

    public void setData(T data) {
        this.data = data;
        this.fillData(data);
    }

    public void onStop() {
    }

    protected abstract void fillData(T data);

    public void onResume() {
    }

    protected <K extends View> K $(int id) {
        return getRootView().findViewById(id);
    }

    public Context getContext() {
        return this.context;
    }
}
