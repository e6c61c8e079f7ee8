package com.brilaro.alarmclock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import com.brilaro.alarmclock.general.AlarmApplication;

import java.util.Calendar;
import java.util.List;

import unnamed.Alarm;
import unnamed.AlarmDatabase;
import unnamed.DateTimeUtils;
import unnamed.LocalizedDateFormatter;
import unnamed.NextAlarmInfo;

/**
 * AlarmManagerHelper is a wrapper around the Android AlarmManager API. It handles scheduling,
 * updating, and removing of alarms from the operating system.
 */
public class AlarmManagerHelper extends BroadcastReceiver {
    public static boolean activityVisible;
    public static String packageName;
    public static String mainActivityName;

    /**
     * Reschedules all the alarms on broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset all the alarms
        rescheduleAll(context);
    }

    /**
     * Reset all the alarms currently set in the operating system.
     *
     * @param context Application context
     */
    public static void rescheduleAll(Context context) {
        // Get all the alarms
        AlarmDatabase alarmStore = new AlarmDatabase(context);
        List<Alarm> alarms = alarmStore.getAllAlarms();
        if (alarms == null) {
            return;
        }

        // Schedule all the alarms with the operating system
        for (Alarm alarm : alarms) {
            scheduleAlarm(context, alarm, false);
        }
    }

    public static void scheduleAlarm(Context context, Alarm alarm, boolean skipDayAndRequeue) {
        // Remove old alarm if it exists
        cancelAlarm(context, alarm);

        // Do not schedule disabled alarms
        if (!alarm.enabled) {
            return;
        }

        // Clear the day marks when requested
        AlarmDatabase alarmStore = new AlarmDatabase(context);
        if (skipDayAndRequeue) {
            alarm.resetDayMarks();
        }

        alarm.snoozeTimestamp = 0;
        alarmStore.updateAlarm(alarm);

        // Compute the next alarm
        NextAlarmInfo alarmInfo = computeNextAlarm(alarm);
        if (alarmInfo.hasNextTime()) {
            // Build pending intent
            PendingIntent pendingIntent = buildAlarmPendingIntent(context, alarm.rowId, alarmInfo.day);

            // And set the alarm!
            setSystemAlarm(alarmInfo.nextTime, pendingIntent);
        }
    }

    public static NextAlarmInfo computeNextAlarm(Alarm alarm) {
        final NextAlarmInfo result = new NextAlarmInfo();
        result.alarm = alarm;

        // Find next closest day who has pending alarm
        long offsetMs = Long.MAX_VALUE;
        int bestDay = -1;

        String remainingText = "";
        Calendar calendar = DateTimeUtils.getCurrentCalendar();
        long initialTimeMs = calendar.getTimeInMillis();
        int currentDay;

        if (alarm.snoozeTimestamp == 0) {

            for (int i = 0; i < 7; i++) {
                // Skip if day is disabled
                if (!alarm.isDay(i) || alarm.isDayMarked(i)) {
                    continue;
                }

                // Get day alarm time
                Calendar dayCalendar = DateTimeUtils.getAlarmCalendar(alarm);

                dayCalendar.set(Calendar.DAY_OF_WEEK, i + 1);
                long dayAlarmTimeInMs = dayCalendar.getTimeInMillis();
                // Find the future alarm date
                while (dayAlarmTimeInMs < initialTimeMs || dayAlarmTimeInMs < alarm.skipTimestamp) {
                    dayAlarmTimeInMs += DateUtils.WEEK_IN_MILLIS;
                }
                long timeOffset = dayAlarmTimeInMs - initialTimeMs;
                if (timeOffset < offsetMs) {
                    offsetMs = timeOffset;
                    bestDay = i;
                }
            }
            // Don't schedule any alarm if all week-days are disabled
            if (bestDay == -1) {
                result.remainingText = "";
                return result;
            }
            result.day = bestDay;
            result.nextTime = initialTimeMs + offsetMs;

        } else {
            currentDay = calendar.get(Calendar.DAY_OF_WEEK);
            result.day = currentDay-1;
            result.nextTime = initialTimeMs > alarm.snoozeTimestamp ? initialTimeMs : alarm.snoozeTimestamp;
            remainingText = " (snooze)";
        }

        result.timeUntilNext = result.nextTime - initialTimeMs;
        calendar.setTimeInMillis(initialTimeMs - result.timeUntilNext);
        LocalizedDateFormatter dateFormat = new LocalizedDateFormatter();
        result.remainingText = dateFormat.formatDate(calendar.getTime()) + remainingText;
        return result;
    }

