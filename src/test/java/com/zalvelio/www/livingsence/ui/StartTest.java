/*
 * Robolectric tests check where the app starts. Without a bound device, InitActivity sends the
 * user to PrepareActivity. With a bound device, home shows the city and a whole-number temperature
 * once readings arrive. A weather server is started before each test and stopped after it.
 */
package com.zalvelio.www.livingsence.ui;

import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.testing.StandIns;
import com.zalvelio.www.livingsence.ui.fragment.apconnect.PrepareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutADeviceTheSetupOpens() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The first intent started is expected to be the setup screen, with nothing before it.
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(PrepareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withABoundDeviceHomeShowsItsReadings() throws Exception {
        MainActivity main = StandIns.startHome();
        TextView temp = main.findViewById(R.id.tv_temp_value);
        // The temperature text fills asynchronously, so the test waits for any text before
        // checking the city and that the value is digits only.
        await(() -> temp.getText().length() > 0);
        assertEquals("London", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_temp_value)).getText().toString().matches("\\d+"));
    }
}
