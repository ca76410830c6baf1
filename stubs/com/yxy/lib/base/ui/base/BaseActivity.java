// Stand-in for the app's base library (com.yxy.lib.base): the activity base class, written from its
// callers. It sits on the app's NewBaseActivity, which inflates the layout, binds ButterKnife and
// keeps the shown fragments; here the title bar is wired, the permissions asked for, then initView.
package com.yxy.lib.base.ui.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yxy.lib.base.widget.TitleTopBar;
import com.zalvelio.www.livingsence.app.NewBaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends NewBaseActivity implements TitleTopBar.OnTopBarClickCallback {
    private TitleTopBar titleTopBar;

    protected abstract int activityResId();

    /** The id of the layout's TitleTopBar, 0 for none. */
    protected abstract int TopBarId();

    protected abstract void initView(Bundle savedInstanceState);

    /** Permissions asked for when the screen opens, null for none. */
    protected String[] needPermission() {
        return null;
    }

    @Override
    protected int getActivityRId() {
        return activityResId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage(savedInstanceState);
    }

    protected void setupPage(Bundle savedInstanceState) {
        if (TopBarId() != 0) {
            titleTopBar = findViewById(TopBarId());
            titleTopBar.setOnTopBarClickCallback(this);
        }
        String[] permissions = needPermission();
        if (permissions != null) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
            }
        }
        initView(savedInstanceState);
    }

    public TitleTopBar getTitleTopBar() {
        return titleTopBar;
    }

    /** Takes a colour resource id or a colour value. */
    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor((color >>> 24) == 0x7f ? ContextCompat.getColor(this, color) : color);
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
    }
}
