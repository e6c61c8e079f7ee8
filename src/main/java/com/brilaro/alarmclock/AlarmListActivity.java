/*
 * Shows the alarm list screen: on a fresh start it puts an AlarmListFragment into the
 * frag_container, then draws the background on each resume. Toggling an alarm writes it to
 * AlarmDatabase and then schedules or cancels it through AlarmManagerHelper, after which the
 * fragment's next-alarm header is refreshed. Several settings live in the "PrefsForAlarm"
 * preferences: the wallpaper choice, and the time and suppression flag for the rating prompt. The
 * permission helper lives from onCreate until onDestroy, and bus events are received only between
 * onResume and onPause.
 */
package com.brilaro.alarmclock;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaro.alarmclock.activities.BaseToolbarActivity;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

import unnamed.AlarmBusHolder;
import unnamed.AlarmDatabase;
import unnamed.AlarmIdListener;
import unnamed.AlarmListFragment;
import unnamed.AlarmThemes;
import unnamed.AlarmsChangedEvent;
import unnamed.Alarm;
import unnamed.DateTimeUtils;
import unnamed.OrientationHelper;
import unnamed.ScreenTracker;
import unnamed.ShareHelper;
import unnamed.StoragePermissionHelper;

/**
 * Every selection reported through AlarmIdListener only triggers another storage permission
 * request.
 */
public class AlarmListActivity extends BaseToolbarActivity implements AlarmIdListener {

    /**
     * Created in onCreate and set to null in onDestroy, so code that runs late, such as the
     * delayed runnable, checks it for null first.
     */
    private StoragePermissionHelper permissionHelper;
    /**
     * Kept as a field so a later back press can see that the dialog is still showing and not build
     * a second one.
     */
    private Dialog rateDialog;
    private AlarmDatabase alarmStore = new AlarmDatabase(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new StoragePermissionHelper(this);

        setContentView(R.layout.activity_alarm_list);

        setToolbarTitle("Alarms");
        setRightButtonVisible(true);
        setLeftButtonVisible(true);

        // This static flag is shared by the whole process, not just this instance.
        AlarmManagerHelper.activityVisible = true;

        // When the activity is recreated, the FragmentManager restores the fragment it had, so
        // adding one again would leave two stacked in the container.
        if (savedInstanceState == null) {
            AlarmListFragment fragment = new AlarmListFragment();
            getFragmentManager().beginTransaction().add(R.id.frag_container, fragment).commit();
        }

        // Ask for the storage permission a moment after start
        Handler handler = new Handler();
        // Runs 1000 ms later on the main thread, and may do so after the activity is destroyed,
        // which is why permissionHelper is tested for null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (permissionHelper != null) {
                    permissionHelper.requestStoragePermission(null);
                }
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTracker.trackScreen(this.getClass());

        // Called on every resume, not only in onCreate, so a wallpaper setting changed on another
        // screen shows up on return.
        applyBackground();
        // Register for message bus events
        AlarmBusHolder.getBus().register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the register call in onResume, so @Subscribe methods run
        // only while the activity is in the foreground.
        super.onPause();
        // Unregister for message bus events
        AlarmBusHolder.getBus().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // The back press is used up whenever the rating dialog is shown or already open; otherwise
        // it leaves the screen as usual.
        if (!maybeShowRateDialog()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (permissionHelper != null) {
            permissionHelper.release();
        }
        // Setting it to null makes a pending delayed permission request skip its work.
        permissionHelper = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Pass to the permission helper to handle
        permissionHelper.onRequestPermissionsResult(requestCode);
    }

    /**
     * A missing "AlarmMyWall" key counts as false, so the theme background is the default.
     */
    private void applyBackground(){
        SharedPreferences settings = getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
        boolean useWallpaper = settings.getBoolean("AlarmMyWall", false);
        ImageView bgImg = (ImageView)findViewById(R.id.bg_img);

        if (useWallpaper) {
            bgImg.setImageDrawable(DateTimeUtils.getWallpaperDrawable(this));
        }
        else {
            bgImg.setImageDrawable(this.getResources().getDrawable(AlarmThemes.getAlarmBackground()));
        }
    }

    @Override
    public void onIdSelected(long id) {
        permissionHelper.requestStoragePermission(null);
    }

    /**
     * Does nothing when no alarm has the given id, so an id that is stale or deleted is ignored.
     */
    public void setAlarmEnabled(long alarmId, boolean alarmEnabled) {
        Alarm alarm = alarmStore.getAlarm(alarmId);
        if (alarm == null) {
            return;
        }

        // Find the alarm list fragment, if one exists
        AlarmListFragment listFragment = null;
        Fragment currFragment = getFragmentManager().findFragmentById(R.id.frag_container);
        // The instanceof test already fails for null, so the null check only makes the intent
        // plain.
        if (currFragment != null && currFragment instanceof AlarmListFragment) {
            listFragment = (AlarmListFragment) currFragment;
        }

        // Toggle the alarm
        alarm.enabled = alarmEnabled;
        // Clearing skipTimestamp stops computeNextAlarm from pushing the first ring past a time
        // that was skipped before.
        alarm.skipTimestamp = 0;
        alarmStore.updateAlarm(alarm);

        // scheduleAlarm with true clears the day marks and snoozeTimestamp and saves the alarm
        // again. The list is reloaded afterwards so the rows show those stored changes.
        if (alarmEnabled) {
            // Set the alarm
            AlarmManagerHelper.scheduleAlarm(this, alarm, true);

            // Refresh the fragment
            if (listFragment != null) {
                listFragment.reloadAlarms();
            }
        } else {
            // Cancel alarm
            AlarmManagerHelper.cancelAlarm(this, alarm);
        }

        // Update "Next Alarm" header
        if (listFragment != null) {
            // Runs for both enabling and disabling, because either can change which alarm comes
            // next.
            listFragment.refreshNextAlarm();
        }
    }

