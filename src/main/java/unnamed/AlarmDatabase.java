/*
 * Stores alarms and their dismiss targets in SQLite. onCreate builds the alarm and target tables,
 * inserts one target row, and then adds two disabled default alarms that point at that first
 * target. Alarms go in through toContentValues and come back out through readAlarm. The seven day
 * flags and seven mark flags are stored as comma-separated "true"/"false" text. Reading an alarm
 * resolves its target id into an AlarmSound with a second query through getTarget. Each public
 * method gets its own readable or writable handle from the helper and closes every cursor it
 * opens.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilaro.alarmclock.general.AlarmApplication;

import java.util.ArrayList;

public class AlarmDatabase extends SQLiteOpenHelper {

    public AlarmDatabase(Context context) {
        // The database is named "alarmclock.db" and the schema version is 14. A device holding an
        // older version is passed to onUpgrade with its old version number.
        super(context, "alarmclock.db", null, 14);
    }

    // Creates the tables and fills in the default target and alarms
    @Override
    public void onCreate(SQLiteDatabase db) {
        // days and marked hold comma-separated flag text. Durations are REAL and timestamps are
        // INTEGER. target holds the _id of a target row.
        String alarmTable = "CREATE TABLE alarm ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "hour INTEGER,"
                + "minute INTEGER,"
                + "days TEXT,"
                + "marked TEXT,"
                + "weekly BOOLEAN,"
                + "ringtone TEXT,"
                + "music TEXT,"
                + "enabled BOOLEAN,"
                + "target INTEGER,"
                + "sound_type INTEGER,"
                + "clock_type INTEGER,"
                + "vibrate BOOLEAN,"
                + "snooze_duration REAL,"
                + "auto_snooze_after REAL,"
                + "auto_dismiss_after REAL,"
                + "snooze_timestamp INTEGER,"
                + "volume INTEGER,"
                + "skip_timestamp INTEGER,"
                + " FOREIGN KEY (target) REFERENCES target(_id)"
                + ")";

        String soundTable = "CREATE TABLE target ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "packagename TEXT,"
                + "classname TEXT "
                + ")";

        db.execSQL(alarmTable);
        db.execSQL(soundTable);

        // Insert the default target
        ContentValues values = new ContentValues();
        values.put("packagename", "com.brilaro.alarmclock");
        values.put("classname", "com.brilaro.alarmclock.DismissSwipeASA");
        // The target row must be inserted before insertDefaultAlarms runs, because getFirstTarget
        // reads the target table and takes its first row.
        db.insert("target", null, values);

        // Add default alarm entries
        insertDefaultAlarms(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 13 changes the schema, by adding skip_timestamp. Any other
        // old version passes through with no change.
        if(oldVersion==13) {
            addSkipTimestampColumn(db);
        }
    }

    private void addSkipTimestampColumn(SQLiteDatabase database) {
        // DEFAULT 0 gives existing rows the same skipTimestamp value that newly created default
        // alarms store.
        String command = "ALTER TABLE alarm ADD COLUMN skip_timestamp INTEGER DEFAULT 0";
        database.execSQL(command);
    }

    /**
     * Inserts 2 default alarms: One for weekdays, one for weekends
     */
    private void insertDefaultAlarms(SQLiteDatabase database) {
        // Insert Weekday alarm
        Alarm weekdayAlarm = new Alarm();
        weekdayAlarm.hour = 7;
        weekdayAlarm.minute = 30;
        weekdayAlarm.weekly = true;
        weekdayAlarm.ringtoneUri = DateTimeUtils.getDefaultRingtoneUriString(AlarmApplication.getAppContext());
        weekdayAlarm.label = "WEEKDAYS";
        weekdayAlarm.enabled = false;
        // Uses the database handle passed into onCreate. The helper's own getReadableDatabase
        // cannot be called while the database is still being created.
        weekdayAlarm.target = getFirstTarget(database);
        weekdayAlarm.soundType = 101;
        weekdayAlarm.clockType = 1001;
        weekdayAlarm.vibrate = true;
        // Picks table entries by index. snoozeDurations[2] is 2, autoSnoozeOptions[3] is 2, and
        // autoDismissOptions[12] is 90. Inserting entries into those tables would change these
        // defaults.
        weekdayAlarm.snoozeDuration = AlarmOptions.snoozeDurations[2];
        weekdayAlarm.autoSnoozeAfter = AlarmOptions.autoSnoozeOptions[3];
        weekdayAlarm.autoDismissAfter = AlarmOptions.autoDismissOptions[12];
        weekdayAlarm.volume = 80;
        weekdayAlarm.skipTimestamp = 0L;

        // Set the days
        weekdayAlarm.setDay(0, false);
        weekdayAlarm.setDay(1, true);
        weekdayAlarm.setDay(2, true);
        weekdayAlarm.setDay(3, true);
        weekdayAlarm.setDay(4, true);
        weekdayAlarm.setDay(5, true);
        weekdayAlarm.setDay(6, false);

        // The stored days text becomes "false,true,true,true,true,true,false,".
        database.insert("alarm", null, toContentValues(weekdayAlarm));

        // Insert Weekend alarm
        Alarm weekendAlarm = new Alarm();
        weekendAlarm.hour = 9;
        weekendAlarm.minute = 0;
        weekendAlarm.weekly = true;
        weekendAlarm.ringtoneUri = DateTimeUtils.getDefaultRingtoneUriString(AlarmApplication.getAppContext());
        weekendAlarm.label = "WEEKEND";
        weekendAlarm.enabled = false;
        weekendAlarm.target = getFirstTarget(database);
        weekendAlarm.soundType = 101;
        // Differs from the weekday alarm only in time, label, clock type and days.
        weekendAlarm.clockType = 1000;
        weekendAlarm.vibrate = true;
        weekendAlarm.snoozeDuration = AlarmOptions.snoozeDurations[2];
        weekendAlarm.autoSnoozeAfter = AlarmOptions.autoSnoozeOptions[3];
        weekendAlarm.autoDismissAfter = AlarmOptions.autoDismissOptions[12];
        weekendAlarm.volume = 80;
        weekendAlarm.skipTimestamp = 0L;

        // Set the days
        weekendAlarm.setDay(0, true);
        weekendAlarm.setDay(1, false);
        weekendAlarm.setDay(2, false);
        weekendAlarm.setDay(3, false);
        weekendAlarm.setDay(4, false);
        weekendAlarm.setDay(5, false);
        weekendAlarm.setDay(6, true);

        database.insert("alarm", null, toContentValues(weekendAlarm));
    }

    // Converts a database row (Cursor) to an Alarm object
    private Alarm readAlarm(Cursor c) {
        Alarm a = new Alarm();

        // Columns are looked up by name, so the order of columns returned by SELECT * does not
        // matter.
        a.rowId = c.getInt(c.getColumnIndex("_id"));
        a.label = c.getString(c.getColumnIndex("name"));
        a.hour = c.getInt(c.getColumnIndex("hour"));
        a.minute = c.getInt(c.getColumnIndex("minute"));
        a.weekly = c.getInt(c.getColumnIndex("weekly")) != 0;
        a.ringtoneUri = c.getString(c.getColumnIndex("ringtone"));
        a.musicUri = c.getString(c.getColumnIndex("music"));
        a.enabled = c.getInt(c.getColumnIndex("enabled")) != 0;
        // Runs a separate query on the target table. The result is null when no target row has
        // that id.
        a.target = getTarget(c.getInt(c.getColumnIndex("target")));
        a.soundType = c.getInt(c.getColumnIndex("sound_type"));
        a.clockType = c.getInt(c.getColumnIndex("clock_type"));
        a.vibrate = c.getInt(c.getColumnIndex("vibrate")) != 0;
        a.snoozeDuration = c.getFloat(c.getColumnIndex("snooze_duration"));
        a.autoSnoozeAfter = c.getFloat(c.getColumnIndex("auto_snooze_after"));
        a.autoDismissAfter = c.getFloat(c.getColumnIndex("auto_dismiss_after"));
        a.snoozeTimestamp = c.getLong(c.getColumnIndex("snooze_timestamp"));
        a.volume = c.getInt(c.getColumnIndex("volume"));
        a.skipTimestamp = c.getLong(c.getColumnIndex("skip_timestamp"));

        String repeatingDays = c.getString(c.getColumnIndex("days"));
        // The stored text ends with a comma, but String.split drops trailing empty strings, so
        // seven flags come back. Any entry other than exactly "false" counts as set.
        String[] days = repeatingDays.split(",");

        for (int i = 0; i < days.length; i++) {
            a.setDay(i, !days[i].equals("false"));
        }

        String daysMarked = c.getString(c.getColumnIndex("marked"));
        String[] markDays = daysMarked.split(",");

        for (int i = 0; i < markDays.length ; i++) {
            // Mark flags are parsed by the same rule as the days.
            a.setDayMark(i, !markDays[i].equals("false"));
        }

        return a;
    }

    // Converts a database row (Cursor) to an AlarmSound object
    private AlarmSound readTarget(Cursor c) {
        AlarmSound s = new AlarmSound();

        s.id = c.getInt(c.getColumnIndex("_id"));
        s.packageName = c.getString(c.getColumnIndex("packagename"));
        s.className = c.getString(c.getColumnIndex("classname"));

        return s;
    }

    // Converts an Alarm object to database columns
    private ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();

        values.put("name", alarm.label);
        values.put("hour", alarm.hour);
        values.put("minute", alarm.minute);
        // SQLite keeps booleans as 1 or 0, which is why readAlarm tests getInt != 0.
        values.put("weekly", alarm.weekly);
        // A null URI is stored as an empty string, so it reads back as "" rather than null.
        values.put("ringtone", alarm.ringtoneUri != null ? alarm.ringtoneUri.toString() : "");
        values.put("music", alarm.musicUri != null ? alarm.musicUri.toString() : "");
        values.put("enabled", alarm.enabled);
        // alarm.target must not be null. Only the target's id is stored.
        values.put("target", alarm.target.id);
        values.put("sound_type", alarm.soundType);
        values.put("clock_type", alarm.clockType);
        values.put("vibrate", alarm.vibrate);
        values.put("snooze_duration", alarm.snoozeDuration);
        values.put("auto_snooze_after", alarm.autoSnoozeAfter);
        values.put("auto_dismiss_after", alarm.autoDismissAfter);
        values.put("snooze_timestamp", alarm.snoozeTimestamp);
        values.put("volume", alarm.volume);
        values.put("skip_timestamp", alarm.skipTimestamp);

        String days = "";
        // Always writes seven entries, each followed by a comma. For example, every day on gives
        // "true,true,true,true,true,true,true,".
        for (int i = 0; i < 7; i++) {
            days = days + alarm.isDay(i) + ",";
        }

        values.put("days", days);

        String marked = "";
        for (int i = 0; i < 7; i++) {
            marked = marked + alarm.isDayMarked(i) + ",";
        }

        values.put("marked", marked);

        return values;
    }

    /**
     * Inserts a new alarm into the database
     */
    public long insertAlarm(Alarm alarm) {
        ContentValues values = toContentValues(alarm);
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long result = db.insert("alarm", null, values);
        return result;
    }

    /**
     * Updates an existing alarm
     */
    public long updateAlarm(Alarm alarm) {
        ContentValues updateValues = toContentValues(alarm);
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on alarm.rowId and returns the number of rows changed, 0 when no row has that id.
        long result = db.update("alarm", updateValues, "_id = ?", new String[] {String.valueOf(alarm.rowId)});
        return result;
    }

    /**
     * Retrieves one alarm by id
     */
    public Alarm getAlarm(long alarmId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is a long, so concatenating it always yields a numeric literal.
        String query = "SELECT * FROM alarm WHERE _id = " + alarmId;
        Cursor c = db.rawQuery(query, null);
        Alarm alarm = null;

        // A fresh cursor starts before the first row, so this reads the single match if there is
        // one. Otherwise alarm stays null.
        if (c.moveToNext()) {
            alarm = readAlarm(c);
        }
        c.close();

        return alarm;
    }

    /**
     * Gets all created alarms
     */
    public ArrayList<Alarm> getAllAlarms() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM alarm";

        Cursor c = db.rawQuery(query, null);

        ArrayList<Alarm> alarms = new ArrayList<Alarm>();

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        while (c.moveToNext()) {
            Alarm alarm = readAlarm(c);
            alarms.add(alarm);
        }
        c.close();
        return alarms;
    }

    /**
     * Gets one target by id
     */
    public AlarmSound getTarget(long targetId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM target WHERE _id = " + targetId;
        Cursor c = db.rawQuery(query, null);
        AlarmSound sound = null;

        // Returns null when no target row has the id.
        if (c.moveToNext()) {
            sound = readTarget(c);
        }
        c.close();

        return sound;
    }

    /**
     * Gets all targets
     */
    public ArrayList<AlarmSound> getAllTargets() {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM target";

        Cursor c = db.rawQuery(query, null);

        ArrayList<AlarmSound> targets = new ArrayList<AlarmSound>();

        while (c.moveToNext()) {
            AlarmSound alarmSound = readTarget(c);
            targets.add(alarmSound);
        }
        c.close();
        return targets;
    }

    /**
     * Gets the first target from the given database; the default alarms use it
     */
    public AlarmSound getFirstTarget(SQLiteDatabase database) {
        String query = "SELECT * FROM target";
        Cursor c = database.rawQuery(query, null);

        ArrayList<AlarmSound> targets = new ArrayList<AlarmSound>();

        while (c.moveToNext()) {
            AlarmSound alarmSound = readTarget(c);
            targets.add(alarmSound);
        }
        c.close();

        // At least one target row must exist, or get(0) throws IndexOutOfBoundsException. onCreate
        // inserts one before calling this.
        return targets.get(0);
    }

    /**
     * Deletes an existing alarm
     */
    public int deleteAlarm(long alarmId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted, which is 0 when the id is absent.
        return db.delete("alarm", "_id = ?", new String[] { String.valueOf(alarmId) });
    }
}
