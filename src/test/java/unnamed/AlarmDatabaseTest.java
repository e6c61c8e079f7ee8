/*
 * Runs on Robolectric's application and opens a new AlarmDatabase for each test instance,
 * expecting it to hold only the two alarms a fresh install creates, with row ids 1 and 2. The
 * defaults test checks those rows field by field and checks that their target resolves to a
 * registered activity. The round-trip test fills one Alarm with per-field values that differ
 * between k=1 and k=2. It then inserts, updates and deletes that alarm, comparing JSON forms and,
 * after the insert, the raw column text of its row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.brilaro.alarmclock.DismissSwipeASA;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alarm store: a fresh install's defaults, and a round trip keeping every field in its column.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmDatabase db = new AlarmDatabase(app);

    @Test
    public void freshInstallHoldsTheTwoDefaultAlarms() {
        List<Alarm> alarms = db.getAllAlarms();
        assertEquals(2, alarms.size());
        // The weekday alarm is on for day indexes 1 to 5 and the weekend alarm for 0 and 6, as
        // getDays() prints them.
        checkDefault(alarms.get(0), "WEEKDAYS", 7, 30, "[false, true, true, true, true, true, false]");
        checkDefault(alarms.get(1), "WEEKEND", 9, 0, "[true, false, false, false, false, false, true]");
    }

    private void checkDefault(Alarm a, String label, int hour, int minute, String days) {
        assertEquals(label, a.label);
        assertEquals(hour, a.hour);
        assertEquals(minute, a.minute);
        assertEquals(days, a.getDays().toString());
        assertFalse(a.enabled);
        assertTrue(a.weekly);
        assertEquals(DismissSwipeASA.class.getName(), a.target.className);
        // The target names an activity the app registers
        assertNotNull(app.getPackageManager().resolveActivity(
                new Intent().setClassName(a.target.packageName, a.target.className), 0));
    }

    @Test
    public void insertReadUpdateDeleteKeepsEveryField() {
        Alarm a = new Alarm();
        fill(a, 1);
        a.rowId = db.insertAlarm(a);
        // The two defaults hold ids 1 and 2, so the first insert gets 3; storing it in a.rowId
        // lets the later update and delete find the same row.
        assertEquals(3, a.rowId);
        assertEquals(Alarm.toJson(a), Alarm.toJson(db.getAlarm(a.rowId)));
        // Each field sits in the column the schema names for it
        assertEquals("Label1|false,false,true,false,false,true,false,|false,true,false,true,false,true,false,"
                + "|1|content://ringtone/1|content://music/1|0|1|100|1000|0|5.5|3.5|30.5|1800000000001|41|1700000000001",
                row(a.rowId));

        // Every field changes between k=1 and k=2 while rowId stays, so updateAlarm must report
        // exactly one changed row.
        fill(a, 2);
        assertEquals(1, db.updateAlarm(a));
        assertEquals(Alarm.toJson(a), Alarm.toJson(db.getAlarm(a.rowId)));

        assertEquals(1, db.deleteAlarm(a.rowId));
        assertNull(db.getAlarm(a.rowId));
        assertEquals(2, db.getAllAlarms().size());
    }

    // Distinct values per field, so swapped fields show
    private void fill(Alarm a, int k) {
        a.label = "Label" + k;
        a.hour = 10 + k;
        a.minute = 20 + k;
        for (int i = 0; i < 7; i++) {
            // For k=1, days are set where (i+1)%3==0, so indexes 2 and 5, and marks where
            // (i+1)%2==0, so 1, 3 and 5, which gives the days and marked text in the column check.
            a.setDay(i, (i + k) % 3 == 0);
            a.setDayMark(i, (i + k) % 2 == 0);
        }
        a.weekly = k == 1;
        a.vibrate = k != 1;
        a.enabled = k != 1;
        a.ringtoneUri = "content://ringtone/" + k;
        a.musicUri = "content://music/" + k;
        a.target = db.getAllTargets().get(0);
        a.soundType = 99 + k;
        a.clockType = 999 + k;
        // Values ending in .5, such as 5*1+0.5 = 5.5, are exact in a float, so the stored column
        // text matches the literal.
        a.snoozeDuration = 5 * k + 0.5f;
        a.autoSnoozeAfter = 3 * k + 0.5f;
        a.autoDismissAfter = 30 * k + 0.5f;
        a.snoozeTimestamp = 1800000000000L + k;
        a.volume = 40 + k;
        a.skipTimestamp = 1700000000000L + k;
    }

    private String row(long id) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT name, days, marked, weekly, ringtone, music,"
                + " enabled, target, sound_type, clock_type, vibrate, snooze_duration, auto_snooze_after,"
                + " auto_dismiss_after, snooze_timestamp, volume, skip_timestamp FROM alarm WHERE _id = " + id, null);
        assertTrue(c.moveToFirst());
        // getString renders each column as text, so booleans appear as 0 or 1 and floats as 5.5;
        // the columns are joined with '|'.
        StringBuilder s = new StringBuilder(c.getString(0));
        for (int i = 1; i < c.getColumnCount(); i++) {
            s.append('|').append(c.getString(i));
        }
        c.close();
        return s.toString();
    }
}
