/*
 * Static helpers that turn stored "HH:mm" strings into 12-hour display text and build a calendar
 * for an alarm's time. They also format today's date from a stored pattern, name weekdays, convert
 * dp to pixels, and read the system alarm ringtone and the wallpaper. The time helpers chain:
 * getHourMinuteText and getAmPmMarker call formatTime, which parses with the 24-hour formatter.
 * All three therefore expect input shaped like "07:30".
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.TypedValue;

import com.brilaro.alarmclock.general.AlarmApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Locale.US keeps the marker as a two-letter AM or PM. The fixed-length substrings in
     * getHourMinuteText and getAmPmMarker depend on that.
     */
    public static final SimpleDateFormat timeFormatWithAmPm = new SimpleDateFormat("h : mm a", Locale.US);

    public static Date parseDate(String date, SimpleDateFormat formatter) {
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date parseDate(String date) {
        return parseDate(date, timeFormat);
    }

    public static String getHourMinuteText(String date) {
        String text = formatTime(date);
        // Cuts off the space and the two-letter marker. For example, "19:05" formats to "7 : 05
        // PM", which gives "7 : 05".
        return text.substring(0, text.length() - 3);
    }

    public static String getAmPmMarker(String date) {
        String text = formatTime(date);
        // Keeps the last two characters: "PM" in the same example.
        return text.substring(text.length() - 2);
    }

    public static String formatTime(String date) {
        return timeFormatWithAmPm.format(parseDate(date));
    }

    public static boolean isNullOrEmpty(String text) {
        // True for null, for the empty string and for "null" in any letter case. The last case
        // covers String.valueOf on a null Uri in getDefaultRingtoneUriString.
        return !(text != null && text.length() > 0) || text.equalsIgnoreCase("null");
    }

    public static Calendar getAlarmCalendar(Alarm alarm) {
        // Keeps today's date, swaps in the alarm's hour and minute, and zeroes the seconds.
        // Milliseconds keep the current clock value, so the result can be earlier than now on the
        // same day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE, alarm.minute);
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getDefaultRingtoneTitle(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(getDefaultRingtoneUriString(context)));
        return ringtone.getTitle(context);
    }

    public static String getDefaultRingtoneUriString(Context context) {
        return String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
    }

    public static String getAlarmDateString() {
        SharedPreferences prefs = AlarmApplication.getAppContext().getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
        return formatDate(prefs.getInt("AlarmDateFormatId", 1), prefs.getString("AlarmDateFormat", AlarmOptions.datePatterns[1]));
    }

    public static String formatDate(int formatId, String format) {
        Calendar calendar = getCurrentCalendar();

        // Id 0 ignores the pattern and uses the device's date format from system settings. Any
        // other id formats with the given pattern in the default locale. With nothing stored,
        // getAlarmDateString passes id 1 and datePatterns[1].
        if (formatId == 0) {
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(AlarmApplication.getAppContext());
            return dateFormat.format(calendar.getTime());
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(calendar.getTime());
        }
    }

    public static String getDayName(int day) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("EEE");

        // 0 is Sunday and 6 is Saturday. Setting DAY_OF_WEEK stays within the current week. Any
        // other number returns the empty string. Names are the short form in the default locale.
        switch (day) {
            case 0:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                return format.format(calendar.getTime());
            case 1:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                return format.format(calendar.getTime());
            case 2:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                return format.format(calendar.getTime());
            case 3:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                return format.format(calendar.getTime());
            case 4:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                return format.format(calendar.getTime());
            case 5:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                return format.format(calendar.getTime());
            case 6:
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                return format.format(calendar.getTime());
        }

        return "";
    }

    public static Drawable getWallpaperDrawable(Context context) {
        return WallpaperManager.getInstance(context).getFastDrawable();
    }
}
