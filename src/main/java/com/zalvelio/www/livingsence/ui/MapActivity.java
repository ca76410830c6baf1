/*
 * Shows one page holding MapFragment under the location title and a top bar whose right side shows
 * the accomplish text. A right click asks the map fragment for its token, and the left click does
 * nothing. initView shows the page, registers a receiver that forwards alert broadcasts to
 * TaskCompletedActivity, and requests location, network and storage permissions at runtime through
 * RxPermissions. The back key needs two presses within two seconds to finish.
 */
package com.zalvelio.www.livingsence.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.zalvelio.www.livingsence.ActionManager;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.ui.fragment.HomeFragment;
import com.zalvelio.www.livingsence.ui.fragment.MapFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yxy.lib.base.ui.base.NTBarBaseActivity;
import com.yxy.lib.base.widget.TitleTopBar;

public class MapActivity extends NTBarBaseActivity implements HomeFragment.OnLoadFinishListener {

    /**
     * Same tag string as MainActivity's location tag; here it marks the MapFragment so initView
     * can recover it after recreation.
     */
    private final String TAG_LOCATIONFRAGMENT = "locationFragment";

    @BindView(R.id.titlebar)
    TitleTopBar topBar;

    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;
    private MapFragment mapFragment;

    private Animation rotatoAnimation;

    private long lastClick = 0;

    @Override
    protected int activityResId() {
        return R.layout.activity_map;
    }

    /**
     * Registered near the end of initView rather than in onCreate, and unregistered in onDestroy.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionManager.ACTION_ALERT_UI.equals(intent.getAction())) {

                String msg = intent.getStringExtra(ActionManager.ALERT_UI_KEY);
                TaskCompletedActivity.show(MapActivity.this, msg);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        rotatoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotato);

        // On recreation the existing MapFragment is found by tag; on a first start it is null and
        // showLocation creates one.
        if (mapFragment == null) {
            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOCATIONFRAGMENT);
            addFragment(mapFragment);
        }
        setStatusBarColor(R.color.tran);

        topBar.setLayoutRootBackgroundColor(0);
        topBar.setOnTopBarClickCallback(this);
        showLocation();

        IntentFilter filter = new IntentFilter(ActionManager.ACTION_ALERT_UI);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, alertReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        requestPremission();

    }

    /**
     * With several permissions, RxPermissions.request emits one boolean that is true only when
     * every one is granted, so a single denial shows the toast; an error is only printed.
     */
    private void requestPremission(){
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        Toast.makeText(this, getString(R.string.Please_check_your_permissions), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    System.out.println("throwable.getMessage() = " + throwable.getMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertReceiver != null) {
            this.unregisterReceiver(alertReceiver);
        }
    }

    /**
     * Unlike MainActivity, the background is always the default one and no pageIndex or pane state
     * is kept.
     */
    public void showLocation() {
        if (mapFragment == null) {
            mapFragment = new MapFragment();
        }
        contentPanel.setBackgroundResource(R.mipmap.bg_main_default);
        showThisFragment(R.id.main_fragment_contain, mapFragment, TAG_LOCATIONFRAGMENT);
        topBar.setTitle(R.string.location_title);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(1);
        topBar.setRightImage(0);
        topBar.setRightText(R.string.accomplish);
    }

    @Override
    public void onLeftClick() {

    }

    /**
     * The only top bar action here: it forwards to the map fragment's getToken, and does nothing
     * while the fragment is null.
     */
    @Override
    public void onRightClick() {
        Log.i("MapActivity", "xyz onRightClick MapActivity UserToken");
        if (mapFragment != null) {
            mapFragment.getToken();
        }
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, MapActivity.class));
    }

    /**
     * Like MainActivity.showFromAPConnect, this passes the AP flag as the "aptips" intent extra.
     */
    public static void showFromAPConnect(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("aptips", true);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no menu pane, back goes straight to the two-second double-press check, for example
        // presses at 5000 and 6200 finish the activity and presses at 5000 and 7500 only show the
        // toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClick < 2 * 1000) {
                finish();
            } else {
                lastClick = currentTime;
                Toast.makeText(this, R.string.once_again_back, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops or starts the rotation on the top bar's right image when the load listener is called.
     */
    @Override
    public void onLoadingFinish() {
        topBar.getRightImageView().clearAnimation();
    }

    @Override
    public void onLoadingStart() {
        topBar.getRightImageView().startAnimation(rotatoAnimation);
    }

    public interface OnResultListener {
        public void onSuccess();
    }


}
