/*
 * Shows the settings screen: toggles for temperature and pressure units, labels for three
 * channels, and rows that open other screens through FragmentLoaderActivity. Unit choices are read
 * from RunningPool and QiyaUnitUtils when the view is set up, and onToggle writes them back and
 * then broadcasts a unit change. Channel labels are rebuilt from stored aliases at setup and
 * whenever a CHANNEL_NAME_CHANGE broadcast arrives; the receiver for it is registered in initView
 * and removed in onDestroyView. The unbind row asks for confirmation, then clears user info and
 * restarts at InitActivity.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalvelio.www.livingsence.ActionManager;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.utils.QiyaUnitUtils;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.widget.ToggleView;
import com.yxy.lib.base.app.ActivityStack;
import com.yxy.lib.base.ui.base.BaseFragment;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;

public class SettingFragment extends BaseFragment implements ToggleView.OnToggleChangeListener {
    @BindView(R.id.toggle_view_unit)
    ToggleView toggleViewUnit;
    @BindView(R.id.toggle_view_qiya_unit)
    ToggleView toggle_view_qiya_unit;
    @BindView(R.id.layout_ring_set)
    LinearLayout layoutRingSet;
    @BindView(R.id.layout_indoor_set)
    LinearLayout layoutIndoorSet;
    @BindView(R.id.layout_channel1_set)
    LinearLayout layoutChannel1Set;
    @BindView(R.id.layout_channel2_set)
    LinearLayout layoutChannel2Set;
    @BindView(R.id.layout_channel3_set)
    LinearLayout layoutChannel3Set;
    @BindView(R.id.layout_user)
    LinearLayout layoutUser;
    @BindView(R.id.layout_register)
    LinearLayout layoutRegister;
    @BindView(R.id.layout_unbind)
    LinearLayout layoutUnbind;
    @BindView(R.id.tv_channel1_name)
    TextView tvChannel1Name;
    @BindView(R.id.tv_channel2_name)
    TextView tvChannel2Name;
    @BindView(R.id.tv_channel3_name)
    TextView tvChannel3Name;

    /**
     * Action of the broadcast that makes this screen rebuild its channel labels; it is public so
     * other code can send it.
     */
    public final static String CHANNEL_NAME_CHANGE = "com.zalvelio.www.livingsence.CHANNEL_NAME_CHANGE";

    /**
     * Built on the first unbind click and reused after that, so its message keeps the device name
     * that was read at that moment.
     */
    private AlertDialog dialog;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleViewUnit
                .setTextArray(new String[]{"\u00b0C", "\u00b0F"});
        toggleViewUnit.setOnToggleChangeListener(this);
        toggle_view_qiya_unit.setTextArray(QiyaUnitUtils.QIYA_UNIT);
        toggle_view_qiya_unit.setOnToggleChangeListener(this);
        // Index 0 stands for unit "C" and index 1 for any other stored value. This matches
        // onToggle, which stores "C" for index 0 and "F" otherwise, so the setting round-trips.
        toggleViewUnit.setChecked(!RunningPool.getInstance().getTemUnit(getActivity()).equals("C") ? 1 : 0);
        toggle_view_qiya_unit.setChecked(QiyaUnitUtils.getSelectUnit(getActivity()));

        setupTextViewName();

        // Newer platform levels expect an export flag when registering for an app-defined action,
        // and RECEIVER_EXPORTED also lets broadcasts from other apps through. Older levels only
        // have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, new IntentFilter(CHANNEL_NAME_CHANGE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter(CHANNEL_NAME_CHANGE));
        }
    }

    /**
     * Any broadcast that matches the filter rereads all three aliases; the intent's extras are not
     * used.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupTextViewName();
        }
    };

    @Override
    public void onDestroyView() {
        // Matches the registration in initView. Without it, the activity would keep a receiver
        // that writes to this fragment's labels after they are gone.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Each label's key and its default channel string go to SPUtils.getChannelAlias, and the
     * result is placed into the format_wsd_alert pattern. The keys are the same ones onClick
     * passes to the select screen.
     */
    private void setupTextViewName() {
        String channel1AliasName = SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL1", getContext().getString(R.string.channel1_wsd_alert));
        String channel2AliasName = SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL2", getContext().getString(R.string.channel2_wsd_alert));
        String channel3AliasName = SPUtils.getChannelAlias(getActivity(), "WSD_SET_TYPE_CHANNEL3", getContext().getString(R.string.channel3_wsd_alert));
        tvChannel1Name.setText(getContext().getString(R.string.format_wsd_alert, channel1AliasName));
        tvChannel2Name.setText(getContext().getString(R.string.format_wsd_alert, channel2AliasName));
        tvChannel3Name.setText(getContext().getString(R.string.format_wsd_alert, channel3AliasName));
    }

    @OnClick({R.id.layout_indoor_set, R.id.layout_ring_set, R.id.layout_register,
            R.id.layout_channel1_set, R.id.layout_channel2_set, R.id.layout_user,
            R.id.layout_unbind, R.id.layout_channel3_set})
    public void onClick(View v) {
        // The three channel rows and the indoor row open the same select screen, each passing the
        // key of the setting to edit under KEY_WSD_SET_CHANNEL. The ring and register rows open
        // their screens without arguments, and the user and unbind rows go through helpers.
        Bundle args = new Bundle();
        switch (v.getId()) {
            case R.id.layout_indoor_set:
                args.putString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_INDOOR");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT", args);
                break;
            case R.id.layout_ring_set:
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_RING");
                break;

            case R.id.layout_channel1_set:
                args.putString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_CHANNEL1");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT", args);
                break;
            case R.id.layout_channel2_set:
                args.putString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_CHANNEL2");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT", args);
                break;
            case R.id.layout_channel3_set:
                args.putString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_CHANNEL3");
                FragmentLoaderActivity.show(getActivity(), "TYPE_SETTING_WSD_SELECT", args);
                break;

            case R.id.layout_user:
                userClick();
                break;
            case R.id.layout_register:
                FragmentLoaderActivity.show(getActivity(), "TYPE_REGISTER");
                break;
            case R.id.layout_unbind:
                unBind();
                break;

        }
    }

    private void unBind() {
        // The positive button runs performUnbind. The negative button dismisses through the field,
        // which is already set by the time any button can be pressed.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.UnBind)
                    .setMessage(getResources().getString(R.string.unbind_msg, SPUtils.getBindedDevice(getActivity())))
                    .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            performUnbind();
                        }
                    }).setNegativeButton(R.string.make_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        dialog.show();
    }

    private void performUnbind() {
        // User info is cleared before leaving, and activities are then closed through
        // ActivityStack. NEW_TASK together with CLEAR_TASK makes InitActivity the root of a fresh
        // task.
        LivingApplication.getInstance().clearUserInfo();
        ActivityStack.getInstance().exitMainAfterActivity();
        Intent intent = new Intent(getActivity(), InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private void userClick() {
        // A non-null result from getUserInfo counts as logged in and opens the user info screen;
        // otherwise the login screen opens.
        if (LivingApplication.getInstance().getUserInfo() != null) {
            FragmentLoaderActivity.show(getActivity(), "TYPE_USER_INFO");
        } else {
            FragmentLoaderActivity.show(getActivity(), "TYPE_LOGIN");
        }
    }

    @Override
    public void onToggle(ToggleView view, int checkedIndex) {
        // The unit change broadcast at the end goes out after a change on either toggle.
        if (view == toggleViewUnit) {
            Log.d("SettingFragment", "left :" + (checkedIndex == 0));
            RunningPool.getInstance().setTemUnit(getActivity(), checkedIndex == 0 ? "C" : "F");
        } else if (view == toggle_view_qiya_unit) {
            Log.d("SettingFragment", "checkedIndex :" + checkedIndex);
            QiyaUnitUtils.setSelectUnit(getActivity(), checkedIndex);
        }
        ActionManager.sendUnitChangeBroadcast(getContext());
    }
}
