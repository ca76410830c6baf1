/*
 * Hosts a single TestFragment in the layout_content container of activity_test. show() starts it
 * from any Context with no extras.
 */
package com.zalvelio.www.livingsence.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.ui.fragment.TestFragment;
import com.yxy.lib.base.ui.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected int activityResId() {
        return R.layout.activity_test;
    }

    @Override
    protected int TopBarId() {
        // Returns 0 as the top-bar id for BaseActivity.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // After a recreation the restored TestFragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content,new TestFragment()).commit();
        }
    }

    /**
     * Starts the activity with a plain intent that carries no data.
     */
    public static void show(Context ctx){
        ctx.startActivity(new Intent(ctx,TestActivity.class));
    }
}
