// Stand-in for the app's base library (com.yxy.lib.base): a BaseActivity whose screen lays out its
// own title bar.
package com.yxy.lib.base.ui.base;

public abstract class NTBarBaseActivity extends BaseActivity {

    @Override
    protected int TopBarId() {
        return 0;
    }
}
