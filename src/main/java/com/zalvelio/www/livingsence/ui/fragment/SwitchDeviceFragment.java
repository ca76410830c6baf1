/*
 * Lists the devices stored on the device and lets the user switch to one, delete one or rename
 * one, with the same flow as the account switcher but no network call. changeDevice stores the
 * device's token as the user token, saves the previous one as the old token, stores the device's
 * mac as the bound device, refreshes the adapter and restarts MainActivity through gotoMain.
 * Delete and rename run on background threads through RxJava and post their results back through
 * the list view. mDaoDisposable keeps the latest subscription so onDestroy can dispose it.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.dbmodule.dao.DeviceDao;
import com.zalvelio.www.livingsence.dialog.AccountActionDialog;
import com.zalvelio.www.livingsence.dialog.InputDialog;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.ui.fragment.adapter.DeviceListAdapter;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.yxy.lib.base.app.ActivityStack;
import com.yxy.lib.base.ui.base.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SwitchDeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The field is named lvAccount because the layout is shared with the account screen, but it
     * holds devices here.
     */
    @BindView(R.id.lv_account)
    ListView lvAccount;
    private DeviceListAdapter mAdapter;
    private DeviceDao mDao;

    @Override
    protected int fragmentResId() {
        return R.layout.fragment_switch_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lvAccount.setOnItemClickListener(this);
        lvAccount.setOnItemLongClickListener(this);
        mDao = new DeviceDao(getContext());
        List<DeviceInfo> devices = mDao.query();
        mAdapter = new DeviceListAdapter(getContext(), devices);
        lvAccount.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_data);
        if (tag == null) {
            return;
        }
        DeviceInfo info = (DeviceInfo) tag;
        // localSelected equal to 1 marks the device already in use, so tapping it does nothing.
        if (info.getLocalSelected() == 1) {
            return;
        }
        changeDevice(info);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_data);
        if (tag == null) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) tag;
        AccountActionDialog dialog = new AccountActionDialog(getContext());
        dialog.setOnEnsureListener(new AccountActionDialog.OnEnsureListener() {
            @Override
            public void onEnsure() {
                mDaoDisposable = Observable.just(deviceInfo).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(DeviceInfo info) throws Exception {
                        DeviceDao dao = new DeviceDao(getContext());
                        // The delete is keyed by the device token, not by the DeviceInfo object.
                        dao.deleteDevice(deviceInfo.getDeviceToken());
                        // Removing the device in use logs out when no devices remain, and
                        // otherwise switches to the last remaining row.
                        if (deviceInfo.getLocalSelected() == 1) {
                            final List<DeviceInfo> devices = dao.query();
                            lvAccount.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (devices.size() == 0) {
                                        performLogout();
                                    } else {
                                        changeDevice(devices.get(devices.size() - 1));
                                    }
                                }
                            });
                        } else {
                            // Only the list needs reloading, and notifyList starts its own thread.
                            notifyList();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                InputDialog dialog = new InputDialog(getContext());
                dialog.setInputDialogTitle(getString(R.string.change_name));
                dialog.setOnInputCompleteListener(new InputDialog.OnInputCompleteListener() {
                    @Override
                    public void onInputComplete(final String text) {
                        mDaoDisposable = Observable.just(deviceInfo).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<DeviceInfo>() {
                            @Override
                            public void accept(DeviceInfo info) throws Exception {
                                DeviceDao dao = new DeviceDao(getContext());
                                // The query after this lets the adapter show the new name.
                                dao.changeName(deviceInfo, text);
                                final List<DeviceInfo> newList = dao.query();
                                lvAccount.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged(newList);
                                        if (getActivity() instanceof MainActivity) {
                                            ((MainActivity) getActivity()).setMenuTitle();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * This is the same logout as on the account screen: it clears the user and restarts at
     * InitActivity in a cleared task.
     */
    private void performLogout() {
        LivingApplication.getInstance().clearUserInfo();
        ActivityStack.getInstance().exitMainAfterActivity();
        Intent intent = new Intent(getActivity(), InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private void changeDevice(DeviceInfo deviceInfo) {
        // The old token is taken from the user token here, while the account screen takes it from
        // the login token, so both screens write the same old-token slot from different sources.
        SPUtils.setOldToken(getActivity(), SPUtils.getUserToken(getActivity()));
        SPUtils.setUserToken(getActivity(), deviceInfo.getDeviceToken());
        // An empty mac leaves the previously bound device unchanged; this screen passes true where
        // the account screen passes false.
        if (!TextUtils.isEmpty(deviceInfo.getMac())) {
            System.out.println("dev changeDevice setBindedDevice mac:"+deviceInfo.getMac());
            SPUtils.setBindedDevice(getActivity(), deviceInfo.getMac(), true);
        } else {
            System.out.println("dev changeDevice mac == null");
        }
        // The adapter is refreshed after the token change and before the host activity is
        // replaced.
        mAdapter.updateToken();
        mAdapter.notifyDataSetChanged();
        gotoMain();
    }

    /**
     * Sets the sync time to 0 in both places, finishes InitActivity by broadcast, opens
     * MainActivity and finishes the host.
     */
    private void gotoMain() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).resetSyncMangerLastSyncTime();
        }
        SPUtils.setLastSyncTime(getContext(), 0L);
        InitActivity.sendFinishBroadcast(getActivity());
        MainActivity.show(getActivity());
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume to pick up changes made elsewhere.
        notifyList();
    }

    private void notifyList() {
        // Guards against calls that arrive before initView has created the adapter and the DAO.
        if (mAdapter == null || mDao == null) {
            return;
        }
        // The query runs off the main thread, and the adapter is updated through a post on the
        // list view.
        new Thread() {
            @Override
            public void run() {
                final List<DeviceInfo> devices = mDao.query();
                lvAccount.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged(devices);
                    }
                });
            }
        }.start();
    }

    /**
     * Holds only the latest delete or rename subscription.
     */
    Disposable mDaoDisposable;

    @Override
    public void onDestroy() {
        if (mDaoDisposable != null && !mDaoDisposable.isDisposed()) {
            mDaoDisposable.dispose();
            mDaoDisposable = null;
        }
        super.onDestroy();
    }
}
