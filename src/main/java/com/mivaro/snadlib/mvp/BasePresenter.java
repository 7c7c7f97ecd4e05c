/*
 * Base presenter that holds its view weakly and exposes proxyView, a dynamic proxy that forwards
 * calls only while a view is attached. Callbacks that arrive after detachView therefore do nothing
 * and return null. It also owns a CompositeDisposable: SnObserver adds subscriptions through
 * addDisposable, and detachView disposes them all. attachView must run before any request, because
 * proxyView and the container are created there.
 */
package com.mivaro.snadlib.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    /**
     * Stays false unless a subclass changes it; StoreInfoPresenter uses it to answer with local
     * sample data.
     */
    protected boolean isTest = false;
    private WeakReference<V> weakView;
    protected V proxyView;
    protected CompositeDisposable mCompositeDisposable;

    public V getView() {
        return weakView.get();
    }

    public boolean isAttachView() {
        return weakView != null && weakView.get() != null;
    }

    @Override
    public void attachView(V view) {
        weakView = new WeakReference<>(view);
        ViewInvocationHandler viewInvocationHandler = new ViewInvocationHandler(weakView.get());
        // The proxy implements only the interfaces declared by the view's own class, since
        // getInterfaces skips superclasses. The view class must list the contract View interface
        // itself for calls through proxyView to work.
        proxyView = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass().getInterfaces(), viewInvocationHandler);
        Proxy.getProxyClass(view.getClass().getClassLoader(), view.getClass().getInterfaces());
        // 在attachView()的时候, 判断CompositeDisposable是否null或者isDisposed状态, 重新new
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void detachView() {
        //在detachView的时候, 如果CompositeDisposable不为null则取消
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        if (weakView != null) {
            weakView.clear();
            weakView = null;
        }
    }

    /**
     * Before attachView or after detachView the container is null or disposed, so the subscription
     * is simply not tracked.
     */
    public void addDisposable(Disposable disposable) {
        //判断CompositeDisposable是否为null
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    private class ViewInvocationHandler implements InvocationHandler {
        private WeakReference<IBaseView> view;

        public ViewInvocationHandler(IBaseView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            // isAttachView reads the presenter's current weak reference, not this handler's copy.
            // After a detach, or once the view has been collected, every forwarded call returns
            // null without invoking anything.
            if (isAttachView()) {
                return method.invoke(view.get(), objects);
            }
            return null;
        }
    }
}
