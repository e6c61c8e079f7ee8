package com.brilaro.alarmclock;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import unnamed.Alarm;
import unnamed.AlarmDatabase;

/**
 * Started by the system alarm (see AlarmManagerHelper). Opens the alarm screen named by the
 * alarm's target, then stops.
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A foreground service must show its notification at once from O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, buildNotification());
        }
        long alarmId = intent.getLongExtra("alarm_model_id", 0);
        int day = intent.getIntExtra("alarm_day", 0);

        // Start the alarm screen the alarm's target names (package, class)
        Alarm alarm = new AlarmDatabase(this).getAlarm(alarmId);
        if (alarm != null) {
            Intent screen = new Intent();
            screen.setClassName(alarm.target.packageName, alarm.target.className);
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            screen.putExtra("alarm_model_id", alarmId);
            screen.putExtra("alarm_day", day);
            startActivity(screen);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Tapping the notification opens the app (package and MainActivity set at start).
     */
    private android.app.Notification buildNotification() {
        Intent open = new Intent().setClassName(AlarmManagerHelper.packageName, AlarmManagerHelper.mainActivityName);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this, "ALARM_NOTIFICATION_CHANNEL")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
