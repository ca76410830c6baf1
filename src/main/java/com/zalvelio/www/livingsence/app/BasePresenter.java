/*
 * Base for presenters that reach their view only through a WeakReference, so a presenter that
 * outlives its view does not keep it in memory; attachView must run before getView.
 */
package com.zalvelio.www.livingsence.app;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 管理弱引用, 防止内存泄漏
 */
public abstract class BasePresenter<V> {

    protected Reference<V> myViewRef;
    protected String method;

    public BasePresenter() {
    }

    public void attachView(V view) {
        myViewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (myViewRef != null) {
            myViewRef.clear();
            myViewRef = null;
        }
    }

    protected V getView() {
        // Throws NullPointerException before attachView or after detachView, and returns null once
        // the view is collected, so check isViewAttached first.
        return myViewRef.get();
    }

    public boolean isViewAttached() {
        return myViewRef != null && myViewRef.get() != null;
    }
}