    public static void rescheduleFromInfo(NextAlarmInfo info) {
        updateAndSchedule(info.alarm, info.day, info.nextTime + DateUtils.SECOND_IN_MILLIS);
    }

    public static void updateAndSchedule(Alarm alarm, int day, Long lastTimeFired) {
        // Unless the alarm is weekly, mark this day as done and disable the alarm when no day is left
        if (!alarm.weekly) {
            alarm.setDayMark(day, true);
            if (!alarm.hasPendingDay()) {
                alarm.enabled = false;
            }
        }

        // Reset the snooze time if the alarm is enabled
        if (alarm.enabled) {
            alarm.snoozeTimestamp = 0;
            if (lastTimeFired != null) {
                alarm.skipTimestamp = lastTimeFired.longValue();
            }
        }

        // Persist to database
        Context context = AlarmApplication.getAppContext();
        AlarmDatabase dataStore = new AlarmDatabase(context);
        dataStore.updateAlarm(alarm);

        // Set the alarm through the operating system
        scheduleAlarm(context, alarm, false);
    }

    public static void cancelAlarm(Context context, Alarm alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel the pending alarm if it exists
        for (int i = 0; i < 7; i++) {
            alarmManager.cancel(buildAlarmPendingIntent(context, alarm.rowId, i));
        }
    }

    public static void snoozeAlarm(Context context, Intent sourceIntent) {
        // Fetch alarm
        AlarmDatabase alarmStore = new AlarmDatabase(context);
        Alarm alarm = alarmStore.getAlarm(sourceIntent.getLongExtra("alarm_model_id", 0));
        // Deleted while it was ringing
        if (alarm == null) {
            return;
        }

        // Update snooze time and reschedule
        alarm.snoozeTimestamp = System.currentTimeMillis() +
                (long) (alarm.snoozeDuration * DateUtils.MINUTE_IN_MILLIS);
        new AlarmDatabase(context).updateAlarm(alarm);

        // Set intent in the system
        PendingIntent pending = pendingIntentFromIntent(context, sourceIntent);
        setSystemAlarm(alarm.snoozeTimestamp, pending);
    }

    public static NextAlarmInfo findNextAlarm(Context context) {
        AlarmDatabase alarmStore = new AlarmDatabase(context);
        List<Alarm> alarms = alarmStore.getAllAlarms();
        if (alarms == null) {
            return null;
        }

        NextAlarmInfo closestAlarm = null;
        // Find shortest time offset for the next alarm among all alarms
        long offsetMs = Long.MAX_VALUE;
        for (Alarm alarm : alarms) {
            if (!alarm.enabled) {
                continue;
            }

            NextAlarmInfo currentAlarm = computeNextAlarm(alarm);
            if (!currentAlarm.hasNextTime()) {
                continue;
            }
            if (currentAlarm.timeUntilNext <= offsetMs) {
                offsetMs = currentAlarm.timeUntilNext;
                closestAlarm = currentAlarm;
            }
        }

        return closestAlarm;
    }

    @SuppressLint("NewApi")
    private static void setSystemAlarm(long timeMs, PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) AlarmApplication.getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PendingIntent pi = buildShowAlarmIntent();
            AlarmManager.AlarmClockInfo aci = new AlarmManager.AlarmClockInfo(timeMs, pi);
            alarmManager.setAlarmClock(aci, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMs, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeMs, operation);
        }
    }

    private static PendingIntent pendingIntentFromIntent(Context context, Intent sourceIntent) {
        long alarmId = sourceIntent.getLongExtra("alarm_model_id", 0);
        int day = sourceIntent.getIntExtra("alarm_day", 0);
        PendingIntent operation = buildAlarmPendingIntent(context, alarmId, day);
        return operation;
    }

    private static PendingIntent buildAlarmPendingIntent(Context context, long alarmId, int day) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("alarm_model_id", alarmId);
        intent.putExtra("alarm_day", day);
        PendingIntent pending;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pending = PendingIntent.getForegroundService(context, (int) alarmId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pending = PendingIntent.getService(context, (int) alarmId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pending;
    }

    private static PendingIntent buildShowAlarmIntent() {
        PendingIntent pi = PendingIntent.getActivity(AlarmApplication.getAppContext(), 1,
                MainActivity.navigateNext(), PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }
}
