package com.zalvelio.www.livingsence.ui;

import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.testing.Places;
import com.zalvelio.www.livingsence.testing.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class LocationTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        StandIns.idle();
        server.stop();
    }

    @Test
    public void aSearchedPlaceBecomesTheDevicesLocation() throws Exception {
        MainActivity main = StandIns.startHome();
        main.findViewById(R.id.layout_location).performClick();
        StandIns.idle();
        RecyclerView list = main.findViewById(R.id.address_list);
        await(() -> list.getAdapter() != null);
        ((EditText) main.findViewById(R.id.search_et)).setText("Par");
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onRightClick();
        WeatherDetail[] detail = {null};
        await(() -> {
            InterfaceFactory.getInstance().getWeatherDetail(new InterfaceFactory.OnResultListener<WeatherDetail>() {
                @Override
                public void onSuccess(WeatherDetail result) {
                    detail[0] = result;
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
            return detail[0] != null && "Paris".equals(detail[0].getDev_info().getCity());
        });
        assertEquals(48.8566, detail[0].getDev_info().getLat(), 1e-3);
    }
}
