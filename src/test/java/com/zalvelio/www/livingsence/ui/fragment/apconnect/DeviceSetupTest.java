package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    @Before
    public void setUp() {
        StandIns.freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    @After
    public void tearDown() {
        StandIns.idle();
    }

    private String chooseModel(int row) {
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        prepare.findViewById(row).performClick();
        StandIns.idle();
        prepare.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(prepare).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("MODEL_TYPE");
    }

    @Test
    public void eachModelLeadsToItsSetup() {
        assertEquals(NewApConnectActivity.class.getName() + " W001", chooseModel(R.id.rl_select_module_w1));
        StandIns.idle();
        assertEquals(BleScanActivity.class.getName() + " null", chooseModel(R.id.rl_select_module_w3));
    }
}
