/*
 * Robolectric tests of AlarmManagerHelper reshape the stored alarm with id 1 and check both what
 * computeNextAlarm returns and what reaches the shadow AlarmManager. setUp records today's weekday
 * index, with Sunday as 0, so alarm() and day() can name days as offsets from today. assertAt
 * rebuilds the expected instant that many days ahead and ignores sub-second parts. Some tests also
 * go through AlarmDatabase, AlarmService and the boot broadcast so that scheduling is checked from
 * end to end.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import unnamed.Alarm;
import unnamed.AlarmDatabase;
import unnamed.NextAlarmInfo;

/**
 * The scheduler: computeNextAlarm's rules and what reaches AlarmManager. Days are offsets from
 * today at 12:00, so this holds on any day; UTC keeps daylight saving out of the week arithmetic.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagerHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the AlarmManager the helper reaches through the same application context.
     */
    private final ShadowAlarmManager system = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final AlarmDatabase db = new AlarmDatabase(app);
    private TimeZone zone;
    private int today;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Index from 0 to 6, matching the alarm_day extras and the Alarm day indices used below.
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void nextTimeFollowsDaysMarksAndSkipTimestamp() {
        // Days one and three after today at noon: the first result is tomorrow, marking tomorrow
        // done moves it to day three, and marking both leaves no next time.
        Alarm a = alarm(1, 3);
        NextAlarmInfo next = AlarmManagerHelper.computeNextAlarm(a);
        assertAt(next.nextTime, 1, 12);
        assertEquals(day(1), next.day);
        a.setDayMark(day(1), true);
        assertAt(AlarmManagerHelper.computeNextAlarm(a).nextTime, 3, 12);
        a.setDayMark(day(3), true);
        assertFalse(AlarmManagerHelper.computeNextAlarm(a).hasNextTime());

        a = alarm(1);
        // A skip time one second past tomorrow's noon skips that occurrence, so the next is the
        // same weekday a week later, eight days out.
        a.skipTimestamp = AlarmManagerHelper.computeNextAlarm(a).nextTime + 1000;
        assertAt(AlarmManagerHelper.computeNextAlarm(a).nextTime, 8, 12);
        // Set for today at hour 0, which has always passed already, so the next occurrence is
        // seven days ahead at midnight.
        a = alarm(0);
        a.hour = 0;
        assertAt(AlarmManagerHelper.computeNextAlarm(a).nextTime, 7, 0);
        // With no day set there is no next time.
        assertFalse(AlarmManagerHelper.computeNextAlarm(alarm()).hasNextTime());
    }

    @Test
    public void nextTimeOfASnoozedAlarmIsItsSnoozeTime() {
        Alarm a = alarm(3);
        // A snooze five minutes ahead wins over the alarm's only day, three days out.
        a.snoozeTimestamp = System.currentTimeMillis() + 5 * 60000;
        NextAlarmInfo next = AlarmManagerHelper.computeNextAlarm(a);
        assertEquals(a.snoozeTimestamp, next.nextTime);
        // The reported day is today, not the alarm's own day.
        assertEquals(today, next.day);
        assertTrue(next.remainingText, next.remainingText.endsWith(" (snooze)"));
        // A snooze time already past rings now
        a.snoozeTimestamp = 1;
        long before = System.currentTimeMillis();
        // Only a lower bound is checked, since the helper reads the clock itself.
        assertTrue(AlarmManagerHelper.computeNextAlarm(a).nextTime >= before);
    }

    @Test
    public void enabledAlarmIsHandedToAlarmManagerForItsNextDayAndTime() {
        Alarm a = alarm(2);
        a.setDayMark(day(2), true);
        // As the list's switch and the details' save do: marks cleared
        AlarmManagerHelper.scheduleAlarm(app, a, true);
        // only() fails unless exactly one alarm is registered.
        ScheduledAlarm s = only();
        assertAt(s.getTriggerAtMs(), 2, 12);
        Intent fired = shadowOf(s.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), fired.getComponent().getClassName());
        // The intent must resolve to a service declared for the app.
        assertNotNull(app.getPackageManager().resolveService(fired, 0));
        assertEquals(1, fired.getLongExtra("alarm_model_id", 0));
        // The day extra matches the scheduled day, two days after today.
        assertEquals(day(2), fired.getIntExtra("alarm_day", -1));
    }

    @Test
    public void disabledOrDaylessAlarmIsCancelled() {
        Alarm a = alarm(1);
        // First registers the alarm, then the disabled reschedule removes it.
        AlarmManagerHelper.scheduleAlarm(app, a, false);
        a.enabled = false;
        AlarmManagerHelper.scheduleAlarm(app, a, false);
        assertTrue(system.getScheduledAlarms().isEmpty());

        a.enabled = true;
        AlarmManagerHelper.scheduleAlarm(app, a, false);
        // cancelAlarm removes an alarm that an enabled schedule call registered.
        AlarmManagerHelper.cancelAlarm(app, a);
        assertTrue(system.getScheduledAlarms().isEmpty());
        // An enabled alarm with no days registers nothing.
        AlarmManagerHelper.scheduleAlarm(app, alarm(), false);
        assertTrue(system.getScheduledAlarms().isEmpty());
    }

    @Test
    public void snoozedAlarmFiresAtItsSnoozeTime() {
        Alarm a = alarm(1);
        // A five-minute snooze duration, so snoozeAlarm below must schedule it five minutes from
        // now.
        a.snoozeDuration = 5;
        AlarmManagerHelper.scheduleAlarm(app, a, false);
        // It goes off: the service opens the target's screen, which snoozes
        Intent fired = shadowOf(only().operation).getSavedIntent();
        // Running the service with the fired intent makes it start the alarm's screen, which is
        // read back next.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissSwipeASA.class.getName(), screen.getComponent().getClassName());
        long before = System.currentTimeMillis();
        AlarmManagerHelper.snoozeAlarm(app, screen);
        long after = System.currentTimeMillis();

        ScheduledAlarm s = only();
        long snoozeAt = db.getAlarm(1).snoozeTimestamp;
        assertEquals(snoozeAt, s.getTriggerAtMs());
        // The stored snooze time lies five minutes after some moment within the snoozeAlarm call.
        assertTrue(snoozeAt >= before + 5 * 60000 && snoozeAt <= after + 5 * 60000);
        // The snoozed entry keeps the original day extra.
        assertEquals(day(1), shadowOf(s.operation).getSavedIntent().getIntExtra("alarm_day", -1));
    }

    @Test
    public void dismissMarksOneTimeDaysAndSkipMovesWeeklyOnesAWeek() {
        Alarm a = alarm(1, 3);
        a.weekly = false;
        db.updateAlarm(a);
        // Dismissing the day-one occurrence of a one-off alarm marks that day and keeps the alarm
        // on for day three.
        AlarmManagerHelper.updateAndSchedule(a, day(1), System.currentTimeMillis());
        Alarm stored = db.getAlarm(1);
        assertTrue(stored.isDayMarked(day(1)) && stored.enabled);
        assertAt(only().getTriggerAtMs(), 3, 12);
        // Dismissing its last unmarked day turns the alarm off and leaves nothing scheduled.
        AlarmManagerHelper.updateAndSchedule(stored, day(3), System.currentTimeMillis());
        assertFalse(db.getAlarm(1).enabled);
        assertTrue(system.getScheduledAlarms().isEmpty());

        // Skipping the next alarm of a weekly one (the list's next-alarm row)
        a = alarm(1);
        // For a weekly alarm the skip moves to the same weekday a week later, eight days out,
        // without marking the day.
        AlarmManagerHelper.rescheduleFromInfo(AlarmManagerHelper.computeNextAlarm(a));
        assertAt(only().getTriggerAtMs(), 8, 12);
        assertFalse(db.getAlarm(1).isDayMarked(day(1)));
    }

    @Test
    public void bootBroadcastSchedulesEveryEnabledAlarmAgain() {
        for (Alarm a : db.getAllAlarms()) {
            a.enabled = true;
            db.updateAlarm(a);
        }
        Alarm off = alarm(1);
        off.enabled = false;
        // Stored disabled, so the boot broadcast must not add a third entry.
        db.insertAlarm(off);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, system.getScheduledAlarms().size());
        for (ScheduledAlarm s : system.getScheduledAlarms()) {
            long id = shadowOf(s.operation).getSavedIntent().getLongExtra("alarm_model_id", 0);
            long expected = AlarmManagerHelper.computeNextAlarm(db.getAlarm(id)).nextTime;
            // Compared in whole seconds, because the test recomputes the next time at a later
            // moment than the receiver did.
            assertEquals(expected / 1000, s.getTriggerAtMs() / 1000);
        }
    }

    // The stored WEEKDAYS alarm, enabled and weekly at 12:00 on the given days after today
    private Alarm alarm(int... offsets) {
        Alarm a = db.getAlarm(1);
        for (int i = 0; i < 7; i++) {
            a.setDay(i, false);
        }
        for (int offset : offsets) {
            a.setDay(day(offset), true);
        }
        // Clears marks left by earlier changes, so every chosen day counts.
        a.resetDayMarks();
        a.hour = 12;
        a.minute = 0;
        a.enabled = true;
        a.weekly = true;
        return a;
    }

    private int day(int offset) {
        // Wraps past Saturday: with today at 6 and an offset of 1 the result is 0, Sunday.
        return (today + offset) % 7;
    }

    private ScheduledAlarm only() {
        assertEquals(1, system.getScheduledAlarms().size());
        return system.getScheduledAlarms().get(0);
    }

    private static void assertAt(long time, int daysAfterToday, int hour) {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, daysAfterToday);
        expected.set(Calendar.HOUR_OF_DAY, hour);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // The time is cut down to whole seconds, so 12:00:00.750 counts as 12:00:00.000; the
        // message shows the expected date.
        assertEquals(expected.getTime().toString(), expected.getTimeInMillis(), time - time % 1000);
    }
}
