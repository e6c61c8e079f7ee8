/*
 * Application base that, on process start, keeps its application context and instance in static
 * fields and registers a high-importance notification channel for alarms, so other code can reach
 * the context through the static getter.
 */
package com.brilaro.alarmclock.general;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public abstract class AlarmApplication extends Application {
    private static Context appContext;
    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        application = this;
        createAlarmChannel();
    }

    public void createAlarmChannel() {
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(
                    "ALARM_NOTIFICATION_CHANNEL", "Alarm Channel",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
