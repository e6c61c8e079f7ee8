/*
 * A mutable, serializable record of one alarm. It holds the time of day, seven repeat flags with
 * seven matching day marks, sound and snooze options, and ringtone and music URIs stored as
 * strings. hasPendingDay compares the flags with the marks, and resetDayMarks clears the marks.
 * copyWithId copies an alarm field by field under a new id. Gson turns an alarm into JSON and
 * back, and toString uses the same JSON.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Alarm implements Serializable {

    public long rowId;
    public int hour;
    public int minute;
    /**
     * Seven repeat flags indexed 0 to 6. Any other index passed to setDay or isDay throws
     * ArrayIndexOutOfBoundsException.
     */
    private Boolean[] days;

    /**
     * Runs parallel to days, with one mark per index. A selected day counts as pending until its
     * mark is set.
     */
    private Boolean[] dayMarks;

    public boolean weekly;
    public String ringtoneUri;
    public String musicUri;
    public String label;
    public boolean enabled;
    public AlarmSound target;
    public int soundType;
    public int clockType;
    public boolean vibrate;
    public float snoozeDuration;
    public float autoSnoozeAfter;
    public float autoDismissAfter;
    public long snoozeTimestamp;
    public int volume;
    public long skipTimestamp;

    public Alarm() {
        // -1 stays the id until copyWithId or a direct write to rowId sets one. getId returns it
        // unchanged.
        rowId = -1;
        days  = new Boolean[7];
        // Boolean[] slots start as null, so each one is set to false here. Without this, isDay and
        // hasAnyDay would throw NullPointerException when unboxing.
        for (int i = 0; i < 7; i++) {
            days[i] = false;
        }
        resetDayMarks();
    }

    /**
     * Copies day flags element by element, so the copy gets its own arrays. target is shared by
     * reference, and skipTimestamp is left at 0.
     */
    public Alarm copyWithId(long id) {
        Alarm newAlarm  = new Alarm();
        newAlarm.rowId  = id;
        newAlarm.hour   = hour;
        newAlarm.minute = minute;
        for (int i = 0; i < 7; i++) {
            newAlarm.days[i]     = days[i];
            newAlarm.dayMarks[i] = dayMarks[i];
        }
        newAlarm.weekly           = weekly;
        newAlarm.ringtoneUri      = ringtoneUri;
        newAlarm.musicUri         = musicUri;
        newAlarm.label            = label;
        newAlarm.enabled          = enabled;
        newAlarm.target           = target;
        newAlarm.soundType        = soundType;
        newAlarm.clockType        = clockType;
        newAlarm.vibrate          = vibrate;
        newAlarm.snoozeDuration   = snoozeDuration;
        newAlarm.autoSnoozeAfter  = autoSnoozeAfter;
        newAlarm.autoDismissAfter = autoDismissAfter;
        newAlarm.snoozeTimestamp  = snoozeTimestamp;
        newAlarm.volume           = volume;
        return newAlarm;
    }

    public long getId() {
        return rowId;
    }

    public void setDay(int day, boolean repeating) {
        days[day] = repeating;
    }

    public boolean isDay(int day) {
        return days[day];
    }

    public List<Boolean> getDays() {
        // Returns a fresh list, so changes to it do not reach this alarm's flags.
        return new ArrayList<>(Arrays.asList(days));
    }

    public String daysToString() {
        String string = "";
        for (int i = 0; i < 7; i++) {
            // Every flag is followed by a comma, so the result ends with one, e.g.
            // "true,false,false,false,false,false,false,".
            string += days[i] + ",";
        }
        return string;
    }

    public boolean hasAnyDay() {
        for (boolean day : days) {
            if (day)
                return true;
        }
        return false;
    }

    public void setDayMark(int day, boolean marked) {
        dayMarks[day] = marked;
    }

    public boolean isDayMarked(int day) {
        return dayMarks[day];
    }

    /**
     * True when at least one selected day has no mark yet. For example, with indices 1 and 3
     * selected and only 1 marked, it returns true. With no days selected it is always false.
     */
    public boolean hasPendingDay() {
        for (int i = 0; i < 7; i++) {
            if (days[i] && !dayMarks[i])    // day is selected but not yet marked
                return true;
        }
        return false;
    }

    public void resetDayMarks() {
        // Builds a new array rather than clearing the old one in place. Copies made earlier keep
        // their own marks, and the constructor relies on this to create dayMarks.
        dayMarks = new Boolean[7];
        for (int i = 0; i < 7; i++) {
            dayMarks[i] = false;
        }
    }

    public void setRingtoneUri(Uri ringtoneUri) {
        if (ringtoneUri != null) {
            this.ringtoneUri = ringtoneUri.toString();
        }
        else {
            // A null Uri is stored as the empty string. getRingtoneUri turns that back into null
            // through isNullOrEmpty, and it does the same for the text "null" in any case.
            this.ringtoneUri = "";
        }
    }

    public Uri getRingtoneUri() {
        return DateTimeUtils.isNullOrEmpty(ringtoneUri) ? null : Uri.parse(ringtoneUri);
    }

    public void setMusicUri(Uri musicUri) {
        if (musicUri != null) {
            this.musicUri = musicUri.toString();
        }
        else {
            this.musicUri = "";
        }
    }

    public Uri getMusicUri() {
        return DateTimeUtils.isNullOrEmpty(musicUri) ? null : Uri.parse(musicUri);
    }

    public static String toJson(Alarm alarm) {
        if (alarm == null) {
            return "";
        }

        Gson gson = new Gson();
        return gson.toJson(alarm);
    }

    public static Alarm fromJson(String jsonString) {
        if (jsonString == null)
            jsonString = "";
        Gson gson = new Gson();
        return gson.fromJson(jsonString, Alarm.class);
    }

    @Override
    public String toString() {
        return toJson(this);
    }
}
