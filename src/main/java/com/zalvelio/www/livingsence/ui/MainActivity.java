/*
 * Runs the main screen as a sliding pane: a menu fragment sits in the left pane and one content
 * fragment at a time sits in main_fragment_contain. Each showX method sets pageIndex, redraws the
 * background, swaps in its fragment, restyles the top bar, closes the pane and sets whether
 * side-swiping is prohibited. pageIndex is the shared state that setupBackground, the panel slide
 * listener and onRightClick all read to decide what to do. initView recovers fragments by tag,
 * shows the menu and home page, and starts history sync. Alert broadcasts open
 * TaskCompletedActivity, and the back key needs two presses within two seconds to finish.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import butterknife.BindView;

import com.zalvelio.www.livingsence.ActionManager;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.dialog.ShowMsgDialog;
import com.zalvelio.www.livingsence.http.HistorySyncManager;
import com.zalvelio.www.livingsence.ui.fragment.HomeFragment;
import com.zalvelio.www.livingsence.ui.fragment.IssuesFragment;
import com.zalvelio.www.livingsence.ui.fragment.LocationFragment;
import com.zalvelio.www.livingsence.ui.fragment.MenuFragment;
import com.zalvelio.www.livingsence.ui.fragment.SettingFragment;
import com.zalvelio.www.livingsence.ui.fragment.SwitchDeviceFragment;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.widget.PagerEnabledSlidingPaneLayout;
import com.yxy.lib.base.ui.base.NTBarBaseActivity;
import com.yxy.lib.base.widget.TitleTopBar;

public class MainActivity extends NTBarBaseActivity implements HomeFragment.OnLoadFinishListener {

    /**
     * Values stored in pageIndex and passed to menuFragment.showPage; each showX method sets its
     * own value before calling setupBackground.
     */
    public final static int PAGE_INDEX_HOME = 0;
    public final static int PAGE_INDEX_LOCATION = 1;
    public final static int PAGE_INDEX_SETTING = 2;
    public final static int PAGE_INDEX_ISSUES = 3;
    public final static int PAGE_INDEX_DATA_DOWNLOAD = 4;
    public final static int PAGE_INDEX_ACCOUNT = 5;

    /**
     * Values for tianqiIndex, and setupBackground picks a background for each of them on the home
     * page; any other value leaves the current background unchanged.
     */
    public final static int TIANQI_QING = 0;
    public final static int TIANQI_YUN = 1;
    public final static int TIANQI_YU = 2;
    public final static int TIANQI_XUE = 3;

    /**
     * The same tag is used to add a fragment through showThisFragment and to find it again with
     * findFragmentByTag in initView, so each pair must match and stay unique.
     */
    private final String TAG_HOMEFRAGMENT = "homeFragment";
    private final String TAG_LOCATIONFRAGMENT = "locationFragment";
    private final String TAG_SETTINGFRAGMENT = "settingFragment";
    private final String TAG_MENUFRAGMENT = "menuFragment";
    private final String TAG_ISSUESFRAGMENT = "issuesFragment";
    private final String TAG_DATADOWNLOADFRAGMENT = "dataDownloadFragment";
    private final String TAG_SWITCH_ACCOUNT_FRAGMENT = "TAG_SWITCH_ACCOUNT_FRAGMENT";

    @BindView(R.id.slide_parent)
    PagerEnabledSlidingPaneLayout slide_parent;

    @BindView(R.id.titlebarr)
    TitleTopBar topBar;

    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;

    private HomeFragment homeFragment;
    private LocationFragment locationFragment;
    private SettingFragment settingFragment;
    private MenuFragment menuFragment;
    private IssuesFragment issuesFragment;
    private DataDownloadFragment dataDownloadFragment;
    private SwitchDeviceFragment accountFragment;

    private Animation rotatoAnimation;
    /**
     * Current content page, read by setupBackground, the panel slide listener and onRightClick;
     * starts on home to match the showHome call in initView.
     */
    private int pageIndex = PAGE_INDEX_HOME;
    /**
     * Kept across page switches, so returning to home through showHome restores the last
     * background chosen by setBackgroundTianqi.
     */
    private int tianqiIndex = TIANQI_QING;

    /**
     * Created and started in initView, restarted after a location submit or a right click on most
     * pages, and passed to destory in onDestroy.
     */
    private HistorySyncManager syncManager;

    /**
     * Static, so it is shared by every instance. onRightClick holds it true only while the last
     * sync time is reset.
     */
    public  static boolean isReset = false;

    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
     * first press always show the toast.
     */
    private long lastClick = 0;


    /**
     * Hands these four permissions to the base class through this override.
     */
    @Override
    protected String[] needPermission() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    protected int activityResId() {
        return R.layout.activity_main;
    }


    /**
     * Acts only on ACTION_ALERT_UI and passes the ALERT_UI_KEY string extra, which may be null, to
     * TaskCompletedActivity with this activity as the context.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionManager.ACTION_ALERT_UI.equals(intent.getAction())) {

                String msg = intent.getStringExtra(ActionManager.ALERT_UI_KEY);
                TaskCompletedActivity.show(MainActivity.this, msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered right after super.onCreate and unregistered in onDestroy, so alerts are
        // handled for the whole life of the activity; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        IntentFilter filter = new IntentFilter(ActionManager.ACTION_ALERT_UI);
        ContextCompat.registerReceiver(this, alertReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loaded once here and played on the top bar's right image by onLoadingStart.
        rotatoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotato);

        // After recreation the FragmentManager already holds the old fragments, so they are looked
        // up by tag and reused; on a first start findFragmentByTag returns null and the showX
        // methods create them lazily.
        if (homeFragment == null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOMEFRAGMENT);
            addFragment(homeFragment);
        }
        if (locationFragment == null) {
            locationFragment = (LocationFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOCATIONFRAGMENT);
            addFragment(locationFragment);
        }
        if (settingFragment == null) {
            settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTINGFRAGMENT);
            addFragment(settingFragment);
        }
        // The menu fragment is not passed to addFragment; showMenu decides whether to add it or
        // only show it.
        if (menuFragment == null) {
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_MENUFRAGMENT);
        }
        if (issuesFragment == null) {
            issuesFragment = (IssuesFragment) getSupportFragmentManager().findFragmentByTag(TAG_ISSUESFRAGMENT);
            addFragment(issuesFragment);
        }

        if (accountFragment == null) {
            accountFragment = (SwitchDeviceFragment) getSupportFragmentManager().findFragmentByTag(TAG_SWITCH_ACCOUNT_FRAGMENT);
            addFragment(accountFragment);
        }
        if (dataDownloadFragment == null) {
            dataDownloadFragment = (DataDownloadFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATADOWNLOADFRAGMENT);
            addFragment(dataDownloadFragment);
        }

        setStatusBarColor(R.color.tran);

        RunningPool.getInstance().initRingtone(this);

        // Must run after the menu lookup above, so a restored menu is shown again rather than a
        // second one being added.
        showMenu();

        // A color of 0 is fully transparent, so the bar and the pane fades leave the weather
        // background visible when the menu opens.
        topBar.setLayoutRootBackgroundColor(0);
        topBar.setOnTopBarClickCallback(this);

        slide_parent.setCoveredFadeColor(0);
        slide_parent.setSliderFadeColor(0);

        // Sets pageIndex to home before the sync starts and before the listener below first reads
        // it.
        showHome();

        syncManager = new HistorySyncManager(this);
        syncManager.startSync();
        /**
         * 判断是否是从正常流程进入APtips界面
         */
        if (getIntent().getBooleanExtra("aptips", false)) {
            showAptipsSuccess();
        }

        // Only the location page changes sideslip here: showLocation prohibits it, opening the
        // menu allows it so the pane can be swiped shut, and closing prohibits it again. For
        // example, on location the left button opens the pane, which makes prohibit false; closing
        // it sets prohibit back to true.
        slide_parent.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelOpened(View view) {
                if(pageIndex == PAGE_INDEX_LOCATION){
                    slide_parent.setProhibitSideslip(false);
                }
            }

            @Override
            public void onPanelClosed(View view) {
                if(pageIndex == PAGE_INDEX_LOCATION){
                    slide_parent.setProhibitSideslip(true);
                }
            }
        });
    }

    /**
     * Shows a centered message from aptips_title_tips with an empty title and no cancel button.
     */
    private void showAptipsSuccess() {
        ShowMsgDialog dialog = new ShowMsgDialog(this);
        dialog.setMsgDialogTitle("");
        dialog.setMsgText(getResources().getString(R.string.aptips_title_tips));
        dialog.setShowCancelBtn(false);
        dialog.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the manager;
        // the receiver registered in onCreate is unregistered after it.
        if (syncManager != null) {
            syncManager.destory();
        }
        if (alertReceiver != null) {
            this.unregisterReceiver(alertReceiver);
        }
    }

    /**
     * The menu lives in layout_left_content, the left side of the sliding pane; on first add it
     * gets TAG_MENUFRAGMENT so initView can find it after recreation.
     */
    private void showMenu() {

        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_left_content, menuFragment, TAG_MENUFRAGMENT).commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(menuFragment).commit();
        }
    }

    /**
     * Only a home fragment created here gets this activity as its load listener, which lets its
     * loading start and finish spin the sync icon.
     */
    public void showHome() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            homeFragment.setOnLoadFinishListener(this);
        }
        // pageIndex must be set before setupBackground, which reads it to choose between the
        // weather background and the default one; every showX method keeps this order.
        pageIndex = PAGE_INDEX_HOME;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain, homeFragment, TAG_HOMEFRAGMENT);
        topBar.setTitle("");
        topBar.setTitleBackground(R.mipmap.main_title_bg);
        topBar.setTitlBold(true);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(R.mipmap.ic_sync);
        topBar.setRightText("");
        // Closing the pane ends a menu choice with the content visible; side-swiping is allowed on
        // home so the menu can be dragged open.
        slide_parent.closePane();

        slide_parent.setProhibitSideslip(false);
    }

    /**
     * Off the home page setupBackground ignores the new index, so it only takes effect at the next
     * showHome.
     */
    public void setBackgroundTianqi(int tianqi) {
        tianqiIndex = tianqi;
        setupBackground();
    }

    /**
     * Example: with tianqiIndex TIANQI_YU on home the panel gets bg_yu; on the setting page it
     * gets bg_main_default whatever the index.
     */
    private void setupBackground() {
        if (pageIndex == PAGE_INDEX_HOME) {
            switch (tianqiIndex) {
                case TIANQI_QING:
                    contentPanel.setBackgroundResource(R.mipmap.bg_qing);
                    break;
                case TIANQI_YUN:
                    contentPanel.setBackgroundResource(R.mipmap.bg_yun);
                    break;
                case TIANQI_YU:
                    contentPanel.setBackgroundResource(R.mipmap.bg_yu);
                    break;
                case TIANQI_XUE:
                    contentPanel.setBackgroundResource(R.mipmap.bg_xue);
                    break;
            }
        } else {
            contentPanel.setBackgroundResource(R.mipmap.bg_main_default);
        }
    }

    /**
     * The right side shows the accomplish text instead of an icon, and onRightClick treats a click
     * there as a submit of the location data; sideslip stays prohibited except while the pane is
     * open.
     */
    public void showLocation() {
        if (locationFragment == null) {
            locationFragment = new LocationFragment();
        }
        pageIndex = PAGE_INDEX_LOCATION;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain, locationFragment, TAG_LOCATIONFRAGMENT);
        topBar.setTitle(R.string.location_title);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(0);
        topBar.setRightText(R.string.accomplish);
        slide_parent.closePane();
        slide_parent.setProhibitSideslip(true);
    }

    /**
     * The setting page uses the default background, no title image and no right-side action other
     * than the base fallback in onRightClick.
     */
    public void showSetting() {
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }
        pageIndex = PAGE_INDEX_SETTING;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain, settingFragment, TAG_SETTINGFRAGMENT);
        topBar.setTitle(R.string.setting);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(0);
        topBar.setRightText("");
        slide_parent.closePane();

        slide_parent.setProhibitSideslip(false);
    }

    /**
     * Toggles the menu pane and is wired through the top bar click callback set in initView.
     */
    @Override
    public void onLeftClick() {
        if (slide_parent.isOpen()) {
            slide_parent.closePane();
        } else {
            slide_parent.openPane();
        }
    }

    /**
     * Asks the menu to run queryName again; nothing happens before the menu fragment exists.
     */
    public void setMenuTitle() {
        if (menuFragment != null) {
            menuFragment.queryName();
        }
    }

    /**
     * Branches on pageIndex. On location it submits data and waits for the callback. On account it
     * opens InitActivity. On home, setting, issues and data download it reloads home data and
     * restarts the sync with the last sync time cleared.
     */
    @Override
    public void onRightClick() {
        Log.i("MainActivity", "MainActivity onRightClick");
        if (pageIndex == PAGE_INDEX_LOCATION) {
            if (locationFragment != null) {
                locationFragment.submitData(new OnResultListener() {
                    @Override
                    public void onSuccess() {
                        // Runs when submitData reports success: it reloads home data, switches to
                        // home, marks home selected in the menu, restarts sync and confirms with a
                        // toast.
                        if (homeFragment != null) {
                            homeFragment.loadData();
                        }
                        showHome();
                        if (menuFragment != null) {
                            menuFragment.showPage(PAGE_INDEX_HOME);
                        }
                        // syncManager was created in initView, which runs before any click can
                        // reach here.
                        syncManager.startSync();
                        Toast.makeText(MainActivity.this, getString(R.string.location_success), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (pageIndex == PAGE_INDEX_ACCOUNT) {
                  InitActivity.show(this, true);
        } else {
            if (homeFragment != null) {
                Log.i("MainActivity", "xyz 时区问题 onRightClick2");
                homeFragment.loadData();
            }
            // lastSyncTime is zeroed just before startSync, so the restarted sync runs with no
            // last sync time.
            isReset = true;
            resetSyncMangerLastSyncTime();
            isReset = false;
            syncManager.startSync();
        }
    }

    /**
     * Public so other screens can clear the last sync time; it does nothing before initView
     * creates the manager.
     */
    public void resetSyncMangerLastSyncTime() {
        if (null != syncManager) {
            syncManager.lastSyncTime = 0;
        }
    }

    /**
     * Starts without the aptips extra, so initView shows no dialog.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Marks the launch as coming from the AP connect flow through the "aptips" intent extra.
     */
    public static void showFromAPConnect(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("aptips", true);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open menu is closed first. Otherwise two presses within 2000 ms finish the activity:
        // at t=10000 a press stores lastClick and shows the toast, at 11500 the gap of 1500
        // finishes, but at 12500 the gap of 2500 shows the toast again and moves lastClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slide_parent.isOpen()) {
                slide_parent.closePane();
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClick < 2 * 1000) {
                    finish();
                }else {
                    lastClick = currentTime;
                    Toast.makeText(this, R.string.once_again_back, Toast.LENGTH_SHORT).show();
                }
            }
            // Returning true consumes the back key, so the base class never finishes the activity
            // on a single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * HomeFragment calls this through OnLoadFinishListener; it stops the spin that onLoadingStart
     * put on the right icon.
     */
    @Override
    public void onLoadingFinish() {
        topBar.getRightImageView().clearAnimation();
    }

    /**
     * Spins the right icon, which showHome sets to ic_sync, while home data loads.
     */
    @Override
    public void onLoadingStart() {
        topBar.getRightImageView().startAnimation(rotatoAnimation);
    }

    /**
     * Callback that onRightClick gives to locationFragment.submitData; it has only a success path.
     */
    public interface OnResultListener {
        public void onSuccess();
    }


    /**
     * The issues page uses the default background and only the menu icon, with right-side text
     * cleared.
     */
    public void showIssues() {
        if (issuesFragment == null) {
            issuesFragment = new IssuesFragment();
        }
        pageIndex = PAGE_INDEX_ISSUES;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain, issuesFragment, TAG_ISSUESFRAGMENT);
        topBar.setTitle(R.string.issuses);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(0);
        topBar.setRightText("");
        slide_parent.closePane();

        slide_parent.setProhibitSideslip(false);
    }

    /**
     * The account page shows ic_add_account on the right, and onRightClick on this page opens
     * InitActivity with true.
     */
    public void showAccount() {
        if (accountFragment == null) {
            accountFragment = new SwitchDeviceFragment();
        }
        pageIndex = PAGE_INDEX_ACCOUNT;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain, accountFragment, TAG_SWITCH_ACCOUNT_FRAGMENT);
        topBar.setTitle(R.string.switch_device);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(R.mipmap.ic_add_account);
        topBar.setRightText("");
        slide_parent.closePane();

        slide_parent.setProhibitSideslip(false);
    }

    /**
     * The data download page uses the default background, the menu icon and no right-side icon or
     * text.
     */
    public void showDataDownload() {
        if (dataDownloadFragment == null) {
            dataDownloadFragment = new DataDownloadFragment();
        }
        pageIndex = PAGE_INDEX_DATA_DOWNLOAD;
        setupBackground();
        showThisFragment(R.id.main_fragment_contain, dataDownloadFragment, TAG_DATADOWNLOADFRAGMENT);
        topBar.setTitle(R.string.Data_download);
        topBar.setTitleBackground(0);
        topBar.setTitlBold(false);
        topBar.setLeftImage(R.mipmap.ic_menu);
        topBar.setRightImage(0);
        topBar.setRightText("");
        slide_parent.closePane();

        slide_parent.setProhibitSideslip(false);
    }
}
