/*
 * Robolectric tests of account flows against the local server: login, a wrong password, password
 * reset, switching account, and backing out of adding a device. setUp registers two accounts
 * through InterfaceFactory before every test, using call() to turn the callback API into a
 * blocking result. Pages are opened with FragmentLoaderActivity.show and built from the next
 * intent the application started. login fills the account and password fields and taps the button,
 * and the page finishing is taken as success. Outcomes are read from SPUtils, LivingApplication's
 * user info, toasts and the next activity started.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.app.LivingApplication;
import com.zalvelio.www.livingsence.config.FragmentTypeKey;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.http.bean.ResetPwdResult;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.testing.StandIns;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.ui.fragment.apconnect.PrepareActivity;
import com.zalvelio.www.livingsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private WeatherServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
        app = RuntimeEnvironment.getApplication();
        // Both accounts are registered again for each test, so any test can log in as either one.
        register("ann@home.example", "secret1");
        register("bob@home.example", "secret2");
    }

    @After
    public void tearDown() {
        StandIns.idle();
        server.stop();
    }

    private static <T> T call(java.util.function.Consumer<InterfaceFactory.OnResultListener<T>> request) throws Exception {
        // A one-element array carries the outcome out of the listener because the anonymous class
        // can only capture effectively final locals.
        Object[] result = {null};
        request.accept(new InterfaceFactory.OnResultListener<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value;
            }

            @Override
            public void onError(int code, String msg) {
                // An error stores its message instead, which also ends the wait; the unchecked
                // cast then hands back a String where a T was expected, and the caller's first
                // typed use of it fails with a ClassCastException.
                result[0] = msg;
            }
        });
        // Polls until either callback has set a non-null value.
        await(() -> result[0] != null);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    private static void register(String account, String pwd) throws Exception {
        ResetPwdResult result = call(l -> InterfaceFactory.getInstance().reg(account, pwd, "LivingSense", l));
        // The tests treat a result of 0 as a successful registration.
        assertEquals(0, result.getResult());
    }

    private FragmentLoaderActivity open(String type) {
        FragmentLoaderActivity.show(app, type);
        // show starts the page from the application, so the intent is read from the application's
        // shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentLoaderActivity.class, started).setup().get();
    }

    private FragmentLoaderActivity login(String account, String pwd) {
        FragmentLoaderActivity page = open(FragmentTypeKey.TYPE_LOGIN);
        ((EditText) page.findViewById(R.id.et_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_pwd)).setText(pwd);
        page.findViewById(R.id.btn_login).performClick();
        // Returns right after the tap; callers await isFinishing, which marks a successful login.
        return page;
    }

    @Test
    public void loggedInAccountShowsOnItsPage() throws Exception {
        FragmentLoaderActivity page = login("ann@home.example", "secret1");
        await(page::isFinishing);
        UserInfo user = LivingApplication.getInstance().getUserInfo();
        assertEquals("ann@home.example", user.getEmail());
        // The token kept by SPUtils must match the one in the logged-in user's info.
        assertEquals(user.getToken(), SPUtils.getToken(app));
        FragmentLoaderActivity info = open(FragmentTypeKey.TYPE_USER_INFO);
        assertEquals("ann@home.example", ((TextView) info.findViewById(R.id.tv_user_email)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        FragmentLoaderActivity page = login("ann@home.example", "nope123");
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves no user info behind.
        assertEquals(null, LivingApplication.getInstance().getUserInfo());
    }

    @Test
    public void resetPasswordReachesTheServer() throws Exception {
        FragmentLoaderActivity reset = open(FragmentTypeKey.TYPE_RESET_PWD);
        ((EditText) reset.findViewById(R.id.et_account)).setText("ann@home.example");
        ((EditText) reset.findViewById(R.id.et_pwd)).setText("newsecret");
        reset.findViewById(R.id.btn_reset).performClick();
        await(() -> app.getString(R.string.email_sent).equals(ShadowToast.getTextOfLatestToast()));
        StandIns.idle();
        // Logging in with the new password shows that the server accepted the change.
        FragmentLoaderActivity page = login("ann@home.example", "newsecret");
        await(page::isFinishing);

        FragmentLoaderActivity unknown = open(FragmentTypeKey.TYPE_RESET_PWD);
        ((EditText) unknown.findViewById(R.id.et_account)).setText("eve@home.example");
        ((EditText) unknown.findViewById(R.id.et_pwd)).setText("newsecret");
        StandIns.idle();
        unknown.findViewById(R.id.btn_reset).performClick();
        // An account that was never registered is answered with the Account_does_not_exist_ toast.
        await(() -> app.getString(R.string.Account_does_not_exist_).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchingAccountLoadsItsDeviceOrTheSetup() throws Exception {
        // The second account logs in first and binds the sample device to itself, using the device
        // token the server gives for SAMPLE_MAC.
        await(login("bob@home.example", "secret2")::isFinishing);
        String bobToken = SPUtils.getToken(app);
        DeviceInfo device = call(l -> InterfaceFactory.getInstance().getToken(StandIns.SAMPLE_MAC, l));
        ResetPwdResult bound = call(l -> InterfaceFactory.getInstance().bindDevice(bobToken, device.getDeviceToken(), l));
        assertEquals(0, bound.getResult());
        StandIns.idle();
        // The first account then logs in, so the switch list holds both accounts and only one of
        // them owns a device.
        await(login("ann@home.example", "secret1")::isFinishing);
        StandIns.idle();

        FragmentLoaderActivity accounts = open(FragmentTypeKey.TYPE_SWITCH_ACCOUNT);
        ListView list = accounts.findViewById(R.id.lv_account);
        await(() -> list.getChildCount() == 2);
        // Picking the account that owns the device binds SAMPLE_MAC, opens MainActivity and stores
        // the device token as the user token.
        clickAccount(list, "bob");
        await(() -> StandIns.SAMPLE_MAC.equals(SPUtils.getBindedDevice(app)));
        assertEquals(MainActivity.class.getName(), nextStarted(accounts));
        assertEquals(device.getDeviceToken(), SPUtils.getUserToken(app));

        FragmentLoaderActivity again = open(FragmentTypeKey.TYPE_SWITCH_ACCOUNT);
        ListView list2 = again.findViewById(R.id.lv_account);
        await(() -> list2.getChildCount() == 2);
        // Picking the account without a device shows the UnBound toast and sends the user to
        // PrepareActivity.
        clickAccount(list2, "ann");
        await(() -> app.getString(R.string.UnBound).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PrepareActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void cancellingAddADeviceKeepsTheLogin() throws Exception {
        await(login("ann@home.example", "secret1")::isFinishing);
        String token = SPUtils.getToken(app);
        MainActivity main = StandIns.startHome();
        main.findViewById(R.id.layout_account).performClick();
        StandIns.idle();
        // The accounts page's right button starts InitActivity, possibly after other intents,
        // which the loop skips.
        main.onRightClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!InitActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class, next).setup();
        // InitActivity moves on to PrepareActivity, which is built from InitActivity's next
        // started intent.
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class,
                shadowOf(init.get()).getNextStartedActivity()).setup().get();
        // InitActivity is paused and stopped as if it were covered, then restarted after
        // PrepareActivity's back press; it must finish itself while the login token stays.
        init.pause().stop();
        prepare.onBackPressed();
        init.restart();
        assertEquals(token, SPUtils.getToken(app));
        assertTrue(init.get().isFinishing());
    }

    private static void clickAccount(ListView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row keeps its UserInfo under the tag_data tag, and every row whose nickname
            // matches is clicked.
            UserInfo row = (UserInfo) list.getChildAt(i).getTag(R.id.tag_data);
            if (nickname.equals(row.getNickname())) list.performItemClick(list.getChildAt(i), i, i);
        }
    }

    private static String nextStarted(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Skips intents for FragmentLoaderActivity pages and returns the class name of the first
        // other activity started.
        while (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("FragmentLoaderActivity")) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next.getComponent().getClassName();
    }
}
