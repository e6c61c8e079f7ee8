/*
 * Drives a ringing alarm from start to end. onCreate loads the alarm, starts sound and optional
 * vibration, and queues the auto snooze and auto dismiss timers. A preview parses the alarm from
 * the intent's JSON; otherwise it is read from AlarmDatabase by id. One Handler carries those
 * timers and the once-a-second clock tick, which onResume starts and onPause stops. snooze and
 * dismissAlarm both stop the ringing, reschedule through AlarmManagerHelper unless previewing,
 * post AlarmsChangedEvent and finish. onDestroy stops the ringing again in case neither of them
 * ran.
 */
package com.brilaro.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilaro.alarmclock.activities.BaseToolbarActivity;
import com.sytevio.analogclock.PrimitiveAnalogClock;

import java.util.Calendar;

import unnamed.Alarm;
import unnamed.AlarmBusHolder;
import unnamed.AlarmDatabase;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmsChangedEvent;
import unnamed.DateTimeUtils2;

/**
 * Base of the alarm screens: rings, shows the clock, snoozes and dismisses. A preview (launched
 * from the details screen) rings and shows the same, but changes nothing stored.
 */
public abstract class AlarmScreenActivity extends BaseToolbarActivity {
    /**
     * Set once in onCreate and read by subclasses. It is used with no null check, so a missing
     * stored alarm fails there.
     */
    protected Alarm alarm;
    protected SharedPreferences prefs;
    /**
     * Set only by dismissAlarm and never reset, so every later call to dismissAlarm returns at
     * once.
     */
    protected boolean dismissed;

    /**
     * When true, snooze and dismissAlarm skip AlarmManagerHelper but still post the event and
     * finish.
     */
    private boolean preview;
    private AlarmSoundPlayer soundPlayer;
    private Vibrator vibrator;
    private TextView timeText;
    private PrimitiveAnalogClock analogClock;
    /**
     * Shared by tick, autoSnooze and autoDismiss. stopRinging clears it with a null token, so it
     * ends all three at once.
     */
    private Handler handler = new Handler();

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateClock();
            // Reposts itself, so the clock keeps updating every 1000 ms until the runnable is
            // removed in onPause, refreshContent or stopRinging.
            handler.postDelayed(this, 1000);
        }
    };

    private Runnable autoSnooze = new Runnable() {
        @Override
        public void run() {
            snooze();
        }
    };

    private Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismissAlarm();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show over the lock screen, turn the screen on and keep it on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // AlarmsAdapter opens the same file and reads the same AlarmHourFormat key.
        prefs = getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        preview = intent.getBooleanExtra("alarm_is_preview", false);
        // A missing id extra reads id 0 from the database.
        alarm = preview ? Alarm.fromJson(intent.getStringExtra("STORED_ALARM_KEY"))
                : new AlarmDatabase(this).getAlarm(intent.getLongExtra("alarm_model_id", 0));

        // Must run before onResume, because refreshContent calls updateClock, which reads the
        // views found here.
        initViews();
        startRinging();

        // Auto snooze / dismiss after the alarm's minutes (0 = never)
        if (alarm.autoSnoozeAfter > 0) {
            // The minutes are multiplied before the cast to long, so fractional minutes work: 1.0
            // gives 60000 ms.
            handler.postDelayed(autoSnooze, (long) (alarm.autoSnoozeAfter * DateUtils.MINUTE_IN_MILLIS));
        }
        if (alarm.autoDismissAfter > 0) {
            // If both timers are set, the first to fire calls stopRinging, which removes the
            // other.
            handler.postDelayed(autoDismiss, (long) (alarm.autoDismissAfter * DateUtils.MINUTE_IN_MILLIS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the tick stops while hidden; the auto snooze and auto dismiss timers keep counting.
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDestroy() {
        // Ends sound and vibration even when the activity is destroyed without a snooze or
        // dismiss. After one of those, it just repeats the stop calls on the same objects.
        stopRinging();
        super.onDestroy();
    }

    protected String getScreenName() {
        return "AlarmScreenAct";
    }

    /**
     * Finds the clock of the current layout: tv_time (digital) or analog_clock; either may be
     * missing.
     */
    protected void initViews() {
        // findViewById gives null when the current layout lacks the id; updateClock checks each
        // view before use.
        timeText = (TextView) findViewById(R.id.tv_time);
        analogClock = (PrimitiveAnalogClock) findViewById(R.id.analog_clock);
        if (analogClock != null) {
            analogClock.setDialResId(R.drawable.clock_dial);
            analogClock.setHourResId(R.drawable.clock_hour);
            analogClock.setMinuteResId(R.drawable.clock_minute);
            analogClock.setSecondResId(R.drawable.clock_second);
            // The seconds hand is on unless the preference turns it off.
            analogClock.setSecondsEnabled(prefs.getBoolean("AlarmShowSeconds", true));
            analogClock.refreshImages();
        }
    }

    /**
     * Shows the current time and keeps the clock ticking while resumed.
     */
    protected void refreshContent() {
        // Removing first keeps a single chain. Otherwise each onResume would start one more
        // self-reposting loop.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void updateClock() {
        Calendar now = Calendar.getInstance();
        if (timeText != null) {
            // 0 = 12 h, else 24 h
            boolean hour12 = prefs.getInt("AlarmHourFormat", 0) == 0;
            timeText.setText(hour12 ? DateTimeUtils2.formatTime12h(now.getTime()) : DateTimeUtils2.formatTime24h(now.getTime()));
        }
        if (analogClock != null) {
            // HOUR_OF_DAY is 0 to 23, so 9 pm is passed as 21.
            analogClock.setTime(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        }
    }

    private void startRinging() {
        soundPlayer = new AlarmSoundPlayer(alarm);
        soundPlayer.startPlaying();
        if (alarm.vibrate) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern: no delay, 800 ms on, 800 ms off. Repeat index 0 loops from the start until
            // cancel.
            vibrator.vibrate(new long[]{0, 800, 800}, 0);
        }
    }

    /**
     * Stops sound, vibration and the pending auto snooze / dismiss.
     */
    private void stopRinging() {
        // A null token removes every pending runnable and message, including the tick.
        handler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.stopPlaying();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    protected void snooze() {
        stopRinging();
        if (!preview) {
            // The activity's own intent is passed on, so the helper sees the same alarm_model_id
            // and alarm_day extras.
            AlarmManagerHelper.snoozeAlarm(this, getIntent());
        }
        AlarmBusHolder.getBus().post(new AlarmsChangedEvent());
        finish();
    }

    protected void dismissAlarm() {
        // A drag keeps calling this after the first dismiss
        if (dismissed) {
            return;
        }
        // Set before stopRinging so that a repeated call made while this one runs also returns.
        dismissed = true;
        stopRinging();
        if (!preview) {
            // alarm_day defaults to 0 when the extra is missing; the current time is passed along
            // with it.
            AlarmManagerHelper.updateAndSchedule(alarm, getIntent().getIntExtra("alarm_day", 0), System.currentTimeMillis());
        }
        AlarmBusHolder.getBus().post(new AlarmsChangedEvent());
        finish();
    }
}
