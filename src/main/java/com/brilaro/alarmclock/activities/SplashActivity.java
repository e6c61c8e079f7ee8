/*
 * Shows a non-cancelable progress dialog, then navigates to the subclass's getNextActivity after a
 * delay of 1500 ms. Navigation goes through Handler message 1010. Incoming extras are forwarded,
 * and by default the splash finishes once the next screen has started. The saved state records
 * whether that message was still pending, so recreation decides whether to wait again. Destruction
 * clears both the message and the dialog.
 */
package com.brilaro.alarmclock.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.brilaro.alarmclock.R;

import unnamed.ScreenTracker;

public abstract class SplashActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clears any other queued messages, so a delivered 1010 leads to one navigation.
            delayHandler.removeCallbacksAndMessages(null);
            switch (msg.what) {
                case 1010:
                    // Navigate
                    onDelayFinished();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation after the next screen was started no dialog is shown and no navigation is
        // scheduled; recreated during the delay, the splash starts the delay again.
        if (savedInstanceState != null && !savedInstanceState.getBoolean("navigation_pending")) {
            return;
        }
        // Create progress dialog
        progressDialog = new ProgressDialog(this, R.style.TransparentDialog);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Setup navigation
        scheduleNavigation(1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTracker.trackScreen(getClass());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // hasMessages is true only while the delay has not yet elapsed.
        outState.putBoolean("navigation_pending", delayHandler.hasMessages(1010));
    }

    @Override
    protected void onDestroy() {
        // A destroyed splash neither navigates nor keeps its dialog
        delayHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void scheduleNavigation(long delay) {
        delayHandler.removeCallbacksAndMessages(null);
        // Delays under 500 ms are sent at once. For example, 300 navigates at once while 1500
        // waits.
        if (delay < 500) {
            delayHandler.sendEmptyMessage(1010);
        } else {
            delayHandler.sendEmptyMessageDelayed(1010, delay);
        }
    }

    private void onDelayFinished() {
        // A splash that is already finishing does not launch the next screen.
        if (isFinishing()) {
            return;
        }
        startNextActivity();
    }

    private void startNextActivity() {
        Intent intent = new Intent(this, getNextActivity());
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Extras are copied, so data handed to the splash reaches the next screen.
            intent.putExtras(getIntent().getExtras());
        }
        // Finish & start
        if (isFinishAfterLaunch()) {
            startActivity(intent);
            finish();
        } else {
            // When the splash stays open, it starts the next screen with request code 0.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Returns true by default. Subclasses can return false to keep the splash under the next
     * screen.
     */
    protected boolean isFinishAfterLaunch() {
        return true;
    }

    /**
     * Must be implemented. Activity to navigate to after the splash delay.
     */
    public abstract Class getNextActivity();
}
