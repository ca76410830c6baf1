/*
 * Side menu for the main screen: it shows the name of the current user's device, marks which page
 * is open, and tells the host MainActivity which page to show when an entry is tapped. initView
 * starts a background DeviceDao query and then marks the home entry. The query's result comes back
 * on the main thread and picks the device whose token matches the stored user token. Every tap
 * goes to MainActivity first and then to showPage. showPage stores the index in select and
 * repaints through setupView, which clears all entries with reset before marking one. The query's
 * Disposable is kept so onDestroyView can cancel it.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.dbmodule.dao.DeviceDao;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.yxy.lib.base.ui.base.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MenuFragment extends BaseFragment {

    private static final long DURATION = 3000;
    private static final int COUNTS = 5;
    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.layout_home)
    LinearLayout layoutHome;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.layout_location)
    LinearLayout layoutLocation;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.layout_issues)
    LinearLayout layoutIssues;
    @BindView(R.id.tv_issues)
    TextView tvIssues;
    @BindView(R.id.iv_issues)
    ImageView ivIssues;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.iv_data_download)
    ImageView ivDataDownload;
    @BindView(R.id.tv_data_download)
    TextView tvDataDownload;
    @BindView(R.id.layout_setting)
    LinearLayout layoutSetting;
    @BindView(R.id.layout_data_download)
    LinearLayout layoutDataDownload;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.layout_account)
    LinearLayout layoutAccount;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.iv_account)
    ImageView ivAccount;


    private long[] mHits = new long[COUNTS];

    private Boolean mIsSend = false;

    private Disposable mDisposable;

    /**
     * Index of the marked entry, matched against the MainActivity.PAGE_INDEX_* constants in
     * setupView; any value none of them matches leaves every entry in its reset state.
     */
    private int select = 0;//默认显示0

    /**
     * Device whose token equals the user token; it is null until queryName finds a match.
     */
    private DeviceInfo mDevice;


    @Override
    protected int fragmentResId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // view_top is shown only when isKitkatVersionUp returns true; otherwise GONE removes it
        // from the layout entirely.
        view_top.setVisibility(isKitkatVersionUp() ? View.VISIBLE : View.GONE);
        // The name query returns later on its own thread, while the home entry below is marked at
        // once.
        queryName();
        showPage(MainActivity.PAGE_INDEX_HOME);
    }

    public void queryName() {
        // The source emits one list and never calls onComplete, so the subscription stays live
        // until onDestroyView disposes it.
        mDisposable = Observable.create(new ObservableOnSubscribe<List<DeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DeviceInfo>> emitter) throws Exception {
                // The DAO query runs on the new thread from subscribeOn; observeOn moves the
                // result to the main thread so accept can touch tvName.
                emitter.onNext(new DeviceDao(getContext()).query());
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceInfo>>() {
                    @Override
                    public void accept(List<DeviceInfo> query) throws Exception {
                        // The first match wins. An empty list leaves mDevice null and the name shows
                        // "unknown".
                        for (int i = 0; i < query.size(); i++) {
                            // mDevice is not cleared before the loop, so a later call that finds
                            // no match keeps the device from an earlier call.
                            if (query.get(i).getDeviceToken().equals(SPUtils.getUserToken(getContext()))) {
                                mDevice = query.get(i);
                                break;
                            }
                        }
                        if (mDevice != null) {
                            // With no device name, the fallback is the account_p string plus the
                            // local id padded to three digits: id 7 gives prefix + "007", and id
                            // 1234 gives prefix + "1234".
                            tvName.setText(TextUtils.isEmpty(mDevice.getDeviceName()) ? String.format("%s%03d", getContext().getString(R.string.account_p), mDevice.getLocalId()) : mDevice.getDeviceName());
                        } else {
                            tvName.setText("unknown");
                        }
                    }
                });
    }

    /**
     * The cast assumes the host activity is a MainActivity. Each entry switches the activity's
     * content first and then moves the highlight to itself.
     */
    @OnClick({R.id.layout_home, R.id.layout_location, R.id.layout_setting, R.id.layout_issues, R.id.layout_data_download, R.id.tv_version, R.id.layout_account})
    public void onClick(View view) {
        MainActivity activity = (MainActivity) getActivity();
        switch (view.getId()) {
            case R.id.layout_home:// home page
                activity.showHome();
                showPage(MainActivity.PAGE_INDEX_HOME);
                break;
            case R.id.layout_location:// location
                activity.showLocation();
                showPage(MainActivity.PAGE_INDEX_LOCATION);
                break;
            // The version text is bound for clicks, but its branch changes nothing.
            case R.id.tv_version://版本号
                break;
            case R.id.layout_setting:// set Setting page
                activity.showSetting();
                showPage(MainActivity.PAGE_INDEX_SETTING);
                break;
            case R.id.layout_issues:// set problem page
                activity.showIssues();
                showPage(MainActivity.PAGE_INDEX_ISSUES);
                break;
            case R.id.layout_data_download:// set DataDownload page
                activity.showDataDownload();
                showPage(MainActivity.PAGE_INDEX_DATA_DOWNLOAD);
                break;
            case R.id.layout_account:// set account page
                activity.showAccount();
                showPage(MainActivity.PAGE_INDEX_ACCOUNT);
                break;
        }
    }

    /**
     * Public so the activity can also move the highlight, for example when it changes pages on its
     * own.
     */
    public void showPage(int select) {
        this.select = select;
        setupView();
    }

    private void setupView() {
        // Resetting first leaves exactly one entry marked when select matches a page index, so the
        // old highlight never lingers.
        reset();
        switch (select) {
            case MainActivity.PAGE_INDEX_HOME://0-主页Home
                // A marked entry gets a fixed text colour and a plain white background in place of
                // the clickable drawable that reset sets.
                tvHome.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutHome.setBackgroundColor(Color.WHITE);
                break;
            case MainActivity.PAGE_INDEX_LOCATION://1-位置Location
                tvLocation.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutLocation.setBackgroundColor(Color.WHITE);
                break;
            case MainActivity.PAGE_INDEX_SETTING://2-设置Setting
                tvSetting.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutSetting.setBackgroundColor(Color.WHITE);
                break;
            case MainActivity.PAGE_INDEX_ISSUES://3-问题(Issues)
                tvIssues.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutIssues.setBackgroundColor(Color.WHITE);
                break;
            case MainActivity.PAGE_INDEX_DATA_DOWNLOAD://4-数据下载((DataDownload)
                tvDataDownload.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutDataDownload.setBackgroundColor(Color.WHITE);
                break;
            case MainActivity.PAGE_INDEX_ACCOUNT://5-账户(Account)
                tvAccount.setTextColor(getResources().getColor(R.color.bg_tag_menu));
                layoutAccount.setBackgroundColor(Color.WHITE);
                break;
        }
    }

    private void reset() {
        // A colour state list, unlike a single colour, lets the text colour follow the view's
        // pressed and other states.
        tvHome.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvLocation.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvSetting.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvIssues.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvDataDownload.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        tvAccount.setTextColor(getResources().getColorStateList(R.color.menu_textview));
        layoutHome.setBackgroundResource(R.drawable.bg_click_white);
        layoutLocation.setBackgroundResource(R.drawable.bg_click_white);
        layoutSetting.setBackgroundResource(R.drawable.bg_click_white);
        layoutIssues.setBackgroundResource(R.drawable.bg_click_white);
        layoutDataDownload.setBackgroundResource(R.drawable.bg_click_white);
        layoutAccount.setBackgroundResource(R.drawable.bg_click_white);

        // Every icon is set back to its default image on each repaint.
        ivHome.setImageResource(R.mipmap.menu_shouye1);
        ivLocation.setImageResource(R.mipmap.menu_dingwei1);
        ivSetting.setImageResource(R.mipmap.menu_set1);
        ivIssues.setImageResource(R.mipmap.problem);
        ivDataDownload.setImageResource(R.mipmap.menu_xiazai);
        ivAccount.setImageResource(R.mipmap.ic_account);
        // The version label is rebuilt on every repaint. If the package lookup fails, getVerName
        // returns "" and the label reads just "V".
        tvVersion.setText("V" + getVerName(getActivity()));
    }

    /**
     * Reads versionName from PackageManager for the app's own package. Flag 0 asks for no extra
     * package details. On NameNotFoundException it logs the stack trace and returns an empty
     * string.
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verName;
    }

    private void sendFileMail() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels the pending query, so a late result cannot reach accept and touch
        // tvName after the view is gone.
        if (mDisposable != null) mDisposable.dispose();
    }
}
