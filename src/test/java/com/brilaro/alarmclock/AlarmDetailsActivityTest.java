/*
 * Robolectric tests that drive AlarmDetailsActivity only through its views and dialogs. They check
 * what AlarmDatabase stores, which alarms the shadow AlarmManager holds and what result intents
 * return. Before each test the default zone is set so that local time reads 10:00:30, which makes
 * "today", "tomorrow" and the "starts in" minutes predictable. The helpers open, save, pick and
 * name act as a user would, and each click idles the main looper so posted work finishes before
 * the asserts. The asserts show the database starting with two alarms, so one save brings the
 * count to three.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brilaro.alarmclock.customviews.CustomRadioButton;
import com.brilaro.alarmclock.customviews.DaySelector;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Alarm;
import unnamed.AlarmDatabase;
import unnamed.LocalizedDateFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlarmDetailsActivityTest {
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE;
    /**
     * Expected start of stored() for the alarm saveGym builds, with the time appended later. The
     * fields are label, soundType, snoozeDuration, clockType, enabled and days. Days at indexes 2
     * and 4 are true, which are Tuesday and Thursday as Calendar value minus one.
     */
    private static final String GYM = "Gym 102 5.0 1001 true false,false,true,false,true,false,false, ";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmDatabase db = new AlarmDatabase(app);
    /**
     * TimeZone.setDefault changes the whole JVM, so the zone saved here is put back after each
     * test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private int today;

    // A zone without summer time in which it is 10:00:30 now: no case meets midnight or a minute's edge
    @Before
    public void fixTheClockAtTen() {
        // Takes the current UTC time of day, truncated to whole seconds, and offsets it to read
        // 10:00:30. At 14:00:00 UTC the offset is 10:00:30 − 14:00:00 = −3:59:30. At 23:00:00 UTC
        // the offset would be −12:59:30, so 24 h is added below, giving +11:00:30. That is
        // 10:00:30 on the next UTC day.
        long offset = 10 * HOUR + 30000 - System.currentTimeMillis() / 1000 * 1000 % (24 * HOUR);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset < -12 * HOUR ? offset + 24 * HOUR : offset), "Ten"));
        // A 0 = Sunday index, matching DaySelector's child order.
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void newAlarmFromTheListIsSavedScheduledAndShownAsANewRow() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // 1600 ms of looper time lets MainActivity start its next activity, whose intent then
        // builds the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        click(list.findViewById(R.id.add_alarms));
        // The same request intent opens the details screen, and later carries its result back
        // through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AlarmDetailsActivity details = Robolectric.buildActivity(AlarmDetailsActivity.class, request.intent).setup().get();
        idle();

        long id = saveGym(details);
        assertEquals(GYM + "6:45", stored(id));
        // Both sides are in whole seconds, because the trigger time is divided by 1000 here.
        assertEquals(nextTueOrThu(6, 45), scheduledAt(id) / 1000);
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        idle();
        RecyclerView rows = list.findViewById(R.id.rv_alarms_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The new alarm lands in the first child row.
        assertEquals("Gym", text(rows.getChildAt(0), R.id.tv_alarm_name));
    }

    @Test
    public void editingTheSavedAlarmUpdatesThatSameRow() {
        long id = saveGym(open(-1));
        AlarmDetailsActivity edit = open(id);
        setTime(edit, 7, 5);
        save(edit);

        Intent result = shadowOf(edit).getResultIntent();
        // An edit reports its own id as updated, -1 as inserted, and position 0 from open().
        assertEquals(id + " -1 0", result.getLongExtra("UPDATED_ALARM_ID", -1) + " "
                + result.getLongExtra("INSERTED_ALARM_ID", -1) + " " + result.getIntExtra("ALARM_POSITION", -1));
        assertEquals(GYM + "7:5", stored(id));
        // Still three alarms, so the edit replaced the row instead of inserting one.
        assertEquals(3, db.getAllAlarms().size());
        assertEquals(nextTueOrThu(7, 5), scheduledAt(id) / 1000);
    }

    @Test
    public void optionDialogsShowTheCurrentChoiceAndOkStoresThePickedOne() {
        AlarmDetailsActivity a = open(-1);
        // The first call shows the default and stores "Silent". The second call reads it back; its
        // empty label matches no row, so OK keeps "Silent".
        assertEquals("Ringtone", pick(a, R.id.alarm_sound_type_container, "Silent"));
        assertEquals("Silent", pick(a, R.id.alarm_sound_type_container, ""));
        assertEquals("2 minutes", pick(a, R.id.alarm_snooze_duration, "30 seconds"));
        assertEquals("2 minutes", pick(a, R.id.alarm_auto_snooze_after, "Never"));
        assertEquals("90 minutes", pick(a, R.id.alarm_auto_dismiss_after, "1 minute"));
        assertEquals("Analog", pick(a, R.id.alarm_clock_type_container, "Digital"));
        click(a.findViewById(R.id.alarm_clock_type_container));
        // Cancel on the clock type dialog leaves the "Digital" choice made just before.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button));
        assertEquals("30 seconds Never 1 minute Digital", text(a, R.id.alarm_label_snooze_duration) + " "
                + text(a, R.id.alarm_label_auto_snooze_after) + " " + text(a, R.id.alarm_label_auto_dismiss_after)
                + " " + text(a, R.id.alarm_label_clock_type));

        Alarm s = db.getAlarm(save(a));
        // Stored forms of the picks: Silent gives soundType 100, 30 seconds gives 0.5, Never gives
        // 0.0, 1 minute gives 1.0 and Digital gives clockType 1000.
        assertEquals("100 0.5 0.0 1.0 1000", s.soundType + " " + s.snoozeDuration + " " + s.autoSnoozeAfter + " "
                + s.autoDismissAfter + " " + s.clockType);
    }

    @Test
    public void emptyNameShowsTheDefaultName() {
        AlarmDetailsActivity a = open(-1);
        assertEquals("Alarm", text(a, R.id.alarm_details_name));
        // The name dialog starts empty even though the form shows "Alarm"; that text is only shown
        // for an empty name.
        assertEquals("", name(a, "Gym"));
        assertEquals("Gym", text(a, R.id.alarm_details_name));
        assertEquals("Gym", name(a, ""));
        assertEquals("Alarm", text(a, R.id.alarm_details_name));
        assertEquals("", db.getAlarm(save(a)).label);
    }

    @Test
    public void saveWithNoDayPicksTodayWhenTheTimeIsAheadElseTomorrow() {
        AlarmDetailsActivity ahead = open(-1);
        setTime(ahead, 10, 30);
        // 10:30 is still ahead of 10:00:30, so the single day is today.
        assertEquals(today, onlyDay(save(ahead)));
        AlarmDetailsActivity passed = open(-1);
        setTime(passed, 10, 0);
        // 10:00 has passed, so tomorrow is set. The % 7 wraps Saturday (6) to Sunday (0).
        assertEquals((today + 1) % 7, onlyDay(save(passed)));
        assertTrue(((DaySelector) passed.findViewById(R.id.day_selector)).isDaySelected((today + 1) % 7));
    }

    @Test
    public void startsInFollowsTheTimeAndDaysPicked() {
        AlarmDetailsActivity a = open(-1);
        setTime(a, 10, 30);
        // 10:30:00 − 10:00:30 = 29 min 30 s, shown as whole minutes, 29.
        assertEquals("Starts in 29 minutes", text(a, R.id.start_details));
        setTime(a, 12, 30);
        assertEquals("Starts in 2 hours 29 minutes", text(a, R.id.start_details));
        // With only day today+2 chosen, 12:30 is two days, 2 h 29 min 30 s away.
        click(((ViewGroup) a.findViewById(R.id.day_selector)).getChildAt((today + 2) % 7));
        assertEquals("Starts in 2 days 2 hours 29 minutes", text(a, R.id.start_details));
        setTime(a, 9, 30);
        // 9:30 on day today+2 is 2 days minus 30 min 30 s away, i.e. 1 day 23 h 29 min 30 s.
        assertEquals("Starts in 1 day 23 hours 29 minutes", text(a, R.id.start_details));
    }

    @Test
    public void previewOpensTheAlarmScreenWithTheFormsAlarmAndStoresNothing() {
        String before = db.getAllAlarms().toString();
        AlarmDetailsActivity a = open(-1);
        setTime(a, 6, 45);
        name(a, "Gym");
        click(a.findViewById(R.id.preview_alarm));

        Intent screen = shadowOf(app).getNextStartedActivity();
        // The class name and the preview flag are joined into one string, so a single assert
        // checks both.
        assertEquals(DismissSwipeASA.class.getName() + true, screen.getComponent().getClassName()
                + screen.getBooleanExtra("alarm_is_preview", false));
        Alarm shown = Alarm.fromJson(screen.getStringExtra("STORED_ALARM_KEY"));
        assertEquals("Gym 6:45", shown.label + " " + shown.hour + ":" + shown.minute);
        // Building the screen from that intent shows the unsaved name, so the JSON alone carries
        // the form's alarm.
        assertEquals("Gym", text(Robolectric.buildActivity(DismissSwipeASA.class, screen).setup().get(), R.id.tv_name));
        assertEquals(before, db.getAllAlarms().toString());
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void backAndCancelLeaveWithoutSaving() {
        String before = db.getAllAlarms().toString();
        AlarmDetailsActivity a = open(-1);
        setTime(a, 6, 45);
        a.onBackPressed();
        idle();
        assertEquals("Alarm not saved", ShadowToast.getTextOfLatestToast());
        // Opens stored alarm id 1 for editing, so cancel is checked on an edit as well as on a new
        // alarm.
        AlarmDetailsActivity b = open(1);
        setTime(b, 8, 0);
        click(b.findViewById(R.id.cancel_alarm));
        assertTrue(a.isFinishing() && b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        assertEquals(before, db.getAllAlarms().toString());
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void saveWithoutStoragePermissionStillSavesOnceTheDenialIsClosed() {
        AlarmDetailsActivity a = open(-1);
        click(a.findViewById(R.id.save_alarm));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Hands back a denial (-1 is PERMISSION_DENIED) for request code 1011. The save then waits
        // on the dialog shown for it.
        a.onRequestPermissionsResult(1011, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        // The negative button still completes the save, raising the count to three.
        assertEquals(3, db.getAllAlarms().size());
    }

    @Test
    public void startsInWordsCountDaysHoursAndMinutes() {
        assertEquals("2 days 3 hours 5 minutes", ago(2 * 24 * HOUR + 3 * HOUR + 5 * MINUTE));
        assertEquals("1 day 1 hour 1 minute", ago(25 * HOUR + MINUTE));
        assertEquals("3 hours", ago(3 * HOUR));
        assertEquals("less than a minute", ago(0));
        // The date lies 2 h 0 min 30 s ahead of now, and the expected words count that distance,
        // with the zero minutes left out.
        assertEquals("2 hours", ago(-2 * HOUR - MINUTE));
    }

    // Half a minute more keeps the whole minutes off the edge while the test runs
    private static String ago(long span) {
        return new LocalizedDateFormatter().formatDate(new Date(System.currentTimeMillis() - span - 30000));
    }

    // As the list opens it (id -1: a new alarm); then 10:00:30 again
    private AlarmDetailsActivity open(long id) {
        // Extras as the list sends them; position 0 is what the edit result echoes back.
        Intent intent = new Intent(app, AlarmDetailsActivity.class).putExtra("ALARM_ID", id).putExtra("ALARM_POSITION", 0);
        AlarmDetailsActivity a = Robolectric.buildActivity(AlarmDetailsActivity.class, intent).setup().get();
        idle();
        // Recomputes the zone because setup takes real time, putting local time back at 10:00:30
        // for the time and day asserts.
        fixTheClockAtTen();
        return a;
    }

    private static long saveGym(AlarmDetailsActivity a) {
        setTime(a, 6, 45);
        // The child index is the Calendar value minus one, here 2 for Tuesday.
        click(((ViewGroup) a.findViewById(R.id.day_selector)).getChildAt(Calendar.TUESDAY - 1));
        click(((ViewGroup) a.findViewById(R.id.day_selector)).getChildAt(Calendar.THURSDAY - 1));
        name(a, "Gym");
        pick(a, R.id.alarm_sound_type_container, "Music");
        pick(a, R.id.alarm_snooze_duration, "5 minutes");
        pick(a, R.id.alarm_clock_type_container, "Analog");
        return save(a);
    }

    private static long save(Activity a) {
        // Granting first makes the save skip the permission request and dialog path.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.save_alarm));
        // For an edit this returns -1, as INSERTED_ALARM_ID is then unset.
        return shadowOf(a).getResultIntent().getLongExtra("INSERTED_ALARM_ID", -1);
    }

    // Taps the option labelled so in its dialog and OK; returns the option that was checked
    private static String pick(Activity a, int option, String label) {
        click(a.findViewById(option));
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup list = d.findViewById(R.id.radio_list);
        String checked = null;
        View picked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            CustomRadioButton row = (CustomRadioButton) list.getChildAt(i);
            // Child 1 is the label and child 0 the radio, in the order CustomRadioButton adds
            // them.
            String text = ((TextView) row.getChildAt(1)).getText().toString();
            if (row.radio.isChecked()) checked = text;
            if (text.equals(label)) picked = row;
        }
        // A label matching no row taps nothing, so OK keeps the current choice.
        if (picked != null) click(picked);
        click(d.findViewById(R.id.ok_button));
        return checked;
    }

    // Types the name in its dialog and OK; returns the name the dialog showed
    private static String name(Activity a, String name) {
        click(a.findViewById(R.id.alarm_details_name_container));
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.edit_text);
        String shown = edit.getText().toString();
        edit.setText(name);
        click(d.findViewById(R.id.ok_button));
        return shown;
    }

    private String stored(long id) {
        Alarm s = db.getAlarm(id);
        return s.label + " " + s.soundType + " " + s.snoozeDuration + " " + s.clockType + " " + s.enabled
                + " " + s.daysToString() + " " + s.hour + ":" + s.minute;
    }

    private int onlyDay(long id) {
        List<Boolean> days = db.getAlarm(id).getDays();
        // Equal first and last index of true means at most one day is set.
        assertEquals(days.indexOf(true), days.lastIndexOf(true));
        return days.indexOf(true);
    }

    private long nextTueOrThu(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Seconds are zeroed but milliseconds remain; dividing by 1000 on return drops them.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, minute, 0);
        // The loop steps forward before testing, so it starts from tomorrow. At 10:00:30 both 6:45
        // and 7:05 have already passed today.
        do c.add(Calendar.DATE, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY);
        return c.getTimeInMillis() / 1000;
    }

    private List<ScheduledAlarm> scheduled() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private long scheduledAt(long id) {
        for (ScheduledAlarm s : scheduled())
            if (shadowOf(s.operation).getSavedIntent().getLongExtra("alarm_model_id", 0) == id)
                return s.getTriggerAtMs();
        return -1;
    }

    private static String text(Object in, int id) {
        // An activity is searched from its decor view, which also covers views outside its content
        // layout.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void setTime(Activity a, int hour, int minute) {
        TimePicker picker = a.findViewById(R.id.alarm_details_time_picker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        idle();
    }

    private static void click(View v) {
        // performClick returns true only when a click listener ran, so an unwired view fails here.
        assertTrue(v.performClick());
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
