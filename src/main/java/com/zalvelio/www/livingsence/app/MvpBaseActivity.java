/*
 * Ties a presenter's life to the activity: it is created and attached on create, then detached on
 * destroy.
 */
package com.zalvelio.www.livingsence.app;

import android.os.Bundle;

/**
 * A NewBaseActivity with a presenter: createPresenter() makes it, it is kept in mPresenter and
 * attached to this activity, which is its view, until the activity is destroyed.
 */
public abstract class MvpBaseActivity<V, P extends BasePresenter<V>> extends NewBaseActivity {
    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is attached before super.onCreate runs, so it is already usable by
        // anything that call triggers.
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached only after the superclass has finished its own teardown.
        mPresenter.detachView();
    }
}
