/*
 * Robolectric tests drive the home screen and the pages it opens against a local weather server,
 * then check what the user sees, what is saved in preferences and in the hourly history table, and
 * which intents were started. setUp starts the server before each test. Most tests then reach a
 * loaded home screen through home(), click views, read TextViews by id, and follow started intents
 * into FragmentLoaderActivity pages that the test builds itself. Tests that need other server data
 * stop the default server and restart it with a per-line filter. Waiting is done by polling with
 * await and by draining loopers with idle, and tearDown drains pending work before it stops the
 * server.
 */
package com.zalvelio.www.livingsence.ui;

import static com.zalvelio.www.livingsence.testing.StandIns.SAMPLE_MAC;
import static com.zalvelio.www.livingsence.testing.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.database.MatrixCursor;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.dbmodule.DBManager;
import com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean;
import com.zalvelio.www.livingsence.dbmodule.dao.DeviceDao;
import com.zalvelio.www.livingsence.dbmodule.dao.HourTempHumiDao;
import com.zalvelio.www.livingsence.http.InterfaceFactory;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;
import com.zalvelio.www.livingsence.http.bean.ResetPwdResult;
import com.zalvelio.www.livingsence.http.bean.UserInfo;
import com.zalvelio.www.livingsence.testing.StandIns;
import com.zalvelio.www.livingsence.testing.Then;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.zalvelio.www.livingsence.utils.SPUtils;
import com.zalvelio.www.livingsence.widget.ToggleView;
import com.zalvelio.www.livingsence.widget.WheelGroupView;
import com.zalvelio.www.livingsence.widget.wheel.WheelView;
import com.yxy.lib.base.ui.base.FragmentLoaderActivity;
import com.yxy.lib.base.widget.TitleTopBar;

