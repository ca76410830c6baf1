/*
 * Sets up the process on start. It redirects System.out and System.err into a tee that writes each
 * byte to the original console and to the log file. It loads the saved account if one exists and
 * registers every screen class with FragmentLoaderActivity under its key. After that, the instance
 * carries the current and pending accounts for the screens, and one static progress dialog is
 * shared by all activities.
 */
package com.zalvelio.www.livingsence.app;

import android.app.Activity;
import android.util.Log;

import com.yxy.lib.base.app.LibApplication;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.livingsence.config.FragmentTypeKey;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.ui.fragment.LoginFragment;
import com.zalvelio.www.livingsence.ui.fragment.RegisterFragment;
import com.zalvelio.www.livingsence.ui.fragment.ResetPwdFragment;
import com.zalvelio.www.livingsence.ui.fragment.SwitchAccountFragment;
import com.zalvelio.www.livingsence.ui.fragment.TestFragment;
import com.zalvelio.www.livingsence.ui.fragment.UserInfoFragment;
import com.zalvelio.www.livingsence.ui.fragment.history.HistoryChartFragment;
import com.zalvelio.www.livingsence.ui.fragment.history.HistoryListFragment;
import com.zalvelio.www.livingsence.ui.fragment.set.RingFragment;
import com.zalvelio.www.livingsence.ui.fragment.set.TemperatureFragment;
import com.zalvelio.www.livingsence.ui.fragment.set.WsdSelectFragment;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.widget.NewProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The application: keeps the logged-in account (saved in the file USER_INFO_FILE), the shared
 * progress dialog, and hands the screen keys of FragmentTypeKey to FragmentLoaderActivity. What the
 * process prints on System.out and System.err also goes into LOG_FILE, which feedback mails.
 */
public class LivingApplication extends LibApplication {
    private static final String USER_INFO_FILE = "user_info";
    private static final String LOG_FILE = "log.txt";
    /**
     * Only one dialog exists at a time; each initNewProgressDialog replaces it, so show and
     * dismiss act on the activity that called init last.
     */
    private static NewProgressDialog progressDialog;
    /** The console streams as the process started with them. */
    private static PrintStream consoleOut, consoleErr;

    /**
     * Null until a saved account is read or setUserInfo is called, and set back to null by
     * clearUserInfo.
     */
    private UserInfo userInfo;
    /** The account chosen for a switch, applied once its device is known. */
    private UserInfo preUserInfo;

    public static LivingApplication getInstance() {
        return (LivingApplication) getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs first so that output printed during the rest of start-up already reaches the
        // log file.
        logConsole();
        // Without the file, userInfo stays null, which the rest of the class treats as no account.
        if (getFileStreamPath(USER_INFO_FILE).exists()) userInfo = SPUtils.readDetail(this, USER_INFO_FILE);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_REGISTER, RegisterFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_RESET_PWD, ResetPwdFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_SETTING_WSD_SELECT, WsdSelectFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_SETTING_RING, RingFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_SETTING_TEMP, TemperatureFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_TEST, TestFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_HISTORY_LIST, HistoryListFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_HISTORY_CHART, HistoryChartFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_LOGIN, LoginFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_USER_INFO, UserInfoFragment.class);
        FragmentLoaderActivity.register(FragmentTypeKey.TYPE_SWITCH_ACCOUNT, SwitchAccountFragment.class);
    }

    private void logConsole() {
        // The streams are captured only on the first call; a later call tees from the saved
        // console, not from the tee already installed, so output is never written twice.
        if (consoleOut == null) {
            consoleOut = System.out;
            consoleErr = System.err;
        }
        try {
            // Append mode keeps earlier runs' output in the file instead of truncating it on each
            // start.
            OutputStream log = new FileOutputStream(new File(getFilesDir(), LOG_FILE), true);
            System.setOut(tee(consoleOut, log));
            System.setErr(tee(consoleErr, log));
        } catch (IOException e) {
            // If the file can't be opened, the console streams are left as they were and only this
            // error is logged.
            Log.e("LivingApplication", "no log file", e);
        }
    }

    /** Writes to the console and to the log alike. */
    private static PrintStream tee(PrintStream console, OutputStream log) {
        // Auto-flush is on, and each write goes straight on to both streams, so a crash right
        // after a println still leaves the line in the file.
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // The console gets each byte first; if that write throws, the log write for it is
                // skipped.
                console.write(b);
                log.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                console.write(b, off, len);
                log.write(b, off, len);
            }
        }, true);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void saveUserInfo() {
        // This saves whatever userInfo currently holds, so call setUserInfo before it.
        SPUtils.saveDetail(this, USER_INFO_FILE, userInfo);
    }

    /** Logs out: forgets the account and the bound device with its tokens. */
    public void clearUserInfo() {
        userInfo = null;
        deleteFile(USER_INFO_FILE);
        SPUtils.setBindedDevice(this, "", true);
        SPUtils.setUserToken(this, "");
        SPUtils.setToken(this, "");
    }

    public UserInfo getPreUserInfo() {
        return preUserInfo;
    }

    public void setPreUserInfo(UserInfo preUserInfo) {
        this.preUserInfo = preUserInfo;
    }

    public static void initNewProgressDialog(Activity activity) {
        // The dialog is built for this activity; showNewProgressDialog and
        // dismissNewProgressDialog do nothing until this has been called once.
        progressDialog = NewProgressDialog.createDialog(activity);
    }

    public static void showNewProgressDialog() {
        if (progressDialog != null) progressDialog.show();
    }

    public static void dismissNewProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }
}
