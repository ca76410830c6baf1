package com.zalvelio.www.livingsence.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.ui.InitActivity;
import com.zalvelio.www.livingsence.ui.MainActivity;
import com.zalvelio.www.livingsence.dbmodule.DBManager;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import weatherserver.WeatherServer;

/** Test helpers: the stand-in server at the app's server_base_url, and waiting on the main looper. */
public final class StandIns {
    /** The port of the string resource server_base_url. */
    public static final int SERVER_PORT = 18080;
    /**
     * The MAC that startHome binds and that tests expect back when they list an account's devices.
     */
    public static final String SAMPLE_MAC = "ACCF23A1B2C3";

    private StandIns() {
    }

    /**
     * Robolectric gives each test a fresh app but keeps the classes' static state; this clears what
     * a new Android process would not have: the caches of RunningPool and the database helper.
     */
    public static void freshProcess() {
        ReflectionHelpers.setStaticField(RunningPool.class, "instance", null);
        ReflectionHelpers.setStaticField(DBManager.class, "dbHelper", null);
    }

    /** A fresh stand-in server on the sample data; the caller stops it. */
    public static WeatherServer startServer() throws Exception {
        return startServer(line -> line);
    }

    /** A fresh stand-in server on the sample data with each line changed by edit (null drops it). */
    public static WeatherServer startServer(UnaryOperator<String> edit) throws Exception {
        // Resets state before the server starts, so nothing cached by an earlier test reaches this
        // one.
        freshProcess();
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/weatherserver/sample-data.txt"))) {
            String edited = edit.apply(line);
            if (edited != null) lines.add(edited);
        }
        // The edited lines go to a new temp file, leaving the sample file untouched for other
        // tests.
        Path data = Files.createTempFile("weather", ".txt");
        Files.write(data, lines);
        WeatherServer server = new WeatherServer(SERVER_PORT, data);
        server.start();
        return server;
    }

    /**
     * Binds the sample device as the setup does (MAC and a device token from the server), then
     * starts the launcher and returns the MainActivity that it opens.
     */
    public static MainActivity startHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous listener set a value that the method reads
        // afterwards.
        String[] token = {null};
        InterfaceFactory.getInstance().getToken(SAMPLE_MAC, new InterfaceFactory.OnResultListener<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo info) {
                token[0] = info.getDeviceToken();
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> token[0] != null);
        // The bound device and token are stored before InitActivity is built, so it starts as if
        // setup had finished.
        SPUtils.setBindedDevice(context, SAMPLE_MAC, true);
        SPUtils.setUserToken(context, token[0]);
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The intent that InitActivity started is replayed to build MainActivity; this is null if
        // it started none.
        Intent next = shadowOf(init).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // The short sleep gives background threads time between idles, and the timeout message
            // names the latest toast as a hint.
            Thread.sleep(20);
        }
    }
}
