/*
 * Serves as the launch splash that moves on to AlarmListActivity. It also builds an intent that
 * reopens it by class name.
 */
package com.brilaro.alarmclock;

import android.content.Context;
import android.content.Intent;

import com.brilaro.alarmclock.activities.SplashActivity;
import com.brilaro.alarmclock.general.AlarmApplication;

public class MainActivity extends SplashActivity {

    @Override
    public Class getNextActivity() {
        return AlarmListActivity.class;
    }

    public static Intent navigateNext() {
        Context context = AlarmApplication.getAppContext();
        Intent i = new Intent();
        i.setClassName(context.getPackageName(), MainActivity.class.getName());
        // NEW_TASK is needed because the intent may be started from the application context, not
        // from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

}
