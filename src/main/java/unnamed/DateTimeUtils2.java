/*
 * Static helpers for screen size, dp conversion and time and date text, several of which read the
 * "PrefsForAlarm" preferences through the application context. formatTimestamp picks a day prefix
 * by how far the timestamp lies from now and appends the time in the 12- or 24-hour form those
 * preferences choose.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brilaro.alarmclock.general.AlarmApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils2 {
    public final static SimpleDateFormat timeFormat24h = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Both patterns use Locale.US, so 19:05 gives "19:05" or "7 : 05 PM" whatever the device
     * locale.
     */
    public final static SimpleDateFormat timeFormat12h = new SimpleDateFormat("h : mm a", Locale.US);


    public static ScreenSize getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static String formatTime12h(Date date)
    {
        return timeFormat12h.format(date);
    }

    public static String formatTime24h(Date date) {
        return timeFormat24h.format(date);
    }

    public static boolean isNullOrEmpty(String str) {
        // Returns true for null, the empty string, or the text "null" in any case, such as "NULL".
        if (str != null && str.length() > 0 && !str.equalsIgnoreCase("null")) {
            return false;
        }
        return true;
    }

    public static Calendar getCalendar(){
        return Calendar.getInstance();
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // The float result is truncated, not rounded: 3 dp at density 1.33 gives 3, not 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static String getDateFormatPreference() {
        Context context = AlarmApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);

        int dateFormatId = prefs.getInt("AlarmDateFormatId", 1);
        String dateFormat = prefs.getString("AlarmDateFormat", AlarmOptions.datePatterns[1]);

        return DateTimeUtils2.formatDate(dateFormatId, dateFormat);
    }

    public static String formatDate(int dateFormatId, String dateFormat) {
        Calendar now = getCalendar();

        // Id 0 ignores dateFormat and uses the system's short date format; any other id formats
        // now with the given pattern.
        if (dateFormatId == 0) {
            //local date format
            return DateFormat.getDateFormat(AlarmApplication.getAppContext()).format(now.getTime());
        } else {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            return format.format(now.getTime());
        }
    }

    public static String formatTimestamp(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        Calendar now = getCalendar();

        String str = "";

        Date date = cal.getTime();

        // Only the day of the year is compared; a match leaves the prefix empty so just the time
        // is shown.
        if (cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            //today -> time only
        }
        else if (Math.abs(timestamp - now.getTimeInMillis()) < DateUtils.WEEK_IN_MILLIS && cal.get(Calendar.DAY_OF_WEEK) != now.get(Calendar.DAY_OF_WEEK)) {
            // Within a week either way on a different weekday, the prefix is the full weekday
            // name, e.g. "Monday ".
            SimpleDateFormat formatter = new SimpleDateFormat("EEEE ");
            str = formatter.format(date);
        }
        else {
            // Anything else gets day, short month and weekday, e.g. "5 Mar, Tue "; the trailing
            // space separates the time.
            SimpleDateFormat formatter = new SimpleDateFormat("d MMM, EEE ");
            str = formatter.format(date);
        }

        SharedPreferences prefs = AlarmApplication.getAppContext().getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
        int hourOffset = prefs.getInt("AlarmHourFormat", 0);

        // AlarmHourFormat 0, also the default, picks the 12-hour form, giving e.g. "Monday 7 : 05
        // PM".
        str += hourOffset == 0 ? formatTime12h(date) : formatTime24h(date);

        return str;
    }

}
