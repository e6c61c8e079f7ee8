/*
 * Drives the alarm app end to end under Robolectric, always starting from the launcher splash and
 * following each started intent into the next screen. The `list` field holds the most recent alarm
 * list built by `startList`, and later Back presses and assertions read it. Most tests check a
 * setting's effect on the list and alarm screens, either by picking an item from a radio dialog or
 * by toggling a row. The rate-dialog tests shift the stored rate timestamp between visits to the
 * list. `next` consumes started intents in order, so each `open` must match the screen that was
 * actually launched.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaro.alarmclock.customviews.CustomRadioButtonList;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AlarmDatabase;

/** Settings, toolbar buttons, rate dialog and storage permission, driven from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsActivityTest {
    /**
     * Both tone URIs are registered with the media shadow in setup, so either one can be played or
     * shown by its file name.
     */
    private static final String ARGON = "file:///system/media/audio/alarms/Argon.ogg";
    private static final String HELIUM = "file:///system/media/audio/alarms/Helium.ogg";
    /**
     * `list` is reassigned on every `startList`, so it always refers to the latest list screen and
     * not to one opened through `open` alone.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AlarmListActivity list;

    @Before
    public void setUpHost() {
        // Robolectric's device has no default alarm tone and its MediaPlayer knows no file
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, ARGON);
        // Each URI gets media info of 1000 ms duration and 0 preparation delay, so the player can
        // prepare either tone without error.
        for (String uri : new String[]{ARGON, HELIUM}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /**
     * Back from settings must start a fresh list, which `open` asserts, because opening settings
     * already finished the first list.
     */
    @Test
    public void listRightButtonOpensSettingsAndBackReturnsToList() {
        AlarmSettingsActivity settings = openSettings();
        assertTrue(list.isFinishing());
        assertEquals("Settings", text(settings, R.id.tv_activity_toolbar_title));
        assertEquals("Argon.ogg", text(settings, R.id.alarm_default_tone));
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        open(AlarmListActivity.class);
    }

    @Test
    public void hour24FormatShowsInListRowsAndHeader() {
        AlarmSettingsActivity settings = openSettings();
        choose(settings, R.id.ll_alarm_hour_format, 1);
        assertEquals("24 hours", text(settings, R.id.alarm_hour_format));
        settings.onBackPressed();
        AlarmListActivity list = open(AlarmListActivity.class);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.rv_alarms_list);
        layout(rows);
        View row = rows.getChildAt(1); // WEEKDAYS, under the newer WEEKEND
        assertEquals("07:30", text(row, R.id.tv_alarm_time));
        assertEquals(View.GONE, row.findViewById(R.id.tv_alarm_ampm).getVisibility());
        // Enabling the weekday alarm makes the header show the next alarm, which in 24-hour format
        // ends in "07:30" and has no AM/PM suffix.
        row.findViewById(R.id.sw_alarm_enabled).performClick();
        assertTrue(text(list, R.id.next_text_date).endsWith("07:30"));
    }

    @Test
    public void lakeThemeRestartsSettingsInLakeColoursAndBackground() {
        AlarmSettingsActivity settings = openSettings();
        // Item 5 of the theme dialog is the one shown as "Lake"; choosing a theme finishes
        // settings and launches a new instance that must be opened to see it.
        choose(settings, R.id.ll_alarm_theme, 5);
        assertTrue(settings.isFinishing());
        AlarmSettingsActivity lake = open(AlarmSettingsActivity.class);
        assertEquals("Lake", text(lake, R.id.alarm_theme));
        TypedValue primary = new TypedValue();
        lake.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(lake.getResources().getColor(R.color.lake), primary.data);
        // The background check compares the resource the drawable was built from, not its pixels.
        assertEquals(R.drawable.alarm_bg_lake, shadowOf(bg(lake)).getCreatedFromResId());
    }

    @Test
    public void newDateFormatShowsInSettingsRowAndOnAlarmScreen() {
        AlarmSettingsActivity settings = openSettings();
        // The test expects item 20 to render today's date as yyyy-MM-dd, which is the pattern
        // `assertToday` compares against.
        choose(settings, R.id.ll_alarm_set_date_format, 20);
        assertToday(text(settings, R.id.tv_date_format));
        assertToday(text(startAlarmScreen(), R.id.tv_date));
    }

    @Test
    public void showDateAndSecondsOffHideDateRowAndAlarmScreenDateAndSecondHand() {
        AlarmSettingsActivity settings = openSettings();
        View dateRow = settings.findViewById(R.id.ll_alarm_set_date_format);
        // The date-format row starts visible because show-date is on by default; one click turns
        // it off and hides the row.
        assertEquals(View.VISIBLE, dateRow.getVisibility());
        click(settings, R.id.cs_show_date);
        assertEquals(View.GONE, dateRow.getVisibility());
        click(settings, R.id.cs_show_seconds);
        DismissSwipeASA alarm = startAlarmScreen();
        assertEquals(View.GONE, alarm.findViewById(R.id.tv_date).getVisibility());
        assertEquals(View.GONE, alarm.findViewById(R.id.iv_second).getVisibility());
    }

    @Test
    @Config(shadows = WallShadow.class)
    public void myWallpaperReplacesThemeBackgrounds() {
        AlarmSettingsActivity settings = openSettings();
        click(settings, R.id.cs_my_wall);
        // The same drawable instance returned by the shadow must appear as the background on all
        // three screens.
        assertEquals(WallShadow.WALL, bg(settings));
        settings.onBackPressed();
        assertEquals(WallShadow.WALL, bg(open(AlarmListActivity.class)));
        assertEquals(WallShadow.WALL, bg(startAlarmScreen()));
    }

    /** Host: Robolectric 4.18.1's WallpaperManager shadow names API 36 types and fails on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallShadow {
        /**
         * One shared drawable, so every screen's background can be compared against this exact
         * instance.
         */
        static final Drawable WALL = new ColorDrawable(0xFFFF00FF);

        @Implementation
        protected Drawable getFastDrawable() {
            return WALL;
        }
    }

    @Test
    public void pickedDefaultToneBecomesToneOfNewAlarm() {
        AlarmSettingsActivity settings = openSettings();
        click(settings, R.id.ll_alarm_default_tone);
        Intent picker = next();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // Feeds the picker's result back as if the user had chosen Helium, with no real picker
        // running.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(HELIUM)));
        assertEquals("Helium.ogg", text(settings, R.id.alarm_default_tone));
        // Changing the theme restarts settings; the tone row must still read Helium afterwards,
        // which shows the pick was stored and not only displayed.
        choose(settings, R.id.ll_alarm_theme, 5); // the screen restarts and keeps the pick
        settings = open(AlarmSettingsActivity.class);
        assertEquals("Helium.ogg", text(settings, R.id.alarm_default_tone));
        settings.onBackPressed();
        AlarmDetailsActivity details = openNewAlarm(open(AlarmListActivity.class));
        // The permission is granted before saving, so the save goes through without the request
        // flow that the refused-permission test covers.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(details, R.id.save_alarm);
        idle();
        // The saved alarm's id comes back in the details screen's result intent; -1 is only the
        // fallback used when that extra is missing.
        long id = shadowOf(details).getResultIntent().getLongExtra("INSERTED_ALARM_ID", -1);
        assertEquals(HELIUM, new AlarmDatabase(app).getAlarm(id).ringtoneUri);
    }

    @Test
    public void shareAndFeedbackStartSendIntents() {
        click(startList(), R.id.iv_toolbar_leftbtn);
        // Share is wrapped in a chooser, and `sent` unwraps it to the SEND intent whose text must
        // contain the store link.
        assertTrue(sent(next()).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.brilaro.alarmclock&"));
        // The right toolbar button opens settings and finishes the list; `open` then consumes that
        // settings intent.
        click(list, R.id.iv_toolbar_rightbtn);
        AlarmSettingsActivity settings = open(AlarmSettingsActivity.class);
        click(settings, R.id.ll_alarm_send_feedback);
        assertEquals("feedback@example.com", sent(next()).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(settings, R.id.ll_alarm_set_system_time);
        assertEquals(Settings.ACTION_DATE_SETTINGS, next().getAction());
    }

    @Test
    public void backADayAfterFirstUseShowsRateDialogUntilNever() {
        // The first Back only records the rate timestamp, so the list finishes with no dialog.
        startList().onBackPressed(); // first use: no dialog, the list closes
        assertTrue(list.isFinishing());
        Dialog rate = backADayLater();
        assertEquals("Rate the app", ((TextView) rate.findViewById(R.id.titlu_dialog)).getText().toString());
        // After "never", Back a day later finishes the list again, so the dialog stays away.
        rate.findViewById(R.id.never_button).performClick();
        backFinishesList(true);
    }

    @Test
    public void rateNotNowWaitsADayAndRateOpensStorePage() {
        startList().onBackPressed();
        // "Not now" restarts the wait: an immediate Back finishes the list, and the dialog only
        // returns once another day has been moved back.
        backADayLater().findViewById(R.id.cancel_button).performClick();
        list.onBackPressed();
        assertTrue(list.isFinishing());
        backADayLater().findViewById(R.id.ok_button).performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brilaro.alarmclock", store.getDataString());
        backFinishesList(true);
    }

    @Test
    public void refusedStoragePermissionShowsDialogLinkingToAppSettings() {
        AlarmDetailsActivity details = openNewAlarm(startList());
        click(details, R.id.save_alarm);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        // The -1 grant result is PackageManager.PERMISSION_DENIED, and it is delivered straight to
        // the activity instead of going through a real system prompt.
        details.onRequestPermissionsResult(1011, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage permission needed", shadowOf(dialog).getTitle().toString());
        // The positive button must open this app's details page in system settings, addressed by a
        // package: URI.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.brilaro.alarmclock", settings.getDataString());
    }

    private static void assertToday(String shown) {
        // a minute's slack in case midnight just passed
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // The shown text doubles as the failure message; the second format accepts yesterday's
        // date during the minute after midnight.
        assertTrue(shown, shown.equals(format.format(now)) || shown.equals(format.format(now - 60000)));
    }

    /**
     * Expects Back a day later to keep the list open and to leave the rate dialog showing.
     */
    private Dialog backADayLater() {
        backFinishesList(false);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        return rate;
    }

    /** Moves the last rate time back a day, then presses Back on a new list. */
    private void backFinishesList(boolean finishes) {
        SharedPreferences prefs = app.getSharedPreferences("PrefsForAlarm", 0);
        // 86460000 ms is 24 h plus one minute, which puts the stored time more than a day in the
        // past; a missing key starts from 0.
        prefs.edit().putLong("AlarmRateTimestamp", prefs.getLong("AlarmRateTimestamp", 0) - 86460000L).commit();
        startList().onBackPressed();
        assertEquals(finishes, list.isFinishing());
    }

    private DismissSwipeASA startAlarmScreen() {
        // Fires alarm id 1 for day 1 straight through the service, which must start the dismiss
        // screen that `open` then checks.
        Intent fire = new Intent(app, AlarmService.class).putExtra("alarm_model_id", 1L).putExtra("alarm_day", 1);
        Robolectric.buildService(AlarmService.class, fire).create().startCommand(0, 1);
        return open(DismissSwipeASA.class);
    }

    private AlarmDetailsActivity openNewAlarm(AlarmListActivity from) {
        click(from, R.id.add_alarms);
        return open(AlarmDetailsActivity.class);
    }

    /**
     * Opens the row's dialog, clicks radio item `itemId`, confirms with OK, and runs the posted
     * work that follows.
     */
    private void choose(Activity activity, int rowId, int itemId) {
        click(activity, rowId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CustomRadioButtonList radios = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
        // Scrolling and then laying out makes sure a view holder exists at that position; without
        // it `findViewHolderForAdapterPosition` returns null for rows that were never bound.
        radios.scrollToPosition(itemId);
        layout(radios);
        radios.findViewHolderForAdapterPosition(itemId).itemView.performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        idle();
    }

    /**
     * Fixed 720×1200 px exact measure and layout, so RecyclerViews bind their rows even though the
     * activity window has not been drawn.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1200);
    }

    private static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private AlarmListActivity startList() {
        // Builds the splash, then advances the main looper 1.6 s so its delayed handover to the
        // list has run before the list intent is consumed.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return list = open(AlarmListActivity.class);
    }

    private AlarmSettingsActivity openSettings() {
        click(startList(), R.id.iv_toolbar_rightbtn);
        return open(AlarmSettingsActivity.class);
    }

    /**
     * Pops the next started intent, asserts it targets `cls`, and builds the activity from that
     * same intent so its extras arrive; if nothing was started, `intent` is null and the test
     * fails.
     */
    private <T extends Activity> T open(Class<T> cls) {
        Intent intent = next();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private Intent next() {
        // Each call removes the intent it returns, so the calls consume started activities in
        // launch order.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Drawable bg(Activity activity) {
        return ((ImageView) activity.findViewById(R.id.bg_img)).getDrawable();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view also reaches views outside the content layout, such as the
        // toolbar title.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
