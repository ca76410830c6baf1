package com.zalvelio.www.livingsence.ui;

import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.http.bean.WeatherDetail;
import com.zalvelio.www.livingsence.map.IMapManager;
import com.zalvelio.www.livingsence.testing.Places;
import com.zalvelio.www.livingsence.testing.StandIns;
import com.zalvelio.www.livingsence.testing.Then;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Places.class)
public class LocationTest {
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on the sample data; a test that needs other data stops it
        // and starts its own.
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        // Runs tasks still queued on the main looper before the server goes away.
        StandIns.idle();
        server.stop();
    }

    @Test
    public void aSearchedPlaceBecomesTheDevicesLocation() throws Exception {
        MainActivity main = StandIns.startHome();
        main.findViewById(R.id.layout_location).performClick();
        StandIns.idle();
        RecyclerView list = main.findViewById(R.id.address_list);
        Fragment location = main.getSupportFragmentManager().findFragmentByTag("locationFragment");
        // the page first shows the device's place, then the chosen one; both arrive off the main thread
        await(() -> list.getAdapter() != null && cameraLatitude(location) == 51.5072);
        ((EditText) main.findViewById(R.id.search_et)).setText("Par");
        await(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list makes it create its row views; without them
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        list.getChildAt(0).performClick();
        // 48.8566 is Paris, so this waits until the tap has moved the camera to the chosen place.
        await(() -> cameraLatitude(location) == 48.8566);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onRightClick();
        // The server's detail for Paris must carry Paris's latitude to within 0.001.
        assertEquals(48.8566, serverDetail("Paris").getDev_info().getLat(), 1e-3);
        Context app = RuntimeEnvironment.getApplication();
        await(() -> ShadowToast.showedToast(app.getString(R.string.location_success)));

        // back on the same page, a point with no address is refused, not saved as the place looked up before
        main.findViewById(R.id.layout_location).performClick();
        StandIns.idle();
        IMapManager map = ReflectionHelpers.getField(location, "mapManager");
        // (30, -40) lies more than a degree from both known places, so Places finds no address for
        // it.
        map.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, -40), 16), 0, null);
        StandIns.idle();
        main.onRightClick();
        // Either toast counts; the wait fails only if neither shows within 10 s.
        await(() -> ShadowToast.showedToast(app.getString(R.string.location_fail))
                || ShadowToast.showedToast(app.getString(R.string.Please_check_your_gps)));
    }

    @Test
    public void aDeviceWithoutAPlaceHasNoneToReturnTo() throws Exception {
        server.stop();
        // The default server is replaced by one whose data drops every line starting with
        // "device,".
        server = StandIns.startServer(line -> line.startsWith("device,") ? null : line);
        MainActivity main = StandIns.startHome();
        // Waits for the first weather detail, so the home has loaded before the location page is
        // opened.
        await(() -> RunningPool.getInstance().getLastWeatherDetail() != null);
        main.findViewById(R.id.layout_location).performClick();
        StandIns.idle();
        // The test asserts nothing here; it passes as long as tapping my_location does not throw.
        main.findViewById(R.id.my_location).performClick();
        StandIns.idle();
    }

    @Test
    public void homeSaysWhyItAsksForTheLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the rationale as due and the device info as needing setup, so the home can be
        // checked below for the rationale snackbar.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        SPUtils.setNeedSetDeviceInfo(app, true);
        MainActivity main = StandIns.startHome();
        await(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.permission_rationale),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    private static double cameraLatitude(Fragment location) {
        IMapManager map = ReflectionHelpers.getField(location, "mapManager");
        // Returns 0 while the map is not ready, so the waits keep looping instead of failing on
        // null.
        return map == null || map.getMap() == null ? 0 : map.getMap().getCameraPosition().target.latitude;
    }

    private WeatherDetail serverDetail(String city) throws Exception {
        WeatherDetail[] detail = {null};
        // The request is sent again on each loop, so the wait ends only once the server reports
        // the expected city. Errors are ignored and simply lead to another try.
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
            return detail[0] != null && city.equals(detail[0].getDev_info().getCity());
        });
        return detail[0];
    }

    @Test
    public void afterSetupDoneSendsThePhonesPlaceAndOpensHome() throws Exception {
        // Runs setup with the phone located in Paris; the server must then hold Paris's latitude
        // for the device.
        doneAfterSetup();
        assertEquals(48.8566, serverDetail("Paris").getDev_info().getLat(), 1e-3);
    }

    @Test
    public void afterSetupALoggedInAccountGetsTheDevice() throws Exception {
        String[] token = {null};
        // Registration and then, on its success, login yield the account token; the nested Then
        // chains the two calls.
        InterfaceFactory.getInstance().reg("ann@home.example", "secret1", "LivingSense", new Then<>(r ->
                InterfaceFactory.getInstance().login("ann@home.example", "secret1", new Then<UserInfo>(u -> token[0] = u.getToken()))));
        await(() -> token[0] != null);
        SPUtils.setToken(RuntimeEnvironment.getApplication(), token[0]);
        doneAfterSetup();
        List<DeviceInfo>[] devices = new List[1];
        InterfaceFactory.getInstance().getDevice(token[0], new Then<List<DeviceInfo>>(d -> devices[0] = d));
        await(() -> devices[0] != null);
        assertEquals(StandIns.SAMPLE_MAC, devices[0].get(0).getMac());
    }


    private void doneAfterSetup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The phone's last known GPS fix is set to Paris and stamped with the current time.
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        paris.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        SPUtils.setBindedDevice(app, StandIns.SAMPLE_MAC, true);

        // A bare Activity stands in for the screen that calls showFromAPConnect; MapActivity is
        // built from the intent it started.
        android.app.Activity setup = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MapActivity.showFromAPConnect(setup);
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, shadowOf(setup).getNextStartedActivity()).setup();
        MapActivity map = screen.get();
        // the map centres on the phone's place and looks it up off the main thread
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        map.onRightClick();
        await(() -> map.isFinishing());
        Intent home = shadowOf(map).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // the closed map lets go of the phone's location updates
        int updates = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size();
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size() < updates);
        // Home opens with the setup's success message
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // The latest dialog shown while building home must carry aptips_title_tips in msg_tv.
        assertEquals(app.getString(R.string.aptips_title_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
    }
}
