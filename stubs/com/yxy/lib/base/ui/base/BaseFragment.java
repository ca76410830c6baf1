// Stand-in for the app's base library (com.yxy.lib.base): the fragment base class, written from its
// callers. It inflates the layout, binds ButterKnife, then calls initView.
package com.yxy.lib.base.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Unbinder unbinder;
    private Dialog loading;

    protected abstract int fragmentResId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(fragmentResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        unbinder.unbind();
    }

    public void showLoading() {
        if (loading == null && getActivity() != null) {
            loading = new Dialog(getActivity());
            loading.setContentView(new ProgressBar(getActivity()));
            loading.setCancelable(false);
        }
        if (loading != null) loading.show();
    }

    public void hideLoading() {
        if (loading != null) loading.dismiss();
    }

    /** Runs on the main thread after the delay in ms, if the fragment is still attached then. */
    public void postRunable(Runnable runnable, long delayMillis) {
        handler.postDelayed(() -> {
            if (isAdded()) runnable.run();
        }, delayMillis);
    }

    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    protected boolean isKitkatVersionUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