    /**
     * Returns true only when a dialog is shown or already showing. On the first call it stores the
     * current time and returns false, because the difference is 0. Example: first back press at T
     * stores T; a back press at T+25h is at least 86,400,000 ms later, so it stores the new time
     * and shows the dialog.
     */
    private boolean maybeShowRateDialog(){
        SharedPreferences settings=getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
        boolean rateAppShowed=settings.getBoolean("AlarmRateShowed", false);
        // Once "Rate now" or "Never" has been chosen, the prompt never appears again.
        if (rateAppShowed) {
            return false;
        }
        long time = settings.getLong("AlarmRateTimestamp", 0);
        Calendar calendar = DateTimeUtils.getCurrentCalendar();
        long currentTimestamp = calendar.getTimeInMillis();
        if (time == 0) { //first use
            SharedPreferences.Editor editor=settings.edit();
            editor.putLong("AlarmRateTimestamp", currentTimestamp);
            editor.commit();
            time = currentTimestamp;
        }
        long diffMilliseconds = currentTimestamp-time;
        // Show at most once a day
        if (diffMilliseconds < DateUtils.DAY_IN_MILLIS) {
            return false;
        }
        // The timestamp is renewed before the dialog is built, so choosing "Not now" holds off the
        // next prompt for at least another day.
        SharedPreferences.Editor editor=settings.edit();
        editor.putLong("AlarmRateTimestamp", currentTimestamp);
        editor.commit();

        if (rateDialog != null && rateDialog.isShowing()) {
            return true;
        }
        rateDialog=new Dialog(this);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.dialog_layout_rate);
        // The dialog cannot be cancelled, so only its three buttons close it.
        rateDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams =new WindowManager.LayoutParams();
        Window window=rateDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // Tablets get a fixed 400 dp width converted to pixels, while phones use the full screen
        // width.
        if(OrientationHelper.isTablet(this)){
            layoutParams.width=DateTimeUtils.dpToPx(this, 400);
        }
        else{
            layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        ((TextView)rateDialog.findViewById(R.id.titlu_dialog)).setText(getResources().getString(R.string.rate_title));
        ((TextView)rateDialog.findViewById(R.id.titlu_dialog)).setTextColor(getResources().getColor(
                AlarmThemes.getThemeColor()));
        ((TextView)rateDialog.findViewById(R.id.message_text)).setText(getResources().getString(R.string.rate_message));
        ((TextView)rateDialog.findViewById(R.id.message_text)).setTextColor(getResources().getColor(
                AlarmThemes.getThemeColor()));
        LinearLayout cancelButton=(LinearLayout)rateDialog.findViewById(R.id.cancel_button);
        LinearLayout neverButton=(LinearLayout)rateDialog.findViewById(R.id.never_button);
        ((TextView)rateDialog.findViewById(R.id.cancel_button_text)).setTextColor(getResources().getColor(
                AlarmThemes.getThemeColor()));
        ((TextView)rateDialog.findViewById(R.id.never_button_text)).setTextColor(getResources().getColor(
                AlarmThemes.getThemeColor()));
        // "Not now" only dismisses the dialog. The timestamp saved earlier decides when it can
        // appear again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ScreenTracker.sendEvent("AlarmListAct", "Rate", "RateNotNow");
                                                rateDialog.dismiss();
                                            }
                                        }
        );
        // "Never" sets the same flag as rating does, so maybeShowRateDialog returns false from
        // then on.
        neverButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               SharedPreferences settings = getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
                                               SharedPreferences.Editor editor = settings.edit();
                                               editor.putBoolean("AlarmRateShowed", true);
                                               editor.commit();
                                               ScreenTracker.sendEvent("AlarmListAct", "Rate", "RateNever");
                                               rateDialog.dismiss();
                                           }
                                       }
        );
        LinearLayout okButton=(LinearLayout)rateDialog.findViewById(R.id.ok_button);
        okButton.setBackgroundColor(getResources().getColor(
                AlarmThemes.getThemeColor()));
        // "Rate now" first sets the suppression flag, then opens the market URL for this package.
        okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SharedPreferences settings = getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = settings.edit();
                                            editor.putBoolean("AlarmRateShowed", true);
                                            editor.commit();
                                            ScreenTracker.sendEvent("AlarmListAct", "Rate", "RateNow");

                                            String intentToBrowse = ShareHelper
                                                    .buildMarketUrl(getPackageName(), null);
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(intentToBrowse));
                                            // If no app handles the market URI, startActivity
                                            // throws ActivityNotFoundException, and the Play Store
                                            // web URL is opened instead.
                                            try {
                                                startActivity(i);
                                            } catch (ActivityNotFoundException e) {
                                                // market app not installed - go through browser
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(ShareHelper.buildPlayStoreUrl(getPackageName(), null))));
                                            }
                                            rateDialog.dismiss();
                                        }
                                    }
        );
        rateDialog.show();
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // The home button closes the activity, but the event is still passed to super.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Otto calls this only while the activity is registered, between onResume and onPause. Changes
     * posted at other times are not delivered here.
     */
    @Subscribe
    public void onAlarmsChangedEvent(AlarmsChangedEvent event) {
        // Get the currently visible fragment
        Fragment currFragment = getFragmentManager().findFragmentById(R.id.frag_container);
        // Refreshes only the next-alarm header, not the rows, and only when the list fragment is
        // the one in the container.
        if (currFragment != null && currFragment instanceof AlarmListFragment) {
            AlarmListFragment listFragment = (AlarmListFragment) currFragment;
            listFragment.refreshNextAlarm();
        }
    }
}
