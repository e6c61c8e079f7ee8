/*
 * Runs once when the app process starts. It registers a crash handler, creates a shared analytics
 * tracker with exception reporting enabled, and stores this app's package name and main activity
 * class name on AlarmManagerHelper.
 */
package com.brilaro.alarmclock;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.brilaro.alarmclock.general.AlarmApplication;

import unnamed.CrashHandler;
import unnamed.CrashReporter;

public class LimitlessAlarmApplication extends AlarmApplication {

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.init(this, new CrashHandler());
        // Google analytics tracker
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableExceptionReporting(true);
        // Set AlarmManagerHelper values
        AlarmManagerHelper.packageName = getPackageName();
        AlarmManagerHelper.mainActivityName = MainActivity.class.getName();
    }

}
