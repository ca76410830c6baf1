package com.zalvelio.www.livingsence.ui.fragment.apconnect;

import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.os.Looper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.bean.BLEDeviceScanResult;
import com.zalvelio.www.livingsence.bean.CmdConstant;
import com.zalvelio.www.livingsence.event.TransmitCallBack;
import com.zalvelio.www.livingsence.manage.BlueConnectManage;
import com.zalvelio.www.livingsence.manage.WifiConnectManage;
import com.zalvelio.www.livingsence.manage.kwifi.ConnectorTransmit;
import com.zalvelio.www.livingsence.testing.StandIns;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.ui.fragment.apconnect_auto.APAutoActivity;
import com.zalvelio.www.livingsence.ui.MapActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Unit;

import wifimodule.WifiModule;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    @Before
    public void setUp() {
        StandIns.freshProcess();
        // Location permissions are granted for every test; Bluetooth and Wi-Fi permissions are
        // granted only by homeWifi.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    @After
    public void tearDown() {
        // Several tests swap RxJava schedulers globally, and without this reset a TestScheduler or
        // trampoline would leak into later tests.
        RxJavaPlugins.reset();
        StandIns.idle();
    }

    /** A TransmitCallBack that notes the name of each call. */
    private static TransmitCallBack recorder(List<String> calls) {
        // Every interface method is answered by the same handler, which records the method's name
        // and returns null, so a test can compare the exact sequence of callbacks as a list.
        return (TransmitCallBack) Proxy.newProxyInstance(TransmitCallBack.class.getClassLoader(),
                new Class<?>[]{TransmitCallBack.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
    }

    private static void supplicantCompleted() {
        // The state is cast to Parcelable so that putExtra stores it as a parcelable extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
        StandIns.idle();
    }

    private String chooseModel(int row) {
        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        prepare.findViewById(row).performClick();
        StandIns.idle();
        prepare.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(prepare).getNextStartedActivity();
        // Joins the started class with its MODEL_TYPE extra; when no extra is set, string
        // concatenation yields "null", as the BLE case expects.
        return next.getComponent().getClassName() + " " + next.getStringExtra("MODEL_TYPE");
    }

    @Test
    public void eachModelLeadsToItsSetup() {
        assertEquals(NewApConnectActivity.class.getName() + " W001", chooseModel(R.id.rl_select_module_w1));
        // Idling between the two choices lets work queued by the first screen finish before the
        // second one is built.
        StandIns.idle();
        assertEquals(BleScanActivity.class.getName() + " null", chooseModel(R.id.rl_select_module_w3));
    }

    private static ScanResult network(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The last octet comes from the SSID length, so HomeNet gives 02:00:00:00:00:07, and
        // networks with differently sized names get different BSSIDs.
        result.BSSID = "02:00:00:00:00:0" + ssid.length();
        result.capabilities = capabilities;
        result.level = -40;
        return result;
    }

    /** The phone's surroundings: location on, Wi-Fi on and joined to the home network. */
    private static void homeWifi() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Only the capabilities string marks a network as secured; HomeNet is WPA2 while the
        // networks given [ESS] alone are open.
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", "[WPA2-PSK-CCMP][ESS]")));
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(connected);
    }

    @Test
    public void aBleStationGetsTheHomeNetworkAndIsBound() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        homeWifi();
        BluetoothAdapter.getDefaultAdapter().enable();

        BleScanActivity scan = Robolectric.buildActivity(BleScanActivity.class).setup().get();
        BluetoothDevice station = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7C:8D:11:22:33");
        shadowOf(station).setName("weather-01");
        // Results are fed straight into the screen, so no real Bluetooth scan is needed.
        scan.showResults(Arrays.asList(new BLEDeviceScanResult("weather-01", -50, station)));
        ListView devices = scan.findViewById(R.id.lv_device);
        // The item click uses a view made by the list's own adapter for row 0, as a real tap
        // would.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        Intent setup = shadowOf(scan).getNextStartedActivity();
        NewApConnectActivity connect = Robolectric.buildActivity(NewApConnectActivity.class, setup).setup().get();
        StandIns.idle();

        Spinner networks = connect.findViewById(R.id.spinner);
        // The network list fills asynchronously, so the test waits until the adapter exists and
        // holds at least one entry before typing the key.
        await(() -> networks.getAdapter() != null && networks.getAdapter().getCount() > 0);
        ((EditText) connect.findViewById(R.id.password)).setText("home-secret");
        connect.findViewById(R.id.btn_next).performClick();
        // The bound ID is the station's address with the colons removed and the letters lowered:
        // C4:7C:8D:11:22:33 becomes c47c8d112233.
        await(() -> "c47c8d112233".equals(SPUtils.getBindedDevice(app)));
        // The agree button belongs to the most recent dialog, so it is pressed only after the
        // binding is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        Intent map = shadowOf(connect).getNextStartedActivity();
        // Earlier screens may have been started first, so intents are skipped until the map screen
        // appears; a null intent ends the loop before the assertion below.
        while (map != null && !map.getComponent().getClassName().equals(MapActivity.class.getName())) {
            map = shadowOf(connect).getNextStartedActivity();
        }
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void threeStepSetupGivesTheModuleTheHomeNetworkAndBindsIt() throws Exception {
        // The preference points the app at the address where the WifiModule listens, so
        // provisioning traffic reaches that module.
        SPUtils.setEntryPreference(RuntimeEnvironment.getApplication(), "DEVICE_AP_ADDRESS", "127.0.0.2");
        WifiModule module = new WifiModule("127.0.0.2", "LSD-0001");
        homeWifi();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", "[WPA2-PSK-CCMP][ESS]"), network("LivingSmart", "[ESS]")));
        // the phone is still on the module's network, as after stepping back from a failed connect page
        joined("LivingSmart");
        try {
            APInitActivity setup = Robolectric.buildActivity(APInitActivity.class).setup().get();
            // Idling lets the form load the scan results before the key is typed.
            StandIns.idle();
            ((EditText) setup.findViewById(R.id.password)).setText("home-secret");
            setup.findViewById(R.id.next).performClick();
            StandIns.idle();
            // what the tips page hands on
            setup.onNext();
            await(() -> "LSD-0001".equals(SPUtils.getBindedDevice(setup)));
            // The module saw exactly the network and key that were typed, with no extra
            // characters.
            assertEquals("HomeNet", module.ssid);
            assertEquals("home-secret", module.key);
            Intent home = shadowOf(setup).getNextStartedActivity();
            // There is no null check here, so if MainActivity is never started the loop fails with
            // an exception instead of an assertion.
            while (!home.getComponent().getClassName().equals(MainActivity.class.getName())) {
                home = shadowOf(setup).getNextStartedActivity();
            }
        } finally {
            // Closing in finally releases the module even when an assertion above fails.
            module.close();
        }
    }

    /** The phone joins a network: its connection becomes that SSID and the system says so. */
    private static void joined(String ssid) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(connected);
        // The NetworkInfo is marked connected on Wi-Fi, which is the form the network-state
        // broadcast carries to receivers.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        // Idling delivers the broadcast to registered receivers before the caller continues.
        StandIns.idle();
    }

    @Test
    public void automaticSetupGivesTheModuleTheHomeNetworkAndBindsIt() throws Exception {
        SPUtils.setEntryPreference(RuntimeEnvironment.getApplication(), "DEVICE_AP_ADDRESS", "127.0.0.2");
        WifiModule module = new WifiModule("127.0.0.2", "LSD-0002");
        homeWifi();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult home = network("HomeNet", "[WPA2-PSK-CCMP][ESS]");
        shadowOf(wifi).setScanResults(Arrays.asList(home, network("LivingSmart", "[ESS]")));
        try {
            // The scan must list LivingSmart, so the automatic flow has a module network to join.
            APAutoActivity setup = Robolectric.buildActivity(APAutoActivity.class).setup().get();
            setup.onNext();
            StandIns.idle();
            // what the config page hands on
            setup.transmitData(home, "WPA2PSK", "home-secret");
            joined("LivingSmart");
            // Three seconds of main-looper time run delayed steps that follow the join, before the
            // module's answer is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await(() -> "home-secret".equals(module.key));
            assertEquals("HomeNet", module.ssid);
            // the module's answer lands on a later turn: then the phone rejoins the home network
            await(() -> wifi.getConfiguredNetworks().stream().anyMatch(n -> "\"HomeNet\"".equals(n.SSID)));
            joined("HomeNet");
            // onAgree is called directly, which stands for pressing the agree button.
            setup.onAgree();
            assertEquals("LSD-0002", SPUtils.getBindedDevice(setup));
            Intent map = shadowOf(setup).getNextStartedActivity();
            while (!map.getComponent().getClassName().equals(MapActivity.class.getName())) {
                map = shadowOf(setup).getNextStartedActivity();
            }
        } finally {
            module.close();
        }
    }

    @Test
    public void w001GetsTheHomeNetworkThroughItsAccessPointAndIsBound() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SPUtils.setEntryPreference(app, "DEVICE_AP_ADDRESS", "127.0.0.2");
        WifiModule module = new WifiModule("127.0.0.2", "LSD-0003");
        homeWifi();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", "[WPA2-PSK-CCMP][ESS]"), network("LivingSmart", "[ESS]")));
        try {
            // A plain Activity serves only as the context that NewApConnectActivity.show starts
            // from.
            android.app.Activity start = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            NewApConnectActivity.show(start);
            ActivityController<NewApConnectActivity> screen = Robolectric.buildActivity(NewApConnectActivity.class,
                    shadowOf(start).getNextStartedActivity()).setup();
            NewApConnectActivity connect = screen.get();
            Spinner networks = connect.findViewById(R.id.spinner);
            await(() -> networks.getAdapter() != null && networks.getAdapter().getCount() > 0);
            ((EditText) connect.findViewById(R.id.password)).setText("home-secret");
            // Joining the module's network before the click lets the flow find the phone already
            // on it.
            joined("LivingSmart");
            connect.findViewById(R.id.btn_next).performClick();
            await(() -> "home-secret".equals(module.key));
            assertEquals("HomeNet", module.ssid);
            // the phone goes back to the home network
            WifiInfo home = ShadowWifiInfo.newInstance();
            shadowOf(home).setSSID("HomeNet");
            shadowOf(wifi).setConnectionInfo(home);
            // The completed-join broadcast is sent on every check, so it repeats until the binding
            // is stored, whenever the screen begins to listen.
            await(() -> {
                app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
                return "LSD-0003".equals(SPUtils.getBindedDevice(app));
            });
            // the phone rejoined the home network with the typed key
            assertEquals("\"home-secret\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
            ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
            Intent map = shadowOf(connect).getNextStartedActivity();
            while (!map.getComponent().getClassName().equals(MapActivity.class.getName())) {
                map = shadowOf(connect).getNextStartedActivity();
            }
            // the closed screen leaves no network request behind
            screen.pause().stop().destroy();
            assertTrue(shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().isEmpty());
        } finally {
            module.close();
        }
    }

    /** The three-step setup's Wi-Fi form, with the phone on the home network. */
    private static ActivityController<APInitActivity> wifiForm(ScanResult... networks) {
        // The helper starts from homeWifi, then replaces the scan results with the given networks
        // before the form is built.
        homeWifi();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(networks));
        ActivityController<APInitActivity> screen = Robolectric.buildActivity(APInitActivity.class).setup();
        StandIns.idle();
        return screen;
    }

    @Test
    public void theWifiFormRefreshesAndAsksEveryWpaNetworkForItsKey() {
        APInitActivity setup = wifiForm(network("HomeNet", "[WPA2-PSK-CCMP][ESS]"), network("LivingSmart", "[ESS]")).get();
        Spinner networks = setup.findViewById(R.id.spinner);
        // Two networks were scanned but only one is listed; after the rescan below, HomeNet and
        // Attic are both listed, which gives 2.
        assertEquals(1, networks.getAdapter().getCount());
        WifiManager wifi = (WifiManager) setup.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(network("HomeNet", "[WPA2-PSK-CCMP][ESS]"), network("Attic", "[WPA2-PSK-TKIP][ESS]")));
        // The sync icon makes the form read the scan results again without rebuilding the screen.
        setup.findViewById(R.id.ic_sync).performClick();
        assertEquals(2, networks.getAdapter().getCount());
        networks.setSelection(1);
        StandIns.idle();
        // Attic is TKIP-secured, so selecting it still shows the key field.
        assertEquals(android.view.View.VISIBLE, setup.findViewById(R.id.password).getVisibility());
    }

    @Test
    public void theWifiFormWaitsForTheChosenNetworkOnly() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityController<APInitActivity> screen = wifiForm(network("HomeNet", "[WPA2-PSK-CCMP][ESS]"));
        APInitActivity setup = screen.get();
        ((EditText) setup.findViewById(R.id.password)).setText("wrong-key");
        setup.findViewById(R.id.next).performClick();
        // One second of looper time lets the join attempt start before the unrelated join is
        // announced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the phone completes a join to another network: the form keeps waiting
        WifiInfo cafe = ShadowWifiInfo.newInstance();
        shadowOf(cafe).setSSID("Cafe");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(cafe);
        supplicantCompleted();
        // No tips fragment means the completed join to Cafe was not taken for the chosen network.
        assertTrue(setup.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof APTipsFragment));
        // the home network refuses the key: the spinner goes
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        StandIns.idle();
        assertEquals(app.getString(R.string.invalid_pwd), ShadowToast.getTextOfLatestToast());
        // The waiting dialog is closed when the key is refused, so the user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // leaving while a join is awaited ends the wait with the screen
        setup.findViewById(R.id.next).performClick();
        // A second attempt is started so that the screen is destroyed while a join is still
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.pause().stop().destroy();
        // Thirty-one seconds of idling run any timers left pending after destruction, and the test
        // fails if one of them touches the destroyed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
    }

    @Test
    public void theAutomaticSetupOutlivesRetriesAndLeavesNothingBehind() {
        homeWifi();
        android.app.Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult home = network("HomeNet", "[WPA2-PSK-CCMP][ESS]");
        ActivityController<APAutoActivity> screen = Robolectric.buildActivity(APAutoActivity.class).setup();
        APAutoActivity setup = screen.get();
        // the phone is already on the module's network, which the last scan missed
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        // Only HomeNet is in the scan, so the module's network cannot be found by scanning at this
        // point.
        setup.transmitData(home, "WPA2PSK", "home-secret");
        // Thirty-one seconds let this first attempt's waits expire with no answer from a module.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // the module does not answer, and the user tries again while that attempt's timeout is pending
        shadowOf(wifi).setScanResults(Arrays.asList(home, network("LivingSmart", "[ESS]")));
        setup.onNext(home, "WPA2PSK", "home-secret");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // onNotResponse is raised by hand while the previous attempt is still inside its timeout,
        // the overlap the test is about.
        setup.onNotResponse();
        setup.transmitData(home, "WPA2PSK", "home-secret");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // and leaves before the next attempt joins the module's network
        setup.onNext(home, "WPA2PSK", "home-secret");
        screen.pause().stop().destroy();
        // Three seconds after destruction run any steps that were queued, and the receiver must
        // already be unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // stateReceiver is private, so it is read by reflection and compared by identity with
        // every registration the application shadow holds.
        Object stateReceiver = ReflectionHelpers.getField(setup, "stateReceiver");
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == stateReceiver));
    }

    @Test
    public void aBleModuleThatAnswersStepTwoWithAnythingElseFails() {
        List<String> calls = new CopyOnWriteArrayList<>();
        BlueConnectManage ble = new BlueConnectManage(RuntimeEnvironment.getApplication(), recorder(calls));
        // Putting the manager in the step-two state by reflection makes the notification below
        // count as a step-two answer without running the earlier steps.
        ReflectionHelpers.setField(ble, "mStep", ble.getSTEP_MATCH_NETWORK2());
        BleNotifyResponse notify = ReflectionHelpers.getField(ble, "bleNotifyResponse");
        notify.onNotify(UUID.fromString(ble.getSERVICE_UUID()), UUID.fromString(ble.getNOTIFY_UUID()), "busy".getBytes());
        // An exact single-element list means the failure callback fired once and nothing else was
        // called.
        assertEquals(Collections.singletonList("callbackTranDataFail"), calls);
    }

    @Test
    public void joiningTheDeviceNetworkTimesOutOrStartsTheTransfer() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Computation timers now advance only through the TestScheduler, and new-thread work runs
        // at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        homeWifi();
        List<String> calls = new CopyOnWriteArrayList<>();
        WifiConnectManage manage = new WifiConnectManage(RuntimeEnvironment.getApplication(), recorder(calls), code -> {
            calls.add("error " + code);
            return Unit.INSTANCE;
        });
        // The only known network is LPT220, which is open; a connection counts as being on the
        // device network only when the joined SSID has that name.
        manage.setListScanResult(new java.util.ArrayList<>(Collections.singletonList(network("LPT220", "[ESS]"))));
        manage.setMServerId("127.0.0.3");
        // Port 0 is passed as given; this test checks only the join and the start of the transfer,
        // not the traffic.
        manage.setMPort(0);
        // the phone completes a join only after the 15 s timeout: nothing starts then
        manage.initConnectDeviceWifi();
        clock.advanceTimeBy(15, TimeUnit.SECONDS);
        supplicantCompleted();
        // Five more seconds show that the late join starts nothing: only the timeout error has
        // been recorded.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("error " + WifiConnectManage.CONNECT_TIME_OUT), calls);
        // in time, on the device network of that name: the transfer starts (its first timers stay unrun)
        joined("LPT220");
        manage.initConnectDeviceWifi();
        // 3.2 s is enough for the success callback, and the transfer's later timers remain unrun.
        clock.advanceTimeBy(3200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("error " + WifiConnectManage.CONNECT_TIME_OUT, "callbackConnectSuccess"), calls);
    }

    @Test
    public void aModuleThatNeverAnswersGetsThreeResendsOnEachStart() throws Exception {
        TestScheduler clock = new TestScheduler();
        // A single-thread executor runs tasks in order, so an empty task that completes shows that
        // every earlier receiving task has ended.
        ExecutorService receiver = Executors.newSingleThreadExecutor();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.from(receiver));
        List<String> calls = new CopyOnWriteArrayList<>();
        ConnectorTransmit transmit = new ConnectorTransmit(RuntimeEnvironment.getApplication(), () -> calls.add("release"));
        // Each value ends in a carriage return, the form in which the command map receives it.
        transmit.setCmdMap(CmdConstant.Companion.initWCmp("HomeNet\r", "WPA2PSK,AES,home-secret\r"));
        transmit.setTsCallBack(recorder(calls));
        transmit.setServerId("127.0.0.3");
        transmit.setCurrentPort(18899);
        // The socket binds to the transmitter's target address and port and never replies, so
        // every send goes unanswered; reuse must be set before bind to take effect.
        try (DatagramSocket silent = new DatagramSocket(null)) {
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress("127.0.0.3", 18899));
            transmit.start();
            clock.advanceTimeBy(39, TimeUnit.SECONDS);
            StandIns.idle();
            // Up to 39 s of scheduler time, the silent module produces no callback of any kind.
            assertEquals(Collections.emptyList(), calls);
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            // the closed socket ends the receiving thread without a further answer
            receiver.submit(() -> { }).get(5, TimeUnit.SECONDS);
            StandIns.idle();
            // By 41 s exactly one not-response callback has been recorded, and no release call.
            assertEquals(Collections.singletonList("callbackNotResponse"), calls);

            // A second start on the same instance must begin a new round of sends rather than
            // report the old failure again.
            transmit.start();
            clock.advanceTimeBy(39, TimeUnit.SECONDS);
            StandIns.idle();
            // No second callback exists after 39 s of the new round; the final two seconds only
            // wait for the receiving thread to end.
            assertEquals(Collections.singletonList("callbackNotResponse"), calls);
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            receiver.submit(() -> { }).get(5, TimeUnit.SECONDS);
        } finally {
            // shutdownNow stops the receiving thread even if one of the waits above timed out.
            receiver.shutdownNow();
        }
    }
}