import com.zalvelio.www.livingsence.testing.SmtpStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import jxl.Workbook;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Tests that restart the server with a filter reassign this field, so tearDown always stops
     * the current one.
     */
    private WeatherServer server;
    /**
     * Set by home(); the text helper reads from it, so text must not be called before home has
     * run.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        StandIns.idle();
        server.stop();
    }

    private TextView text(int id) {
        return main.findViewById(id);
    }

    /**
     * Home counts as loaded once the temperature field has any text, which means the first reading
     * has arrived.
     */
    private void home() throws Exception {
        main = StandIns.startHome();
        await(() -> text(R.id.tv_temp_value).getText().length() > 0);
    }

    @Test
    public void menuOpensThePagesAndBackTwiceExits() throws Exception {
        home();
        // The settings page is a fragment tagged settingFragment, and while it is shown the
        // homeFragment is no longer visible.
        main.findViewById(R.id.layout_setting).performClick();
        StandIns.idle();
        Fragment setting = main.getSupportFragmentManager().findFragmentByTag("settingFragment");
        assertTrue(setting.isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("homeFragment").isVisible());
        assertEquals("V1.0", text(R.id.tv_version).getText().toString());

        // The same down event is sent twice: the first press leaves the activity running and the
        // second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void fahrenheitRedrawsHome() throws Exception {
        home();
        assertEquals("21", text(R.id.tv_temp_value).getText().toString());
        main.findViewById(R.id.layout_setting).performClick();
        StandIns.idle();
        ((ToggleView) main.findViewById(R.id.toggle_view_unit)).setChecked(1);
        await(() -> "°F".equals(text(R.id.tv_temp_unit).getText().toString()));
        // Worked number: 21 °C is 21 × 9/5 + 32 = 69.8 °F, which shows rounded as 70.
        assertEquals("70", text(R.id.tv_temp_value).getText().toString());
        // The choice is saved as "F" in RunningPool.
        assertEquals("F", RunningPool.getInstance().getTemUnit(main));
    }

    @Test
    @Config(shadows = PlayableRingtones.class)
    public void aReadingPastItsLimitRaisesTheAlarmScreen() throws Exception {
        // Registers the two-row provider under the media authority, so a ringtone lookup finds
        // Chime first.
        Robolectric.setupContentProvider(Ringtones.class, "media");
        // The indoor channel gets a limit of 15 with its alarm switched on, which is below the
        // reading home receives, so the alarm screen should report High.
        RunningPool.getInstance().setTemperature(RuntimeEnvironment.getApplication(), "WSD_SET_TYPE_INDOOR", true, 15);
        RunningPool.getInstance().setChannelTypeTempClock(RuntimeEnvironment.getApplication(), "WSD_SET_TYPE_INDOOR", true);
        home();
        // Other activities may be started before the alarm, so the queue is drained until the
        // alarm screen's intent appears or the queue runs out.
        Intent alarm = shadowOf(main).getNextStartedActivity();
        while (alarm != null && !TaskCompletedActivity.class.getName().equals(alarm.getComponent().getClassName())) {
            alarm = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(alarm != null);
        // The alarm screen is built from the captured intent, so it gets the same extras the app
        // sent.
        TaskCompletedActivity screen = Robolectric.buildActivity(TaskCompletedActivity.class, alarm).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.show_text)).getText().toString().contains("High"));
        // the notification goes out on a channel that exists
        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is checked, and its channel id must resolve through
        // the manager.
        Notification alert = shadowOf(notes).getAllNotifications().get(0);
        assertTrue(notes.getNotificationChannel(alert.getChannelId()) != null);
        // with none chosen, the alarm sounds the first of the phone's ringtones
        await(() -> RunningPool.getInstance().getRingInfo(main) != null);
        assertEquals("Chime", RunningPool.getInstance().getRingInfo(main).getName());
    }

    @Test
    public void aThreeDayForecastFillsTheDaysItHas() throws Exception {
        server.stop();
        // The filter returns null for forecast lines whose third field is 3 or 4 and passes every
        // other line unchanged, so day 2 must still fill while day 3 stays empty.
        server = StandIns.startServer(line -> line.matches("forecast,\\w+,[34],.*") ? null : line);
        home();
        await(() -> text(R.id.tv_week_temp2).getText().length() > 0);
        assertEquals("", text(R.id.tv_week_temp3).getText().toString());
    }

    @Test
    public void aForecastOfTodayAloneLeavesTheDaysEmpty() throws Exception {
        server.stop();
        // Every forecast day from 1 to 9 is filtered out, which leaves only day 0.
        server = StandIns.startServer(line -> line.matches("forecast,\\w+,[1-9],.*") ? null : line);
        home();
        // today's date and weekday come from the forecast
        await(() -> text(R.id.tv_date).getText().toString().contains(" "));
        assertEquals("", text(R.id.tv_week_temp1).getText().toString());
    }

    @Test
    public void renamingAChannelShowsTheNewName() throws Exception {
        home();
        ListView channels = main.findViewById(R.id.listview_channel);
        // Tapping the number label of the first channel row opens the rename dialog.
        channels.getChildAt(0).findViewById(R.id.tv_channel_no).performClick();
        StandIns.idle();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_Et)).setText("Garden");
        input.findViewById(R.id.btn_ok).performClick();
        StandIns.idle();
        // Row 0 maps to the preference key WSD_SET_TYPE_CHANNEL1, and the list row is redrawn with
        // the new alias.
        assertEquals("Garden", SPUtils.getChannelAlias(main, "WSD_SET_TYPE_CHANNEL1", ""));
        assertEquals("Garden", ((TextView) channels.getChildAt(0).findViewById(R.id.tv_channel_no)).getText().toString());
    }

    @Test
    public void hourlyHistoryLandsInTheTable() throws Exception {
        home();
        HourTempHumiDao dao = new HourTempHumiDao(main);
        // At least 24 rows means a full day of hourly history has been stored for the sample
        // device.
        await(() -> dao.queryByDeviceName(SAMPLE_MAC).size() >= 24);
        // A value above 60 fits a table that holds Fahrenheit, where the 21 °C shown on home is
        // about 70.
        assertTrue(dao.queryByDeviceName(SAMPLE_MAC).get(0).getIndoorTempValue() > 60);
    }

    @Test
    public void historyThatFailsToStoreIsFetchedAgainAtTheNextCheck() throws Exception {
        // The write database comes from the same helper the app uses, so the renames below affect
        // the app's storage.
        SQLiteDatabase db = DBManager.getDBHelper(RuntimeEnvironment.getApplication()).getWriteDB();
        // storing fails while the table is away
        db.execSQL("ALTER TABLE HourTempHumiBean RENAME TO parked");
        home();
        // The private syncManager and its mHandler are reached by reflection; a queued message
        // with what 0 is taken as the scheduled next check.
        Handler checks = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "syncManager"), "mHandler");
        await(() -> checks.hasMessages(0));
        // The table is restored only after the failed attempt has queued its retry, so the rows
        // can only arrive through that retry.
        db.execSQL("ALTER TABLE parked RENAME TO HourTempHumiBean");
        // Advancing the main looper's clock by 30 seconds lets the delayed check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        HourTempHumiDao dao = new HourTempHumiDao(main);
        await(() -> dao.queryByDeviceName(SAMPLE_MAC).size() >= 24);
    }

    @Test
    public void unbindGoesBackToTheStart() throws Exception {
        home();
        main.findViewById(R.id.layout_setting).performClick();
        StandIns.idle();
        main.findViewById(R.id.layout_unbind).performClick();
        StandIns.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertClearsTheTask(next);
        // After unbinding, the bound device reads back as the empty string.
        assertEquals("", SPUtils.getBindedDevice(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void testScreenShowsTheBoundDevice() throws Exception {
        // The binding is stored before the activity is built, so it is already there when the
        // screen fills its info text.
        SPUtils.setBindedDevice(RuntimeEnvironment.getApplication(), SAMPLE_MAC, true);
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(((TextView) test.findViewById(R.id.tv_test_info)).getText().toString().contains(SAMPLE_MAC));
    }

    /**
     * Skips queued intents for other activities until it finds one for FragmentLoaderActivity,
     * then builds that page from the intent and runs it through full setup.
     */
    private ActivityController<FragmentLoaderActivity> follow(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (!FragmentLoaderActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(FragmentLoaderActivity.class, next).setup();
    }

    @Test
    public void alarmSwitchAndLimitsAreSaved() throws Exception {
        home();
        // The clock icon opens a dialog that holds the alarm switch and the link to the limits
        // page.
        main.findViewById(R.id.iv_temp_sidu_clock_set).performClick();
        StandIns.idle();
        android.app.Dialog clock = ShadowDialog.getLatestDialog();
        ((CompoundButton) clock.findViewById(R.id.switch_temp_alert)).setChecked(true);
        // Checking the switch saves the setting at once, before any page is left.
        assertTrue(RunningPool.getInstance().isOpenChannelTypeTempClock(main, "WSD_SET_TYPE_INDOOR"));
        clock.findViewById(R.id.iv_show_temp_select).performClick();
        ActivityController<FragmentLoaderActivity> page = follow(main);
        FragmentLoaderActivity limits = page.get();

        // Reads the stored indoor limit with the same true flag the final assert uses.
        int before = RunningPool.getInstance().getTemperature(main, "WSD_SET_TYPE_INDOOR", true);
        WheelGroupView max = limits.findViewById(R.id.wheel_group1);
        WheelView ten = max.findViewById(R.id.wheel_view_ten);
        // a tap on the row below the current one turns the tens wheel up by one
        float below = ten.getHeight() * 5 / 6f;
        // The down and up events share one point, x 10 and y at 5/6 of the wheel's height, so
        // together they form a tap rather than a drag.
        ten.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
        ten.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, below, 0));
        // The page is torn down before the check, so the limit is read from storage; it must be 10
        // higher because the tens digit moved by one.
        page.pause().stop().destroy();
        assertEquals(before + 10, RunningPool.getInstance().getTemperature(main, "WSD_SET_TYPE_INDOOR", true));
    }

    @Test
    public void historyChartDrawsTheSyncedRows() throws Exception {
        // channel 1 stays below freezing (18 to 30 °F)
        server.stop();
        // Field 7 of every reading line is lowered by 30 and written back; all other lines pass
        // through unchanged.
        server = StandIns.startServer(line -> {
            if (!line.startsWith("reading")) return line;
            String[] f = line.split(",");
            f[7] = String.valueOf(Double.parseDouble(f[7]) - 30);
            return String.join(",", f);
        });
        home();
        HourTempHumiDao dao = new HourTempHumiDao(main);
        await(() -> dao.queryByDeviceName(SAMPLE_MAC).size() >= 24);
        ListView channels = main.findViewById(R.id.listview_channel);
        // Clicking row 0 of the channel list opens the history chart page for channel 1.
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        FragmentLoaderActivity chart = follow(main).get();
        LineChartView view = chart.findViewById(R.id.chart);
        // Waits for at least two points on the first line, so that a real series has been drawn.
        await(() -> view.getLineChartData().getLines().size() > 0
                && view.getLineChartData().getLines().get(0).getValues().size() > 1);
        String max = ((TextView) chart.findViewById(R.id.tv_max)).getText().toString();
        // Every channel 1 value is below 32 °F, so the maximum converted to Celsius is negative;
        // the failure message shows the actual text.
        assertTrue(max, max.startsWith("-") && max.endsWith("°C"));
    }

    /** An hour of indoor history on the given day. */
    private static HourTempHumiBean indoor(Calendar day, double fahrenheit) {
        HourTempHumiBean bean = new HourTempHumiBean();
        // The id is the number of whole days since the epoch (86,400,000 ms per day), so beans for
        // different days get different ids.
        bean.setId((int) (day.getTimeInMillis() / 86_400_000L));
        bean.setDeviceName(SAMPLE_MAC);
        bean.setDevtime(day.getTimeInMillis());
        bean.setUpdatetime(day.getTimeInMillis());
        bean.setYear("" + day.get(Calendar.YEAR));
        // Calendar months start at 0, hence the + 1.
        bean.setMonth("" + (day.get(Calendar.MONTH) + 1));
        bean.setDay("" + day.get(Calendar.DAY_OF_MONTH));
        // The hour is fixed at 10 and humidity at 50, so the test only controls the day and the
        // temperature.
        bean.setHour("10");
        bean.setAtmosphere(1013);
        bean.setIndoorTempValue(fahrenheit);
        bean.setIndoorHumiValue(50);
        return bean;
    }

    private static FragmentLoaderActivity open(String type, Bundle args) {
        // show starts the page from the application, so the intent is read from the application's
        // shadow rather than from an activity's.
        FragmentLoaderActivity.show(RuntimeEnvironment.getApplication(), type, args);
        return Robolectric.buildActivity(FragmentLoaderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theLastDayOfAMonthShowsItsOwnExtremes() throws Exception {
        SPUtils.setBindedDevice(RuntimeEnvironment.getApplication(), SAMPLE_MAC, true);
        Calendar last = Calendar.getInstance();
        // Moves today's date to the last day of its month; first and next are derived from it, and
        // next falls on the first day of the following month.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar first = (Calendar) last.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar next = (Calendar) last.clone();
        next.add(Calendar.DATE, 1);
        HourTempHumiDao dao = new HourTempHumiDao(RuntimeEnvironment.getApplication());
        // Worked numbers: 68 °F is 20 °C, 104 °F is 40 °C and 69.8 °F is 21 °C, so a maximum of
        // 21.0 °C can only come from the last day plus the next day, while 40.0 would mean the
        // first of the month had been counted.
        dao.addOrUpdate(indoor(last, 68));
        dao.addOrUpdate(indoor(first, 104));
        dao.addOrUpdate(indoor(next, 69.8));
        Bundle args = new Bundle();
        args.putString("KEY_WSD_SET_CHANNEL", "WSD_SET_TYPE_INDOOR");
        FragmentLoaderActivity chart = open("TYPE_HISTORY_CHART", args);
        // the top bar's calendar, on the month's last day
        ViewGroup page = (ViewGroup) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        TitleTopBar bar = (TitleTopBar) page.getChildAt(0);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        ViewGroup calendar = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Grid cells hold day numbers as strings, and every cell equal to the last day is clicked
        // through performItemClick with a freshly made view.
        GridView days = (GridView) calendar.getChildAt(1);
        for (int i = 0; i < days.getCount(); i++) {
            if (String.valueOf(last.get(Calendar.DAY_OF_MONTH)).equals(days.getItemAtPosition(i))) {
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
            }
        }
        // that day and the next one count; the first of the month does not
        TextView max = chart.findViewById(R.id.tv_max);
        await(() -> "21.0°C".equals(max.getText().toString()));
    }

    @Test
    public void aWeekPickedFromTheListStartsItsDaysBack() {
        Bundle args = new Bundle();
        // SELECT_KEY_WEEK makes the list show weeks; the page returns its choice as a result
        // intent with the bean under "Bean".
        args.putString("SELECT_KEY", "SELECT_KEY_WEEK");
        FragmentLoaderActivity list = open("TYPE_HISTORY_LIST", args);
        ListView weeks = list.findViewById(R.id.history_listview);
        weeks.performItemClick(weeks.getAdapter().getView(0, null, weeks), 0, 0);
        HourTempHumiBean picked = shadowOf(list).getResultIntent().getParcelableExtra("Bean");
        // Row 0 is expected to start 21 days before today, compared as year/month/day with months
        // counted from 1.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, -21);
        assertEquals(expected.get(Calendar.YEAR) + "/" + (expected.get(Calendar.MONTH) + 1) + "/" + expected.get(Calendar.DAY_OF_MONTH),
                picked.getYear() + "/" + picked.getMonth() + "/" + picked.getDay());
    }

    @Test
    public void aLimitsPageWithoutItsChannelClosesQuietly() {
        // The bundle has no KEY_WSD_SET_CHANNEL, so the page finishes during setup instead of
        // showing.
        FragmentLoaderActivity.show(RuntimeEnvironment.getApplication(), "TYPE_SETTING_TEMP", new Bundle());
        ActivityController<FragmentLoaderActivity> page = Robolectric.buildActivity(FragmentLoaderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(page.get().isFinishing());
        // Driving the finished page through pause, stop and destroy checks that tearing it down
        // without a channel throws nothing.
        page.pause().stop().destroy();
    }

    /** Home with storage granted, once the hourly history is in the table. */
    private void homeReadyToExport() throws Exception {
        // Both storage permissions are granted before home starts, so the export can write its
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        home();
        HourTempHumiDao dao = new HourTempHumiDao(main);
        await(() -> dao.queryByDeviceName(SAMPLE_MAC).size() >= 24);
    }

    @Test
    public void exportWritesTheChosenRangeAndSharesIt() throws Exception {
        homeReadyToExport();
        // The download page shows a start time and an end time, and their texts become the file
        // name.
        main.findViewById(R.id.layout_data_download).performClick();
        StandIns.idle();
        String start = text(R.id.start_time_tv).getText().toString();
        String end = text(R.id.end_time_tv).getText().toString();
        main.findViewById(R.id.tv_download).performClick();
        // The file is expected under the app's files dir as history/start_end.xls.
        File xls = new File(main.getFilesDir(), "history/" + start + "_" + end + ".xls");
        // Started intents are consumed one at a time until a share (ACTION_SEND) appears, which
        // the test takes as the end of the export.
        await(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            return started != null && Intent.ACTION_SEND.equals(started.getAction());
        });
        Workbook book = Workbook.getWorkbook(xls);
        // Cell (0,0) holds the Time header, and more than 24 rows means the header plus at least a
        // day of hourly rows.
        assertEquals("Time", book.getSheet(0).getCell(0, 0).getContents());
        assertTrue(book.getSheet(0).getRows() > 24);
    }

    @Test
    public void anExportGoesOnWhenTheScreenIsLeft() throws Exception {
        homeReadyToExport();
        // A second MainActivity is built from home's intent, so this screen can be destroyed while
        // main and its files dir stay usable.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        screen.get().findViewById(R.id.layout_data_download).performClick();
        StandIns.idle();
        String start = ((TextView) screen.get().findViewById(R.id.start_time_tv)).getText().toString();
        String end = ((TextView) screen.get().findViewById(R.id.end_time_tv)).getText().toString();
        // The DBManager class lock is held across the click and the destroy, so any export work
        // that takes this lock can only go on after the screen is gone.
        synchronized (DBManager.class) {
            // the export waits for the database while the user leaves
            screen.get().findViewById(R.id.tv_download).performClick();
            screen.pause().stop().destroy();
        }
        File xls = new File(main.getFilesDir(), "history/" + start + "_" + end + ".xls");
        // The file named from the page's dates must still appear after the activity has been
        // destroyed.
        await(xls::exists);
    }

    @Test
    public void helpShowsTheManualPages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        PDFViewPager pages = help.findViewById(R.id.pdfViewPager);
        // The pager's adapter is expected to hold two pages.
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void feedbackIsMailedWithTheLog() throws Exception {
        home();
        // The SMTP server lives only for this block and is closed by try-with-resources; it
        // records the recipient and the raw DATA text.
        try (SmtpStandIn smtp = new SmtpStandIn()) {
            main.findViewById(R.id.layout_issues).performClick();
            StandIns.idle();
            ((EditText) main.findViewById(R.id.etIssuesDeatil)).setText("The channel 2 reading is stuck");
            main.findViewById(R.id.btnSubmit).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The feedback_suc toast marks a successful send.
            await(() -> main.getString(R.string.feedback_suc).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(smtp.recipient.contains("feedback@mail.example"));
            assertTrue(smtp.data.contains("The channel 2 reading is stuck"));
            // The raw text is parsed back into MIME parts; log takes the text of the part whose
            // file name is log.txt, and stays empty if there is none.
            MimeMultipart parts = (MimeMultipart) new MimeMessage(null,
                    new ByteArrayInputStream(smtp.data.getBytes(StandardCharsets.UTF_8))).getContent();
            String log = "";
            for (int i = 0; i < parts.getCount(); i++) {
                if ("log.txt".equals(parts.getBodyPart(i).getFileName())) {
                    log = new String(parts.getBodyPart(i).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            // what the app printed while Home loaded
            assertTrue(log.contains("HomeFragment getWeatherDetail loadData"));
        }
    }

    @Test
    public void switchingDeviceReloadsOnTheChosenOne() throws Exception {
        home();
        // Two devices are stored: the sample one under the current user token, and a second one
        // with its own token.
        DeviceDao devices = new DeviceDao(main);
        devices.insert(SPUtils.getUserToken(main), SAMPLE_MAC);
        devices.insert("token-of-the-cellar-station", "ACCF23000002");
        main.findViewById(R.id.layout_account).performClick();
        StandIns.idle();
        ListView list = main.findViewById(R.id.lv_account);
        // The test waits until both rows are drawn, then finds the cellar row's index from its
        // DeviceInfo tag instead of assuming a position.
        await(() -> list.getChildCount() == 2);
        int cellar = ((DeviceInfo) list.getChildAt(0).getTag(R.id.tag_data)).getMac().equals("ACCF23000002") ? 0 : 1;
        list.performItemClick(list.getChildAt(cellar), cellar, cellar);
        StandIns.idle();
        // Choosing a device rewrites both the bound MAC and the user token, and the activity
        // finishes so that it reloads.
        assertEquals("ACCF23000002", SPUtils.getBindedDevice(main));
        assertEquals("token-of-the-cellar-station", SPUtils.getUserToken(main));
        // A fresh row view for that position shows the selected mark.
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(cellar, null, list).findViewById(R.id.iv_selected).getVisibility());
        assertTrue(main.isFinishing());
    }

    /** The platform's ringtones: two rows in the media store. */
    public static class Ringtones extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started, so it can be queried.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"1", "Chime", new File(getContext().getFilesDir(), "chime.ogg").getPath()});
            rows.addRow(new Object[]{"2", "Bells", new File(getContext().getFilesDir(), "bells.ogg").getPath()});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type, insert, delete and update return null or 0 and
            // change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The host's ringtone player: the platform's Ringtone, which Robolectric does not make. */
    @Implements(RingtoneManager.class)
    public static class PlayableRingtones {
        @Implementation
        protected static Ringtone getRingtone(Context context, Uri uri) {
            return new Ringtone(context, true);
        }
    }

    @Test
    public void theRingPageOpensWithNoRingtonesOnThePhone() throws Exception {
        // No media provider is registered in this test, so the ring list gets an adapter but no
        // rows.
        FragmentLoaderActivity ring = open("TYPE_SETTING_RING", null);
        ListView list = ring.findViewById(R.id.set_ring_list);
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    @Config(shadows = PlayableRingtones.class)
    public void aChosenRingtoneIsSaved() throws Exception {
        Robolectric.setupContentProvider(Ringtones.class, "media");
        FragmentLoaderActivity.show(RuntimeEnvironment.getApplication(), "TYPE_SETTING_RING");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentLoaderActivity ring = Robolectric.buildActivity(FragmentLoaderActivity.class, started).setup().get();
        ListView list = ring.findViewById(R.id.set_ring_list);
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Before any click, the saved ring is the first provider row, the one with id "1".
        assertEquals("1", RunningPool.getInstance().getRingInfo(ring).getId());
        // Clicking the second row saves Bells as the chosen ring.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Bells", RunningPool.getInstance().getRingInfo(ring).getName());
    }

    @Test
    public void aDeviceBoundByAnotherAccountLogsOut() throws Exception {
        home();
        // One-element arrays hold the results because lambdas can only capture effectively final
        // locals.
        String[] other = {null, null};
        // Login runs only inside the registration callback, so the second account exists before it
        // logs in; other[1] is the device token the server gives for the sample MAC.
        InterfaceFactory.getInstance().reg("bob@home.example", "secret2", "LivingSense", new Then<ResetPwdResult>(r ->
                InterfaceFactory.getInstance().login("bob@home.example", "secret2", new Then<UserInfo>(u -> other[0] = u.getToken()))));
        InterfaceFactory.getInstance().getToken(SAMPLE_MAC, new Then<DeviceInfo>(d -> other[1] = d.getDeviceToken()));
        await(() -> other[0] != null && other[1] != null);
        boolean[] bound = {false};
        // Binding the sample device to the other account takes it away from the logged-in one.
        InterfaceFactory.getInstance().bindDevice(other[0], other[1], new Then<ResetPwdResult>(r -> bound[0] = true));
        await(() -> bound[0]);

        // The broadcast makes home reload, and the test waits for the dialog that holds
        // submit_btn.
        main.sendBroadcast(new Intent("ACTION_START_LOAD_DATA"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn) != null);
        // Confirming the dialog clears the binding and starts InitActivity, possibly after other
        // intents, which the loop skips.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        assertEquals("", SPUtils.getBindedDevice(main));
        Intent next = shadowOf(main).getNextStartedActivity();
        while (!InitActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertClearsTheTask(next);
    }

    /** The launcher starts in a new task in place of the old one (CLEAR_TASK only works with NEW_TASK). */
    static void assertClearsTheTask(Intent intent) {
        // Masking with both flags ignores any other flags the intent carries, and the assert fails
        // if either flag is missing.
        int both = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(both, intent.getFlags() & both);
    }

}
