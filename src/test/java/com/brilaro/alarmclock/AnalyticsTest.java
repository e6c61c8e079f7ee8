/*
 * Checks that app start-up sends analytics hits and installs a crash handler, by counting matching
 * lines in the log. Start-up replaces the default uncaught-exception handler, so the original is
 * saved once per class and put back after each test. That keeps one test's handler from staying in
 * place for later tests.
 */
package com.brilaro.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics and crash reporting as set up at start; hits are read from the stand-in Tracker's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static Thread.UncaughtExceptionHandler before;

    @BeforeClass
    public static void keepHandler() {
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void startReportsListScreenAndAddAlarmEvent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one screen-view hit for the list screen is expected once its start has been
        // idled.
        assertEquals(1, hits("type=screenview", "screen=AlarmListScreen"));

        list.findViewById(R.id.add_alarms).performClick();
        assertEquals(1, hits("type=event", "category=AlarmListAct", "action=AddNewAlarm", "label=AddNew"));
    }

    @Test
    public void uncaughtExceptionReachesCrashReporting() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException crash = new IllegalStateException("boom");
        // Calls the installed handler directly, so no thread really dies.
        handler.uncaughtException(Thread.currentThread(), crash);

        // At least one fatal exception hit that names the exception is required; extra copies do
        // not fail the test.
        assertTrue(hits("type=exception", "fatal=true", "description=" + crash) >= 1);
        // Reads the first CrashReporter log entry, which must carry the same throwable object and
        // mention the package name; with no entry, `get(0)` throws.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("CrashReporter").get(0);
        assertSame(crash, report.throwable);
        assertTrue(report.msg.contains(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /**
     * Counts GAv4 log lines that start with "Hit for " and contain every given part; with no
     * parts, it counts every hit line.
     */
    private static int hits(String... parts) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            boolean all = item.msg.startsWith("Hit for ");
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            count += all ? 1 : 0;
        }
        return count;
    }
}
