/*
 * Drives the registration screen under Robolectric against a WeatherServer that is started fresh
 * for each test and stopped after it. The register helper opens the screen through
 * FragmentLoaderActivity, fills the three fields and checks that neither the button nor the Go key
 * acts while the privacy box is unticked. It then ticks the box and presses Register. Each test
 * reads the outcome from the latest toast and from whether the activity is finishing.
 */
package com.zalvelio.www.livingsence.ui.fragment;

import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.config.FragmentTypeKey;
import com.zalvelio.www.livingsence.testing.StandIns;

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
public class RegisterFragmentTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test means an account registered in one test never exists in another.
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        // runs ButterKnife's pending re-enable of clicks, which is static across tests
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private FragmentLoaderActivity register(String account, String pwd, String confirm) throws Exception {
        FragmentLoaderActivity.show(RuntimeEnvironment.getApplication(), FragmentTypeKey.TYPE_REGISTER);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the intent captured
        // from the application's shadow is built and set up by hand to get a live screen.
        ActivityController<FragmentLoaderActivity> controller = Robolectric.buildActivity(FragmentLoaderActivity.class, started).setup();
        FragmentLoaderActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_confirm_pwd)).setText(confirm);
        // Register waits for the privacy box, and so does the Go key
        assertFalse(activity.findViewById(R.id.btn_reg).isEnabled());
        // The toast count is taken before the Go key so that the next assertion proves the key
        // showed nothing at all.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.et_confirm_pwd)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(toasts, ShadowToast.shownToastCount());
        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
        activity.findViewById(R.id.btn_reg).performClick();
        // The screen is returned right after the click, so callers check the result themselves,
        // either at once or through await.
        return activity;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newAccountRegistersAndTheSameEmailAgainIsRefused() throws Exception {
        FragmentLoaderActivity first = register("ann@home.example", "secret1", "secret1");
        // The success toast comes after a server round trip, so the check is handed to await
        // rather than asserted at once.
        await(() -> text(R.string.email_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(first.isFinishing());

        // The same server instance is still running, so the first registration is already stored
        // and the repeated address must fail however the password differs.
        FragmentLoaderActivity second = register("ann@home.example", "other22", "other22");
        await(() -> text(R.string.email_sent_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void invalidInputIsRefusedBeforeAnyRequest() throws Exception {
        // Both rejections are asserted with no await because validation ends before any request;
        // the first address has no @, and the second pair of passwords is secret1 against secret2.
        register("ann.home.example", "secret1", "secret1");
        assertEquals(text(R.string.account_is_invalid), ShadowToast.getTextOfLatestToast());
        register("ann@home.example", "secret1", "secret2");
        assertEquals(text(R.string.pwd_not_match), ShadowToast.getTextOfLatestToast());
    }
}
