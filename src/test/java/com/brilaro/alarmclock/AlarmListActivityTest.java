/*
 * Robolectric tests drive the alarm list screen the way a user would, by starting it through the
 * entry activity and then clicking its switches, rows, header and buttons. start() builds the
 * entry activity, advances the main looper, takes the intent it started and builds the list
 * activity from that intent. layout() then forces a measure and layout pass so the RecyclerView
 * has child views that row() can search by their name text. Each assertion ties what the views
 * show to what AlarmDatabase holds and what the shadow AlarmManager has registered. Expected
 * header texts are rebuilt in the test from times read just before and after the click.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.Alarm;
import unnamed.AlarmBusHolder;
import unnamed.AlarmDatabase;
import unnamed.AlarmsChangedEvent;

/** The alarm list screen, started as the app starts it and driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); it stays null when a test fails before then, which is why tearDown checks
     * it.
     */
    private ActivityController<AlarmListActivity> controller;
    private AlarmListActivity list;

    @After
    public void tearDown() {
        // The bus is process-wide: leave no screen registered on it
        if (controller != null) controller.pause().stop().destroy();
    }

    private void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the entry activity 1600 ms of main-looper time; the assertion below fails if it
        // has not started the list screen by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmListActivity.class.getName(), next.getComponent().getClassName());
        // The list is built from the very intent the entry screen sent, so any extras it carries
        // reach the list.
        controller = Robolectric.buildActivity(AlarmListActivity.class, next).setup();
        list = controller.get();
        // Without a layout pass the RecyclerView has no attached children, and row() would find
        // nothing.
        layout();
    }

    /**
     * Runs pending main-looper work first so adapter updates are applied, then measures and lays
     * out the decor view at its current size with EXACTLY specs, so the RecyclerView binds and
     * attaches rows for the new data.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = list.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    private RecyclerView rows() {
        return (RecyclerView) list.findViewById(R.id.rv_alarms_list);
    }

    /**
     * Only attached child views are searched; a null result means no visible row has that name,
     * which the delete test relies on.
     */
    private View row(String name) {
        RecyclerView rv = rows();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(text(row, R.id.tv_alarm_name))) return row;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String shown(int id) {
        return text(list.getWindow().getDecorView(), id);
    }

    /**
     * Opens a new AlarmDatabase on each call, so it reads the stored state after the screen's
     * changes; returns null when no label matches.
     */
    private Alarm stored(String name) {
        for (Alarm a : new AlarmDatabase(app).getAllAlarms()) {
            if (name.equals(a.label)) return a;
        }
        return null;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Next Mon-Fri 07:30 strictly after the given Calendar (seconds 0). */
    private static Calendar nextWeekday(Calendar after) {
        // Works on a clone so the caller's Calendar, such as the first occurrence in the skip
        // test, stays unchanged.
        Calendar c = (Calendar) after.clone();
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Example: after is a Friday at 08:00, so Friday 07:30 is not after it; one day is added
        // to reach Saturday, Sunday is skipped, and Monday 07:30 is returned. If after is Friday
        // 07:00, Friday 07:30 itself is returned.
        while (!c.after(after) || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c;
    }

    /**
     * An occurrence on today's day of year shows the time alone; any other day gets the full
     * weekday name first, for example "Monday 7 : 30 AM", formatted in the default locale.
     */
    private static String dateText(Calendar when) {
        boolean today = when.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return (today ? "" : new SimpleDateFormat("EEEE ").format(when.getTime())) + "7 : 30 AM";
    }

    private static String left(long span) {
        // Truncates the span to whole days, hours and minutes. Example: 90,061,000 ms is 1 day
        // with a 3,661,000 ms remainder, which is 1 hour and 61,000 ms, so 1 minute, giving "1 day
        // 1 hour 1 minute".
        long d = span / 86400000L, h = span % 86400000L / 3600000L, m = span % 3600000L / 60000L;
        String s = (d > 0 ? d + " day" + (d == 1 ? " " : "s ") : "") + (h > 0 ? h + " hour" + (h == 1 ? " " : "s ") : "")
                + (m > 0 ? m + " minute" + (m == 1 ? "" : "s") : "");
        // Zero parts are left out; trim drops the trailing space left when the minute count is 0.
        return s.trim();
    }

    private void assertHeader(Calendar when, long before, long after) {
        assertEquals(View.VISIBLE, list.findViewById(R.id.next_alarm_container).getVisibility());
        assertEquals(dateText(when), shown(R.id.next_text_date));
        String left = shown(R.id.next_text_remaining);
        long at = when.getTimeInMillis();
        // The screen worked out the remaining time at some moment between before and after. Two
        // texts are accepted: the one for at - after, and the one for a span wider than at -
        // before by the click's duration plus one second, so a minute boundary crossed during the
        // click does not fail the test.
        assertTrue(left, left.equals(left(at - after)) || left.equals(left(at + 1000 + after - 2 * before)));
    }

    private void assertNoAlarmHeader() {
        // The none string is still set on the date view even though its container is GONE.
        assertEquals(app.getString(R.string.next_alarm_none), shown(R.id.next_text_date));
        assertEquals(View.GONE, list.findViewById(R.id.next_alarm_container).getVisibility());
    }

    private long switchWeekdaysOn() {
        // Read before the click and returned as the lower time bound for assertHeader.
        long before = System.currentTimeMillis();
        row("WEEKDAYS").findViewById(R.id.sw_alarm_enabled).performClick();
        layout();
        return before;
    }

    @Test
    public void listShowsTheTwoDefaultAlarms() {
        start();
        // Both defaults fit on screen, so the child count equals the stored alarm count.
        assertEquals(2, rows().getChildCount());
        View weekdays = row("WEEKDAYS"), weekend = row("WEEKEND");
        assertEquals("7 : 30", text(weekdays, R.id.tv_alarm_time));
        assertEquals("AM", text(weekdays, R.id.tv_alarm_ampm));
        assertEquals("Mon Tue Wed Thu Fri", text(weekdays, R.id.tv_alarm_days));
        assertEquals("9 : 00", text(weekend, R.id.tv_alarm_time));
        assertEquals("Sun Sat", text(weekend, R.id.tv_alarm_days));
        // The defaults start switched off, so the header shows no alarm.
        assertFalse(((Checkable) weekdays.findViewById(R.id.sw_alarm_enabled)).isChecked());
        assertNoAlarmHeader();
    }

    @Test
    public void switchingWeekdaysOnSchedulesItAndTheHeaderShowsIt() {
        start();
        long before = switchWeekdaysOn();
        long after = System.currentTimeMillis();
        // Computed after the click and strictly after now, matching the occurrence the screen
        // should pick.
        Calendar when = nextWeekday(Calendar.getInstance());

        Alarm weekdays = stored("WEEKDAYS");
        assertTrue(weekdays.enabled);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().peekNextScheduledAlarm();
        long offset = scheduled.getTriggerAtMs() - when.getTimeInMillis();
        // The trigger may fall up to one second after 07:30:00, but never before it.
        assertTrue("off by " + offset, offset >= 0 && offset < 1000);
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        assertEquals(weekdays.getId(), fired.getLongExtra("alarm_model_id", 0));
        // The day extra is DAY_OF_WEEK - 1, so Sunday is 0 and Saturday is 6.
        assertEquals(when.get(Calendar.DAY_OF_WEEK) - 1, fired.getIntExtra("alarm_day", -1));

        assertHeader(when, before, after);
        // The label is shown for an enabled alarm; the switch-off test checks that it is GONE
        // again.
        assertEquals(View.VISIBLE, row("WEEKDAYS").findViewById(R.id.tv_alarm_label).getVisibility());
    }

    @Test
    public void switchingItOffCancelsItAndTheHeaderSaysNoAlarm() {
        start();
        switchWeekdaysOn();
        // A second click on the same switch turns the alarm back off.
        row("WEEKDAYS").findViewById(R.id.sw_alarm_enabled).performClick();
        layout();

        assertFalse(stored("WEEKDAYS").enabled);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNoAlarmHeader();
        assertEquals(View.GONE, row("WEEKDAYS").findViewById(R.id.tv_alarm_label).getVisibility());
    }

    @Test
    public void tappingARowOpensDetailsForThatAlarm() {
        start();
        View weekdays = row("WEEKDAYS");
        weekdays.performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(stored("WEEKDAYS").getId(), details.getLongExtra("ALARM_ID", 0));
        // The default of -2 keeps a missing extra distinct from the -1 that the add button sends.
        assertEquals(rows().getChildAdapterPosition(weekdays), details.getIntExtra("ALARM_POSITION", -2));
    }

    @Test
    public void addButtonOpensDetailsForANewAlarm() {
        start();
        list.findViewById(R.id.add_alarms).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
        // An id and a position of -1 ask the details screen for a new alarm.
        assertEquals(-1, details.getLongExtra("ALARM_ID", 0));
        assertEquals(-1, details.getIntExtra("ALARM_POSITION", 0));
    }

    @Test
    public void deletingARowRemovesItFromScreenDatabaseAndSchedule() {
        start();
        switchWeekdaysOn();
        long id = stored("WEEKDAYS").getId();
        row("WEEKDAYS").findViewById(R.id.tv_alarm_delete).performClick();
        // Lets delayed main-looper work up to one second run before the views are laid out again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout();

        // The adapter count checks the data, and row() checks that no view still shows the alarm.
        assertEquals(1, rows().getAdapter().getItemCount());
        assertNull(row("WEEKDAYS"));
        assertNull(new AlarmDatabase(app).getAlarm(id));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNoAlarmHeader();
    }

    @Test
    public void tappingTheHeaderSkipsToTheFollowingOccurrence() {
        start();
        switchWeekdaysOn();
        Calendar first = nextWeekday(Calendar.getInstance());

        long before = System.currentTimeMillis();
        list.findViewById(R.id.next_alarm_container).performClick();
        layout();
        long after = System.currentTimeMillis();

        // Skipping moves the header to the weekday after the first occurrence.
        Calendar second = nextWeekday(first);
        assertHeader(second, before, after);
        long offset = alarms().peekNextScheduledAlarm().getTriggerAtMs() - second.getTimeInMillis();
        assertTrue("off by " + offset, offset >= 0 && offset < 1000);
        // Skipping a weekly alarm leaves it enabled, unlike the one-off case at the end of this
        // file.
        assertTrue(stored("WEEKDAYS").enabled);
    }

    @Test
    public void headerFollowsAlarmsChangedEventsWhileShown() {
        start();
        AlarmDatabase db = new AlarmDatabase(app);
        Alarm weekdays = stored("WEEKDAYS");
        weekdays.enabled = true;
        // The alarm is written straight to the database without a bus post, so the header has not
        // changed yet.
        db.updateAlarm(weekdays);
        assertNoAlarmHeader();

        long before = System.currentTimeMillis();
        AlarmBusHolder.getBus().post(new AlarmsChangedEvent());
        layout();
        assertHeader(nextWeekday(Calendar.getInstance()), before, System.currentTimeMillis());

        // Paused, the screen is off the bus; resuming reloads anyway
        controller.pause();
        weekdays.enabled = false;
        db.updateAlarm(weekdays);
        AlarmBusHolder.getBus().post(new AlarmsChangedEvent());
        // Still visible, so the paused screen ignored the event.
        assertEquals(View.VISIBLE, list.findViewById(R.id.next_alarm_container).getVisibility());
        controller.resume();
        layout();
        assertNoAlarmHeader();
    }

    @Test
    public void twentyFourHourFormatAndSkippingTheLastDayOfAOneOffAlarm() {
        // With this preference set to 1 the rows show "07:30" and hide AM/PM, as asserted below.
        app.getSharedPreferences("PrefsForAlarm", 0).edit().putInt("AlarmHourFormat", 1).commit();
        // WEEKDAYS made one-off (not weekly) on the single next weekday
        Alarm weekdays = stored("WEEKDAYS");
        Calendar when = nextWeekday(Calendar.getInstance());
        // Exactly one day is set, on the index of the next weekday occurrence.
        for (int i = 0; i < 7; i++) weekdays.setDay(i, i == when.get(Calendar.DAY_OF_WEEK) - 1);
        weekdays.weekly = false;
        new AlarmDatabase(app).updateAlarm(weekdays);
        // Started only after the alarm is stored, so the list loads the changed alarm.
        start();
        assertEquals("07:30", text(row("WEEKDAYS"), R.id.tv_alarm_time));
        assertEquals(View.GONE, row("WEEKDAYS").findViewById(R.id.tv_alarm_ampm).getVisibility());

        switchWeekdaysOn();
        String date = shown(R.id.next_text_date);
        // Only the ending is checked, since a weekday name may come before the time.
        assertTrue(date, date.endsWith("07:30"));
        list.findViewById(R.id.next_alarm_container).performClick();
        layout();

        // Its only day is marked done, so the alarm switches itself off
        Alarm skipped = stored("WEEKDAYS");
        assertFalse(skipped.enabled);
        assertTrue(skipped.isDayMarked(when.get(Calendar.DAY_OF_WEEK) - 1));
        assertNoAlarmHeader();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(((Checkable) row("WEEKDAYS").findViewById(R.id.sw_alarm_enabled)).isChecked());
    }
}
