/*
 * Robolectric tests take an alarm from its scheduled pending intent through AlarmService to the
 * ringing screen it starts, act on that screen, and check sound, vibration, stored state, the next
 * AlarmManager entry and the count of AlarmsChangedEvent posts. setUp fixes the default zone to
 * UTC, makes sure an alarm sound exists and is playable in the shadow media player, records every
 * MediaPlayer created and registers the test on the shared bus; tearDown undoes the bus
 * registration and the zone. Every ringing test goes through fire() and start(): schedule, remove
 * the system entry, run the service, then build the activity it launched.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {
    /**
     * Given a playable shadow media entry below, and set as the system alarm sound when no default
     * exists.
     */
    private static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Players in creation order; tests read the first one or the most recent one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private AlarmManager alarmManager;
    private AlarmDatabase db;
    /**
     * Counted by onAlarmsChanged; each test runs on a fresh instance, so it starts at 0.
     */
    private int events;

    @Before
    public void setUp() {
        // UTC: no daylight-saving hour between now and the next alarm
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The host has no default alarm sound and no media: give it one that plays
        if (DateTimeUtils.isNullOrEmpty(DateTimeUtils.getDefaultRingtoneUriString(app))) {
            Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, TONE.toString());
        }
        // MediaInfo takes a 60-second duration and no preparation delay, so the player can start
        // at once and keeps playing while the tests run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, TONE), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records each MediaPlayer the screens create, so tests can check whether it plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        db = new AlarmDatabase(app);
        // Needed for onAlarmsChanged to receive the events counted below.
        AlarmBusHolder.getBus().register(this);
    }

    @After
    public void tearDown() {
        AlarmBusHolder.getBus().unregister(this);
        TimeZone.setDefault(zone);
    }

    @Subscribe
    public void onAlarmsChanged(AlarmsChangedEvent event) {
        events++;
    }

    @Test
    public void firingWeekdaysRingsOnTheSwipeScreenAndASwipeDismissesItToTheNextWeekday() {
        DismissSwipeASA screen = fire(db.getAlarm(1), DismissSwipeASA.class);
        // Clock type 1001: analog, with its second hand
        assertNull(screen.findViewById(R.id.tv_time));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_second).getVisibility());
        assertEquals("WEEKDAYS", text(screen, R.id.tv_name));
        // The expected date uses the default locale, as the screen is checked against it.
        assertEquals(new SimpleDateFormat("EEEE, MMMM d").format(new Date()), text(screen, R.id.tv_date));
        MediaPlayer player = players.get(0);
        assertEquals(TONE, shadowOf(player).getSourceUri());
        assertTrue(player.isPlaying());
        assertTrue(vibrating());

        swipe(screen);
        assertTrue(screen.isFinishing());
        assertFalse(player.isPlaying());
        // END state means the player was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(vibrating());
        // Exactly one change event, and the weekly alarm stays on with its next weekday entry.
        assertEquals(1, events);
        assertTrue(db.getAlarm(1).enabled);
        assertScheduledAt(nextWeekdayAt730(), 1000);
    }

    @Test
    public void snoozeTextStopsTheSoundAndSchedulesTheAlarmAfterItsSnoozeDuration() {
        DismissSwipeASA screen = fire(db.getAlarm(1), DismissSwipeASA.class);
        // Tapping the snooze text ends the screen much as a swipe does, but snoozes instead of
        // dismissing.
        screen.findViewById(R.id.tv_snooze).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(players.get(0).isPlaying());
        // WEEKDAYS snoozes for 2 minutes
        assertScheduledAt(System.currentTimeMillis() + 2 * 60000, 5000);
        assertEquals(1, events);
    }

    @Test
    public void aOneOffAlarmIsOffAfterItsDismissal() {
        Alarm once = db.getAlarm(1);
        once.weekly = false; // not weekly
        once.vibrate = false; // no vibration
        for (int i = 0; i < 7; i++) {
            // Only day index 3 is set, so the dismissal below leaves no unmarked day.
            once.setDay(i, i == 3);
        }
        DismissSwipeASA screen = fire(once, DismissSwipeASA.class);
        assertFalse(vibrating());
        swipe(screen);
        Alarm stored = db.getAlarm(1);
        assertFalse(stored.enabled);
        // The dismissed day is marked done, the alarm is off, and nothing is scheduled.
        assertTrue(stored.isDayMarked(3));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void dismissButtonScreenShowsNameAndTimeAndDismissesOnItsButton() {
        // Rewrites the classname of every target row so the service launches the button screen
        // instead of the swipe screen.
        db.getWritableDatabase().execSQL("UPDATE target SET classname = '" + DismissButtonASA.class.getName() + "'");
        DismissButtonASA screen = fire(db.getAlarm(1), DismissButtonASA.class);
        assertEquals("WEEKDAYS", text(screen, R.id.alarm_screen_name));
        // This screen pads the hour to two digits.
        assertEquals("07 : 30", text(screen, R.id.alarm_screen_time));
        assertTrue(players.get(0).isPlaying());
        screen.findViewById(R.id.alarm_screen_button).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(players.get(0).isPlaying());
        assertScheduledAt(nextWeekdayAt730(), 1000);
    }

    @Test
    public void digitalClockKeepsTimeAndTheScreenFollowsTheDisplayPrefs() {
        // Hour format 1 with the date and the seconds hidden.
        app.getSharedPreferences("PrefsForAlarm", 0).edit().putInt("AlarmHourFormat", 1)
                .putBoolean("AlarmShowDate", false).putBoolean("AlarmShowSeconds", false).commit();
        Alarm alarm = db.getAlarm(1);
        // Built with this type, the screen has a tv_time view and no analog clock view, as the
        // asserts below check.
        alarm.clockType = 1000;
        DismissSwipeASA digital = fire(alarm, DismissSwipeASA.class);
        assertNull(digital.findViewById(R.id.analog_clock));
        assertEquals(View.GONE, digital.findViewById(R.id.tv_date).getVisibility());
        TextView time = digital.findViewById(R.id.tv_time);
        // Clearing the text means a match below proves the clock rewrote it during the idle
        // second.
        time.setText("");
        String before = DateTimeUtils2.formatTime24h(new Date());
        idleUntil(SystemClock.uptimeMillis() + 1000);
        String after = DateTimeUtils2.formatTime24h(new Date());
        // Either minute is accepted, since the second may cross a minute boundary.
        assertTrue(time.getText() + " at " + after, time.getText().toString().matches(before + "|" + after));

        alarm.clockType = 1001;
        // With seconds turned off, the analog clock hides its second hand.
        assertEquals(View.GONE, fire(alarm, DismissSwipeASA.class).findViewById(R.id.iv_second).getVisibility());
    }

    @Test
    public void autoSnoozeAndAutoDismissActAfterTheirMinutes() {
        // WEEKDAYS snoozes itself after 2 minutes
        long start = SystemClock.uptimeMillis();
        // Not finished one second before two minutes of uptime, finished at two minutes.
        assertFinishesAt(fire(db.getAlarm(1), DismissSwipeASA.class), start + 120000);
        assertScheduledAt(System.currentTimeMillis() + 2 * 60000, 5000);

        Alarm alarm = db.getAlarm(1);
        // Auto-snooze 0 turns it off, so the one-minute auto-dismiss acts instead.
        alarm.autoSnoozeAfter = 0;
        alarm.autoDismissAfter = 1;
        start = SystemClock.uptimeMillis();
        assertFinishesAt(fire(alarm, DismissSwipeASA.class), start + 60000);
        assertScheduledAt(nextWeekdayAt730(), 1000);

        alarm.autoDismissAfter = 0; // 0 = never
        DismissSwipeASA screen = fire(alarm, DismissSwipeASA.class);
        // Five idle minutes pass and the screen is still ringing.
        idleUntil(SystemClock.uptimeMillis() + 5 * 60000);
        assertFalse(screen.isFinishing());
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void aPreviewFromTheDetailsScreenRingsAndEndsWithoutChangingAnythingStored() {
        // A JSON snapshot, so that any stored field changed by a preview fails the final
        // comparison.
        String stored = Alarm.toJson(db.getAlarm(1));
        Intent open = new Intent(app, AlarmDetailsActivity.class).putExtra("ALARM_ID", 1L);
        AlarmDetailsActivity details = Robolectric.buildActivity(AlarmDetailsActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the preview twice, ending it once by snoozing and once by swiping.
        for (boolean snooze : new boolean[] {true, false}) {
            details.findViewById(R.id.preview_alarm).performClick();
            // The details click starts the ringing screen itself; no service is run here.
            DismissSwipeASA screen = start(DismissSwipeASA.class);
            MediaPlayer player = players.get(players.size() - 1);
            assertTrue(player.isPlaying());
            if (snooze) {
                screen.findViewById(R.id.tv_snooze).performClick();
            } else {
                swipe(screen);
            }
            assertTrue(screen.isFinishing());
            assertFalse(player.isPlaying());
        }
        assertEquals(stored, Alarm.toJson(db.getAlarm(1)));
        // Neither ending left an AlarmManager entry.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    /** Enables the alarm and fires its scheduled pending intent as the system would. */
    private <T extends Activity> T fire(Alarm alarm, Class<T> screen) {
        alarm.enabled = true;
        AlarmManagerHelper.scheduleAlarm(app, alarm, false);
        // Peeks at the entry that scheduleAlarm just registered.
        ScheduledAlarm scheduled = shadowOf(alarmManager).peekNextScheduledAlarm();
        alarmManager.cancel(scheduled.operation); // a fired alarm leaves the system's list
        Intent saved = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), saved.getComponent().getClassName());
        // create() then onStartCommand with flags 0 and start id 1, as the system would deliver
        // the pending intent.
        Robolectric.buildService(AlarmService.class, saved).create().startCommand(0, 1);
        return start(screen);
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Takes the next started activity off the queue and fails if it is not the expected
        // screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the screen posted during setup, such as its clock updates.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A slow drag (no fling) from the left edge to the right. */
    private static void swipe(Activity screen) {
        // Past the edge: DismissSwipeASA keeps the width of the display it first met in this JVM
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Moves x from 2% of the width to 152%, reached at step 9; step 10 lifts at the same
            // x. Example: with a width of 480 it runs from 9.6 to 729.6 pixels.
            float x = width * (0.02f + 1.5f * Math.min(i, 9) / 9);
            // Events are one second apart, which keeps the drag slow enough not to count as a
            // fling; y stays at 5.
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 1000, action, x, 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertFinishesAt(Activity screen, long uptime) {
        // Idles to one second before the deadline and expects the screen still open, then idles to
        // the deadline and expects it finishing.
        idleUntil(uptime - 1000);
        assertFalse(screen.isFinishing());
        idleUntil(uptime);
        assertTrue(screen.isFinishing());
    }

    private static void idleUntil(long uptime) {
        // Advances the main looper's clock by the gap to the given uptime, running every task due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private void assertScheduledAt(long expected, long slack) {
        long at = shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs();
        // Compares the next registered trigger with the expected time within the given slack, and
        // prints both as dates on failure.
        assertTrue(new Date(at) + " vs " + new Date(expected), Math.abs(at - expected) < slack);
    }

    private static long nextWeekdayAt730() {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 7, 30, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Example: on Saturday at 06:00, today's 07:30 is a Saturday, so days are added past
        // Sunday to Monday 07:30.
        while (c.getTimeInMillis() <= now || c.get(Calendar.DAY_OF_WEEK) % 7 < 2) { // not Sat (7) or Sun (1)
            c.add(Calendar.DATE, 1);
        }
        return c.getTimeInMillis();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
