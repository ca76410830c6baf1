/*
 * Drives the first steps of connecting a device. It checks location permissions, shows a module
 * selection fragment, and after a pick shows a start fragment for that module. The step field
 * records which fragment is visible, so the title bar's left button either returns to the
 * selection or leaves the screen. A receiver registered in initView and removed in onDestroy lets
 * other screens close this activity through sendFinishBroadcast. Leaving by back or by the left
 * button first restores the saved token and previous user info.
 */
package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yxy.lib.base.ui.base.BaseActivity;

import io.reactivex.functions.Consumer;

public class PrepareActivity extends BaseActivity implements SelectConnectFragment.SelectModuleListener {

    /**
     * 0 while the selection fragment is shown, 1 while the start fragment is shown. Only the two
     * show methods set it.
     */
    private int step = 0;
    private SelectConnectFragment selectConnectFragment;
    private StartApFragment startApFragment;

    /**
     * Module tags handed to StartApFragment. MODULE1 leads to NewApConnectActivity; any other
     * value leads to BleScanActivity.
     */
    public static final String MODULE1 = "MODULE1";
    public static final String MODULE2 = "MODULE2";

    private static final String ACTION_FINISH = "PREPARE_ACTION_FINISH";
    /**
     * Any broadcast carrying ACTION_FINISH closes this activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void show(Context context) {
        Intent intent = new Intent(context, PrepareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int TopBarId() {
        return R.id.titlebar;
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_prepare;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getTitleTopBar().setTitle(getString(R.string.start_ap_model));
        RxPermissions rxPermissions = new RxPermissions(this );
        // When all three permissions are already granted, the selection appears at once. Otherwise
        // a request is made, and the selection is shown only if the combined result is true; on
        // false only a toast appears.
        if (rxPermissions.isGranted(ACCESS_FINE_LOCATION) &&
                rxPermissions.isGranted(ACCESS_COARSE_LOCATION) &&
                rxPermissions.isGranted(ACCESS_LOCATION_EXTRA_COMMANDS)) {
            showSelectConnectFragment();
        } else {
            rxPermissions.request(ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
                    ACCESS_LOCATION_EXTRA_COMMANDS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (!aBoolean) {
                                Toast.makeText(PrepareActivity.this,
                                        R.string.Please_check_your_permissions, Toast.LENGTH_SHORT).show();
                            } else {
                                showSelectConnectFragment();
                            }
                        }
                    });
        }
        // Registered whatever the permission outcome, which matches the unconditional unregister
        // in onDestroy.
        regFinishBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    @Override
    public void onLeftClick() {
        // At step 0 the token is restored and the screen closes. At step 1 the screen returns to
        // the selection instead.
        if (step == 0){
            resumeToken();
            finish();
        } else {
            showSelectConnectFragment();
        }
    }

    private void showSelectConnectFragment() {
        step = 0;
        // Each fragment is created once and reused, so showing it again keeps the same instance
        // and listener.
        if (selectConnectFragment == null) {
            selectConnectFragment = new SelectConnectFragment();
            selectConnectFragment.setmSelectModuleListener(this);
        }
        showThisFragment(R.id.layout_content, selectConnectFragment);
    }

    private void showStartApFragment() {
        step = 1;
        if (startApFragment == null) {
            startApFragment = new StartApFragment();
        }
        showThisFragment(R.id.layout_content, startApFragment);
    }

    @Override
    public void selectModuleW1() {
        // showStartApFragment must run first because it creates startApFragment. On the first pick
        // the field is still null before that call.
        showStartApFragment();
        startApFragment.setModule(MODULE1);
    }

    @Override
    public void selectModuleW3() {
        showStartApFragment();
        startApFragment.setModule(MODULE2);
    }

    private void regFinishBroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android T and above take an explicit export flag
            registerReceiver(receiver,intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver,intentFilter);
        }
    }

    /**
     * Static, so any screen holding a Context can close this activity. The intent carries only the
     * action.
     */
    public static void sendFinishBroadcast(Context context){
        Intent intent = new Intent(ACTION_FINISH);
        context.sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        resumeToken();
        super.onBackPressed();
    }

    /**
     * Copies the token kept under the old key back into the current token and blanks the old one.
     * For example, old "A" and current "B" become current "A" and old "". It then reinstates and
     * saves the previous user info when there is one.
     */
    private void resumeToken() {
        String token = SPUtils.getOldToken(this);
        SPUtils.setToken(this,token);
        SPUtils.setOldToken(this,"");
        UserInfo userInfo = LivingApplication.getInstance().getPreUserInfo();
        if(userInfo != null){
            LivingApplication.getInstance().setUserInfo(userInfo);
            LivingApplication.getInstance().saveUserInfo();
        }
    }
}
