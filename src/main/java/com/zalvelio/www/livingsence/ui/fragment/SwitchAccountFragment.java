/*
 * Shows the accounts stored on the device in a list and lets the user switch to one, delete one or
 * rename one. Tapping a row that is not selected calls changeAccount, which records the current
 * token as the old token and then fetches that account's devices. On success the account becomes
 * the application's user, the device with the largest id is saved as the bound device, and
 * gotoMain restarts MainActivity. A long press opens an action dialog: its ensure action deletes
 * the account on a background thread, and its cancel action opens a rename dialog. Database
 * results are posted back to the main thread through lvAccount, and mDaoDisposable keeps the
 * latest subscription so onDestroy can dispose it.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.dbmodule.dao.AccountDao;
import com.zalvelio.www.livingsence.dialog.AccountActionDialog;
import com.zalvelio.www.livingsence.dialog.InputDialog;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.ui.fragment.adapter.AccountListAdapter;
import com.zalvelio.www.livingsence.ui.fragment.apconnect.PrepareActivity;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.yxy.lib.base.app.ActivityStack;
import com.yxy.lib.base.ui.base.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SwitchAccountFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Set from the layout's lv_account id by SwitchAccountFragment_ViewBinding, and set back to
     * null by unbind.
     */
    @BindView(R.id.lv_account)
    ListView lvAccount;
    private AccountListAdapter mAdapter;
    /**
     * Created in initView and reused by notifyList; the delete and rename paths each open their
     * own AccountDao on a worker thread instead.
     */
    private AccountDao mDao;

    /**
     * SwitchDeviceFragment inflates this same layout.
     */
    @Override
    protected int fragmentResId() {
        return R.layout.fragment_switch_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        lvAccount.setOnItemClickListener(this);
        lvAccount.setOnItemLongClickListener(this);
        mDao = new AccountDao(getContext());
        // This first query runs on the calling thread, so the list has rows as soon as it is
        // attached; onResume later refreshes it off the main thread.
        List<UserInfo> users = mDao.query();
        mAdapter = new AccountListAdapter(getContext(), users);
        lvAccount.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's UserInfo is read from the view's tag_data tag, and a row with no tag is
        // ignored.
        Object tag = view.getTag(R.id.tag_data);
        if (tag == null) {
            return;
        }
        UserInfo info = (UserInfo) tag;
        // localSelected equal to 1 marks the current account, so tapping it does nothing and sends
        // no network request.
        if (info.getLocalSelected() == 1) {
            return;
        }
        changeAccount(info);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag(R.id.tag_data);
        if (tag == null) {
            return false;
        }
        UserInfo userInfo = (UserInfo) tag;
        // Here the dialog's ensure action deletes the account and its cancel action opens a rename
        // dialog, so cancel does not simply dismiss.
        AccountActionDialog dialog = new AccountActionDialog(getContext());
        dialog.setOnEnsureListener(new AccountActionDialog.OnEnsureListener() {
            @Override
            public void onEnsure() {
                // The delete runs on an io thread and the consumer runs on a new thread, so the
                // list may only be touched through lvAccount.post.
                mDaoDisposable = Observable.just(userInfo).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) throws Exception {
                        AccountDao dao = new AccountDao(getContext());
                        dao.deleteUser(userInfo);
                        // Deleting the current account leaves none active. If no accounts remain
                        // the user is logged out; otherwise the last row of the fresh query
                        // becomes active, so with three accounts left, index 2 is chosen.
                        if (userInfo.getLocalSelected() == 1) {
                            final List<UserInfo> users = dao.query();
                            lvAccount.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (users.size() == 0) {
                                        performLogout();
                                    } else {
                                        changeAccount(users.get(users.size() - 1));
                                    }
                                }
                            });
                        } else {
                            // A non-current account was deleted, so only the list needs to be
                            // reloaded.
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
                        mDaoDisposable = Observable.just(userInfo).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(new Consumer<UserInfo>() {
                            @Override
                            public void accept(UserInfo info) throws Exception {
                                AccountDao dao = new AccountDao(getContext());
                                // The name is changed in the database first, and the query after
                                // it lets the adapter show the new name.
                                dao.changeName(userInfo, text);
                                final List<UserInfo> newList = dao.query();
                                lvAccount.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged(newList);
                                        // The menu title is refreshed only when the host activity
                                        // is MainActivity.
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
     * Clears the in-memory user, calls ActivityStack.exitMainAfterActivity, and starts
     * InitActivity with NEW_TASK and CLEAR_TASK, so the old task's screens can no longer be
     * reached with Back.
     */
    private void performLogout() {
        LivingApplication.getInstance().clearUserInfo();
        ActivityStack.getInstance().exitMainAfterActivity();
        Intent intent = new Intent(getActivity(), InitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    private void changeAccount(UserInfo userInfo) {
        // The token in use before the switch is saved as the old token; getDevice replaces the
        // active token only on success.
        SPUtils.setOldToken(getActivity(), SPUtils.getToken(getActivity()));
        getDevice(userInfo);
    }

    private void getDevice(final UserInfo userInfo) {
        showLoading();
        // Devices are requested with the target account's token, and on error the active token
        // stays unchanged.
        InterfaceFactory.getInstance().getDevice(userInfo.getToken(), new InterfaceFactory.OnResultListener<List<DeviceInfo>>() {
            @Override
            public void onSuccess(List<DeviceInfo> deviceInfos) {
                hideLoading();
                SPUtils.setToken(getActivity(), userInfo.getToken());
                // When the account has no devices, its token is kept but it is not made the
                // application's user, and PrepareActivity is shown instead of MainActivity.
                if (deviceInfos.size() == 0) {
                    Toast.makeText(getActivity(), R.string.UnBound, Toast.LENGTH_SHORT).show();
                    PrepareActivity.show(getActivity());
                } else {
                    LivingApplication.getInstance().setUserInfo(userInfo);
                    mAdapter.updateToken();
                    mAdapter.notifyDataSetChanged();
                    LivingApplication.getInstance().saveUserInfo();
                    // The first pass finds the largest device id; for example, ids 3, 7 and 5 give
                    // maxId 7.
                    int maxId = 0;
                    for (DeviceInfo info : deviceInfos) {
                        maxId = Math.max(info.getId(), maxId);
                    }
                    String mac = "";
                    String deviceToken = null;
                    // The second pass saves the device whose id is maxId along with its mac. It
                    // also keeps the last non-empty device token in list order, and that token may
                    // belong to a different device.
                    for (DeviceInfo info : deviceInfos) {
                        if (info.getId() == maxId) {
                            mac = info.getMac();
                            SPUtils.saveDeviceInfo(getActivity(), info);
                        }
                        if (!TextUtils.isEmpty(info.getDeviceToken())) {
                            deviceToken = info.getDeviceToken();
                        }
                    }
                    SPUtils.setAPConnect(getActivity(), false);
                    System.out.println("dev switchAccount setBindedDevice mac:" + mac);
                    SPUtils.setBindedDevice(getActivity(), mac, false);
                    // deviceToken is still null here when no device has a non-empty token.
                    SPUtils.setUserToken(getActivity(), deviceToken);
                    gotoMain();
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                Toast.makeText(getActivity(), R.string.request_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sets the last sync time to 0 both in the host's sync manager and in preferences, tells
     * InitActivity to finish by broadcast, then opens MainActivity and finishes the current host.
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
        // The list is reloaded on every resume, so changes made while the screen was hidden
        // appear.
        notifyList();
    }

    private void notifyList() {
        // Guards against calls that arrive before initView has created the adapter and the DAO.
        if (mAdapter == null || mDao == null) {
            return;
        }
        // The query runs on a plain thread, and the result is posted through the list view so the
        // adapter is updated on the main thread.
        new Thread() {
            @Override
            public void run() {
                final List<UserInfo> users = mDao.query();
                lvAccount.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged(users);
                    }
                });
            }
        }.start();
    }

    /**
     * Only the most recent delete or rename subscription is held; each new one replaces the
     * reference.
     */
    Disposable mDaoDisposable;

    @Override
    public void onDestroy() {
        // Disposing stops a consumer that has not yet run from being called after the fragment is
        // destroyed.
        if (mDaoDisposable != null && !mDaoDisposable.isDisposed()) {
            mDaoDisposable.dispose();
            mDaoDisposable = null;
        }
        super.onDestroy();
    }
}
