/*
 * Edits one alarm on a form and saves it. onCreate fills the shared `alarm` field in one of three
 * ways: from new defaults, from JSON saved in the instance state, or from the database by the
 * ALARM_ID extra. It then copies that model into the widgets. Dialogs and pickers write their
 * choices straight into `alarm`, and collectAlarmFromForm reads the remaining widgets back in; the
 * "starts in" preview, state saving, preview launching and saving all go through it. Saving first
 * passes through the storage permission helper, then inserts or updates the row, schedules the
 * alarm and returns the row id in the result intent. The volume seek bar drives an
 * AlarmSoundPlayer, which resetVolumePreview rebuilds whenever the sound type or tone changes.
 */
package com.brilaro.alarmclock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brilaro.alarmclock.customviews.CustomRadioButtonList;
import com.brilaro.alarmclock.customviews.DaySelector;
import com.brilaro.alarmclock.general.AlarmApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.Alarm;
import unnamed.AlarmDatabase;
import unnamed.AlarmOptions;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmThemes;
import unnamed.BooleanCallback;
import unnamed.DateTimeUtils;
import unnamed.DaySelectorCallback;
import unnamed.OrientationHelper;
import unnamed.RadioItem;
import unnamed.ScreenTracker;
import unnamed.StoragePermissionHelper;
import unnamed.TypefaceCache;

public class AlarmDetailsActivity extends AppCompatActivity {

    /**
     * Shows alarm.label, or the default name string when the label is null or empty; see
     * updateNameLabel.
     */
    private TextView nameLabel;

    /**
     * These containers act only as click targets that open dialogs, save, cancel or preview.
     */
    private LinearLayout nameContainer;
    private LinearLayout ringtoneContainer;
    private LinearLayout saveButton;
    private LinearLayout cancelButton;
    private LinearLayout previewButton;

    /**
     * Source of alarm.hour and alarm.minute; each time change re-runs refreshPreview.
     */
    private TimePicker timePicker;

    /**
     * Each of these rows opens showSelectionDialog with its own dialog type constant and option
     * list.
     */
    private LinearLayout soundTypeButton;
    private LinearLayout snoozeDurationButton;
    private LinearLayout autoSnoozeButton;
    private LinearLayout autoDismissButton;

    private LinearLayout clockTypeContainer;
    private TextView soundTypeLabel;
    private TextView snoozeDurationLabel;
    private TextView autoSnoozeLabel;
    private TextView autoDismissLabel;
    private TextView clockTypeLabel;
    /**
     * Shows the remaining time text produced by AlarmManagerHelper.computeNextAlarm for the
     * collected alarm.
     */
    private TextView startsInLabel;

    /**
     * Private "PrefsForAlarm" store read for the hour format, the default tone URI and the
     * wallpaper background flag.
     */
    private SharedPreferences preferences;
    /**
     * Label as last set by updateNameLabel or the name dialog, and an empty string when there is
     * none; collectAlarmFromForm copies it into alarm.label.
     */
    private String alarmName;

    /**
     * These are constant variables (final with constant initializers), which lets
     * showSelectionDialog use them as switch case labels.
     */
    private final int dialogSoundType = 0;
    private final int dialogSnoozeDuration = 1;
    private final int dialogAutoSnooze = 2;
    private final int dialogAutoDismiss = 3;
    private final int dialogClockType = 4;

    private TextView toneLabel;

    /**
     * Read through isSwitchOn in collectAlarmFromForm, and seeded from alarm.weekly and
     * alarm.vibrate in onCreate.
     */
    private CustomSwitch repeatSwitch;
    private CustomSwitch vibrateSwitch;

    /**
     * Day indices are Calendar day constants minus one, so Sunday is 0 and Saturday is 6; any day
     * change re-runs refreshPreview.
     */
    private DaySelector daySelector;

    /**
     * The single model being edited; dialogs, pickers and collectAlarmFromForm all change this
     * object in place.
     */
    private Alarm alarm;

    /**
     * Progress is stored as alarm.volume; new alarms start at 100.
     */
    private SeekBar volumeSeekBar;
    /**
     * Built from the current alarm by resetVolumePreview; restarted when the user starts dragging
     * the seek bar and paused when they stop.
     */
    private AlarmSoundPlayer volumePreviewer;

    /**
     * On KitKat and later, makes the status bar translucent and tints both system bars with the
     * toolbar color; earlier versions clear the translucent flag.
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager statusBarTint = new SystemBarTintManager(this);
            statusBarTint.setStatusBarTintEnabled(true);
            statusBarTint.setNavigationBarTintEnabled(true);
            statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.toolbar_color));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Created in onCreate, released and set to null in onDestroy; the delayed request in onCreate
     * checks for null before using it.
     */
    private StoragePermissionHelper permissionHelper;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Collects first so the JSON holds the widget values and not only the choices made in
        // dialogs; onCreate restores from this same key.
        collectAlarmFromForm();
        outState.putString("STORED_ALARM_KEY", Alarm.toJson(alarm));
        super.onSaveInstanceState(outState);
    }

    /**
     * Orientation lock and setTheme run before super.onCreate and setContentView, so the theme is
     * in place before the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        OrientationHelper.lockOrientationForDevice(this);
        setTheme(AlarmThemes.getThemeStyle());
        super.onCreate(savedInstanceState);

        permissionHelper = new StoragePermissionHelper(this);

        setContentView(R.layout.activity_details);

        preferences = AlarmApplication.getAppContext().getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);

        setupStatusBar();

        timePicker = (TimePicker) findViewById(R.id.alarm_details_time_picker);
        // Assumes the picker's first child is a LinearLayout; styleLayoutTexts then recolors its
        // number pickers and text.
        LinearLayout linearLayout = (LinearLayout) timePicker.getChildAt(0);

        styleLayoutTexts(linearLayout);

        // A stored value of 0, or no value at all, gives a 12-hour picker; any other value gives a
        // 24-hour picker.
        if (preferences.getInt("AlarmHourFormat", 0) == 0) {
            timePicker.setIs24HourView(false);
        } else {
            timePicker.setIs24HourView(true);
        }

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                refreshPreview();
            }
        });

        nameLabel = (TextView) findViewById(R.id.alarm_details_name);
        repeatSwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_weekly);
        vibrateSwitch = (CustomSwitch) findViewById(R.id.alarm_details_vibrate);
        toneLabel = (TextView) findViewById(R.id.alarm_label_tone_selection);

        daySelector = (DaySelector) findViewById(R.id.day_selector);
        daySelector.setDaySelectorCallback(new DaySelectorCallback() {
            @Override
            public void onDayChanged(int day) {
                refreshPreview();
            }
        });
        saveButton = (LinearLayout) findViewById(R.id.save_alarm);
        cancelButton = (LinearLayout) findViewById(R.id.cancel_alarm);
        nameContainer = (LinearLayout) findViewById(R.id.alarm_details_name_container);
        previewButton = (LinearLayout) findViewById(R.id.preview_alarm);

        soundTypeButton = (LinearLayout) findViewById(R.id.alarm_sound_type_container);
        snoozeDurationButton = (LinearLayout) findViewById(R.id.alarm_snooze_duration);
        autoSnoozeButton = (LinearLayout) findViewById(R.id.alarm_auto_snooze_after);
        autoDismissButton = (LinearLayout) findViewById(R.id.alarm_auto_dismiss_after);

        clockTypeContainer = (LinearLayout) findViewById(R.id.alarm_clock_type_container);

        soundTypeLabel = (TextView) findViewById(R.id.alarm_label_sound_type);
        snoozeDurationLabel = (TextView) findViewById(R.id.alarm_label_snooze_duration);
        autoSnoozeLabel = (TextView) findViewById(R.id.alarm_label_auto_snooze_after);
        autoDismissLabel = (TextView) findViewById(R.id.alarm_label_auto_dismiss_after);
        clockTypeLabel = (TextView) findViewById(R.id.alarm_label_clock_type);
        startsInLabel = (TextView) findViewById(R.id.start_details);

        volumeSeekBar = (SeekBar) findViewById(R.id.seek_bar_volume);

        // The ringtone row is shown only when the static AlarmManagerHelper.activityVisible flag
        // is set.
        findViewById(R.id.alarm_ringtone_container).setVisibility(AlarmManagerHelper.activityVisible ? View.VISIBLE : View.GONE);

        // The intent must carry extras. A value of -1 marks a new alarm.
        long alarmId = getIntent().getExtras().getLong("ALARM_ID");

        // Saved state takes priority over the id, so a rotated screen keeps unsaved edits even for
        // an existing alarm; the database is read only when no saved state exists.
        if (alarmId == -1 && (savedInstanceState == null || !savedInstanceState.containsKey("STORED_ALARM_KEY"))) {
            alarm = new Alarm();
            // The stored default tone wins; the system default alarm URI, turned into a string, is
            // used only when the preference is absent.
            Uri defaultToneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            alarm.setRingtoneUri(Uri.parse(preferences.getString("AlarmDefaultToneUri", String.valueOf(defaultToneUri))));
            // Sound type codes are 100 silent, 101 ringtone and 102 music, and clock type codes
            // are 1000 digital and 1001 analog, as mapped in updateSoundType and updateClockType.
            alarm.soundType = 101;
            alarm.clockType = 1001;
            // Defaults are fixed indices, so these AlarmOptions arrays need at least 3, 4 and 13
            // entries respectively.
            alarm.snoozeDuration = AlarmOptions.snoozeDurations[2];
            alarm.autoSnoozeAfter = AlarmOptions.autoSnoozeOptions[3];
            alarm.autoDismissAfter = AlarmOptions.autoDismissOptions[12];
            refreshSoundType(alarm.soundType);
            refreshClockType(alarm.clockType);
            alarm.volume = 100;

            // A new alarm starts at the current hour and minute.
            Calendar calendar = DateTimeUtils.getCurrentCalendar();
            alarm.minute = calendar.get(Calendar.MINUTE);
            alarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
        } else if (savedInstanceState != null && savedInstanceState.containsKey("STORED_ALARM_KEY")) {
            alarm = Alarm.fromJson(savedInstanceState.getString("STORED_ALARM_KEY"));
        } else {
            alarm = alarmRepository.getAlarm(alarmId);
        }

        // Setting the minute and the hour each fires the time listener, which posts a
        // refreshPreview.
        timePicker.setCurrentMinute(alarm.minute);
        timePicker.setCurrentHour(alarm.hour);
        updateNameLabel();
        repeatSwitch.setChecked(alarm.weekly);
        vibrateSwitch.setChecked(alarm.vibrate);
        daySelector.setSelectedDays(alarm.getDays());
        refreshSoundType(alarm.soundType);
        refreshClockType(alarm.clockType);
        // This runs before the seek bar listener is attached further down, so it does not reach
        // onVolumeChanged while volumePreviewer is still null.
        volumeSeekBar.setProgress(alarm.volume);
        refreshToneLabel();

        ringtoneContainer = (LinearLayout) findViewById(R.id.alarm_ringtone_container);

        // For the ringtone and music types this asks for storage permission, and
        // ringtonePickCallback then opens the matching picker; the silent type ignores the click.
        ringtoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarm.soundType == 101) {
                    permissionHelper.requestStoragePermission(ringtonePickCallback);
                } else if (alarm.soundType == 102) {
                    permissionHelper.requestStoragePermission(ringtonePickCallback);
                }
            }
        });

        // The event logs the model's time with the hour padded to two characters, so 7:05 is sent
        // as " 7 : 05". The save itself happens in saveCallback once the permission request
        // completes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.sendEvent("AlarmDetailsAct", "Save", String.format("%2d : %02d", alarm.hour, alarm.minute));
                permissionHelper.requestStoragePermission(saveCallback);
            }
        });

        // Closes without saving; the exit transition is set right after finish so it applies to
        // this close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.sendEvent("AlarmDetailsAct", "CancelAlarmSave", String.format("%2d : %02d", alarm.hour, alarm.minute));
                finish();
                playExitAnimation();
            }
        });

        nameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.sendEvent("AlarmDetailsAct", "PreviewAlarm", String.format("%2d : %02d", alarm.hour, alarm.minute));
                previewAlarm();
            }
        });

        soundTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(dialogSoundType, buildSoundTypeOptions());
            }
        });

        snoozeDurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(dialogSnoozeDuration, buildSnoozeOptions());
            }
        });

        autoSnoozeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(dialogAutoSnooze, buildAutoSnoozeOptions());
            }
        });

        autoDismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(dialogAutoDismiss, buildAutoDismissOptions());
            }
        });

        refreshSnoozeLabel();
        refreshAutoSnoozeLabel();
        refreshAutoDismissLabel();

        clockTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionDialog(dialogClockType, buildClockTypeOptions());
            }
        });

        // About 200 ms after creation, storage permission is asked with no callback; this is
        // skipped if the activity is finishing or the helper was already released.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AlarmDetailsActivity.this.isFinishing() && permissionHelper != null)
                    permissionHelper.requestStoragePermission(null);
            }
        }, 200);

        // Any progress change, including one made in code after this point, goes to
        // onVolumeChanged.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onVolumeChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumePreviewer.restart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ScreenTracker.sendEvent("AlarmDetailsAct", "SelectTone", String.valueOf(seekBar.getProgress()));
                volumePreviewer.pausePlaying();
            }
        });

        // Created last, once `alarm` is fully loaded, so the first drag has a player to restart.
        resetVolumePreview();
    }

    /**
     * Refreshes the tone label without sending an analytics event; updateToneLabel(true) is used
     * only after a user pick.
     */
    private void refreshToneLabel() {
        updateToneLabel(false);
    }

    /**
     * For ringtone, shows the default-tone string when no URI is stored, otherwise the ringtone's
     * title. For music, shows the none string or the title read through RingtoneManager. Other
     * types leave the label unchanged but still log an empty string when tracked.
     */
    private void updateToneLabel(boolean track) {
        String selectedTone = "";
        if (alarm.soundType == 101) {
            if (DateTimeUtils.isNullOrEmpty(alarm.ringtoneUri))
                selectedTone = getResources().getString(R.string.details_alarm_tone_default);
            else
                selectedTone = RingtoneManager.getRingtone(this, alarm.getRingtoneUri()).getTitle(this);
            toneLabel.setText(selectedTone);
        } else if (alarm.soundType == 102) {
            if (DateTimeUtils.isNullOrEmpty(alarm.musicUri))
                selectedTone = getResources().getString(R.string.none);
            else
                selectedTone = RingtoneManager.getRingtone(this, alarm.getMusicUri()).getTitle(this);

            toneLabel.setText(selectedTone);
        }

        if (track) ScreenTracker.sendEvent("AlarmDetailsAct", "SelectTone", selectedTone);
    }

    /**
     * Prefixes the starts_in string and a space to the remaining-time text.
     */
    private void showStartsIn(String startsIn) {
        startsInLabel.setText(getResources().getString(R.string.starts_in) + " " + startsIn);
    }

    private void refreshSnoozeLabel() {
        updateSnoozeLabel(false);
    }

    /**
     * Label and tracked value both come from formatDuration, so 0.5 shows as 30 seconds.
     */
    private void updateSnoozeLabel(boolean track) {
        snoozeDurationLabel.setText(formatDuration(this, alarm.snoozeDuration));
        if (track)
            ScreenTracker.sendEvent("AlarmDetailsAct", "SetSnoozeDuration", formatDuration(this, alarm.snoozeDuration));
    }

    private void refreshAutoSnoozeLabel() {
        updateAutoSnoozeLabel(false);
    }

    private void updateAutoSnoozeLabel(boolean track) {
        autoSnoozeLabel.setText(formatDuration(this, alarm.autoSnoozeAfter));
        if (track)
            ScreenTracker.sendEvent("AlarmDetailsAct", "SetAutoSnooze", formatDuration(this, alarm.autoSnoozeAfter));
    }

    private void refreshAutoDismissLabel() {
        updateAutoDismissLabel(false);
    }

    private void updateAutoDismissLabel(boolean track) {
        autoDismissLabel.setText(formatDuration(this, alarm.autoDismissAfter));
        if (track)
            ScreenTracker.sendEvent("AlarmDetailsAct", "SetAutoDismiss", formatDuration(this, alarm.autoDismissAfter));
    }

    /**
     * Used when loading, so no event is sent.
     */
    private void refreshSoundType(int soundType) {
        updateSoundType(soundType, false);
    }

    /**
     * Maps the code to its label string, with unknown codes shown as none. Silent forces the tone
     * label to none, while other types re-read the tone through refreshToneLabel.
     */
    private void updateSoundType(int soundType, boolean track) {
        String selectedAlarmSoundType;
        if (soundType == 100) {
            selectedAlarmSoundType = getResources().getString(R.string.alarm_sound_type_silent);
        } else if (soundType == 101) {
            selectedAlarmSoundType = getResources().getString(R.string.alarm_sound_type_ringtone);
        } else if (soundType == 102) {
            selectedAlarmSoundType = getResources().getString(R.string.alarm_sound_type_music);
        } else {
            selectedAlarmSoundType = getResources().getString(R.string.none);
        }

        if (track) ScreenTracker.sendEvent("AlarmDetailsAct", "SetSoundType", selectedAlarmSoundType);
        soundTypeLabel.setText(selectedAlarmSoundType);
        if (soundType == 100)
            toneLabel.setText(getResources().getString(R.string.none));
        else
            refreshToneLabel();
    }

    private void refreshClockType(int clockType) {
        updateClockType(clockType, false);
    }

    /**
     * 1000 shows digital, 1001 shows analog, and any other code shows none; only the label changes
     * here, because the caller has already stored the code.
     */
    private void updateClockType(int clockType, boolean track) {
        String selectedClockType;
        if (clockType == 1000) {
            selectedClockType = getResources().getString(R.string.digital);
        } else if (clockType == 1001) {
            selectedClockType = getResources().getString(R.string.analog);
        } else {
            selectedClockType = getResources().getString(R.string.none);
        }

        if (track) ScreenTracker.sendEvent("AlarmDetailsAct", "SetClockType", selectedClockType);
        clockTypeLabel.setText(selectedClockType);
    }

    /**
     * Builds a themed radio dialog, 400 dp wide on tablets and full width otherwise. The selected
     * id means different things by type: for sound and clock type it is the code itself, and for
     * the duration types it is an index into the matching AlarmOptions array. For example, picking
     * the third snooze row gives id 2, which stores snoozeDurations[2].
     */
    private void showSelectionDialog(final int dialogType, final ArrayList<RadioItem> items) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_dialog_layout);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        if (OrientationHelper.isTablet(this))
            lp.width = DateTimeUtils.dpToPx(this, 400);
        else
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        final TextView titleView = (TextView) dialog.findViewById(R.id.titlu_dialog);

        switch (dialogType) {
            case dialogSoundType:
                titleView.setText(getResources().getString(R.string.alarm_sound_type));
                break;
            case dialogSnoozeDuration:
                titleView.setText(getResources().getString(R.string.snooze_duration));
                break;
            case dialogAutoSnooze:
                titleView.setText(getResources().getString(R.string.auto_snooze_after));
                break;
            case dialogAutoDismiss:
                titleView.setText(getResources().getString(R.string.auto_dismiss_after));
                break;
            case dialogClockType:
                titleView.setText(getResources().getString(R.string.clock_type));
                break;
        }

        titleView.setTextColor(getResources().getColor(AlarmThemes.getThemeColor()));

        final CustomRadioButtonList radioList = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
        radioList.setRadioItems(items);

        LinearLayout cancelDialogButtonLayout = (LinearLayout) dialog.findViewById(R.id.cancel_button);
        cancelDialogButtonLayout.setBackgroundColor(getResources().getColor(AlarmThemes.getThemeColor()));
        cancelDialogButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.sendEvent("AlarmDetailsAct", "Cancel", "CancelDialog");
                dialog.dismiss();
            }
        });

        LinearLayout okDialogButtonLayout = (LinearLayout) dialog.findViewById(R.id.ok_button);
        okDialogButtonLayout.setBackgroundColor(getResources().getColor(AlarmThemes.getThemeColor()));
        okDialogButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dialogType) {
                    case dialogSoundType:
                        alarm.soundType = radioList.getSelectedRadioButtonId();
                        updateSoundType(alarm.soundType, true);
                        // A new player is built so the volume preview follows the newly chosen
                        // sound type.
                        resetVolumePreview();
                        break;
                    case dialogSnoozeDuration:
                        alarm.snoozeDuration = AlarmOptions.snoozeDurations[radioList.getSelectedRadioButtonId()];
                        updateSnoozeLabel(true);
                        break;
                    case dialogAutoSnooze:
                        alarm.autoSnoozeAfter = AlarmOptions.autoSnoozeOptions[radioList.getSelectedRadioButtonId()];
                        updateAutoSnoozeLabel(true);
                        break;
                    case dialogAutoDismiss:
                        alarm.autoDismissAfter = AlarmOptions.autoDismissOptions[radioList.getSelectedRadioButtonId()];
                        updateAutoDismissLabel(true);
                        break;
                    case dialogClockType:
                        alarm.clockType = radioList.getSelectedRadioButtonId();
                        updateClockType(alarm.clockType, true);
                        break;
                }
                // The dialog closes even if the switch matched no case.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Row ids are the sound type codes themselves, and the current type is pre-checked.
     */
    private ArrayList<RadioItem> buildSoundTypeOptions() {
        ArrayList<RadioItem> soundTypeOptionItems = new ArrayList<RadioItem>();
        soundTypeOptionItems.add(new RadioItem(100, getResources().getString(R.string.alarm_sound_type_silent), alarm.soundType == 100));
        soundTypeOptionItems.add(new RadioItem(101, getResources().getString(R.string.alarm_sound_type_ringtone), alarm.soundType == 101));
        soundTypeOptionItems.add(new RadioItem(102, getResources().getString(R.string.alarm_sound_type_music), alarm.soundType == 102));
        return soundTypeOptionItems;
    }

    /**
     * Row ids are the clock type codes 1000 and 1001.
     */
    private ArrayList<RadioItem> buildClockTypeOptions() {
        ArrayList<RadioItem> clockTypeOptionItems = new ArrayList<RadioItem>();
        clockTypeOptionItems.add(new RadioItem(1000, getResources().getString(R.string.digital), alarm.clockType == 1000));
        clockTypeOptionItems.add(new RadioItem(1001, getResources().getString(R.string.analog), alarm.clockType == 1001));
        return clockTypeOptionItems;
    }

    /**
     * Row ids are array indices. The checked row is found by exact float equality with the stored
     * value, so a value not in the array leaves no row checked.
     */
    private ArrayList<RadioItem> buildSnoozeOptions() {
        ArrayList<RadioItem> snoozeDurationItems = new ArrayList<RadioItem>();
        for (int i = 0; i < AlarmOptions.snoozeDurations.length; i++) {
            String durationString = formatDuration(this, AlarmOptions.snoozeDurations[i]);
            snoozeDurationItems.add(new RadioItem(i, durationString, alarm.snoozeDuration == AlarmOptions.snoozeDurations[i]));
        }
        return snoozeDurationItems;
    }

    /**
     * Takes a duration in minutes. A value of 0.01 or less, negatives included, gives the never
     * string. Below 1 it gives whole seconds, so 0.5 becomes 30 with the seconds string. From 1 to
     * below 2 it gives 1 with the singular minute string. Above that it gives truncated minutes,
     * so 2.5 becomes 2 with the minutes string.
     */
    public static String formatDuration(Context context, float duration) {
        String durationString;
        if (duration < 2) {
            if (duration < 1)
                if (duration <= .01f)
                    durationString = context.getString(R.string.never);
                else
                    durationString = (int) (duration * 60) + " " + context.getString(R.string.seconds);
            else
                durationString = (int) duration + " " + context.getString(R.string.minute);
        } else
            durationString = (int) duration + " " + context.getString(R.string.minutes);
        return durationString;
    }

    /**
     * Same index scheme and equality check as buildSnoozeOptions, over autoSnoozeOptions.
     */
    private ArrayList<RadioItem> buildAutoSnoozeOptions() {
        ArrayList<RadioItem> autoSnoozeItems = new ArrayList<RadioItem>();

        for (int i = 0; i < AlarmOptions.autoSnoozeOptions.length; i++) {
            String durationString = formatDuration(this, (AlarmOptions.autoSnoozeOptions[i]));
            autoSnoozeItems.add(new RadioItem(i, durationString, alarm.autoSnoozeAfter == AlarmOptions.autoSnoozeOptions[i]));
        }
        return autoSnoozeItems;
    }

    /**
     * Same index scheme and equality check as buildSnoozeOptions, over autoDismissOptions.
     */
    private ArrayList<RadioItem> buildAutoDismissOptions() {
        ArrayList<RadioItem> autoDismissItems = new ArrayList<RadioItem>();
        for (int i = 0; i < AlarmOptions.autoDismissOptions.length; i++) {
            String durationString = formatDuration(this, (AlarmOptions.autoDismissOptions[i]));
            autoDismissItems.add(new RadioItem(i, durationString, alarm.autoDismissAfter == AlarmOptions.autoDismissOptions[i]));
        }
        return autoDismissItems;
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenTracker.trackScreen(getClass());

        ImageView bgImageView = (ImageView) findViewById(R.id.bg_img);
        // Uses the device wallpaper when AlarmMyWall is set, and the theme background otherwise;
        // this runs on every resume, so theme or setting changes show up on return.
        bgImageView.setImageDrawable(preferences.getBoolean("AlarmMyWall", false)
                ? DateTimeUtils.getWallpaperDrawable(this)
                : getResources().getDrawable(AlarmThemes.getAlarmBackground()));

        ((TextView) findViewById(R.id.btn_text)).setTextColor(getResources().getColor(AlarmThemes.getThemeColor()));
        ((ImageView) findViewById(R.id.btn_img)).setColorFilter(getResources().getColor(AlarmThemes.getThemeColor()), PorterDuff.Mode.SRC_IN);
        ((TextView) findViewById(R.id.cancel_btn_text)).setTextColor(getResources().getColor(AlarmThemes.getThemeColor()));
        ((ImageView) findViewById(R.id.cancel_btn_img)).setColorFilter(getResources().getColor(AlarmThemes.getThemeColor()), PorterDuff.Mode.SRC_IN);

        // Recomputes the "starts in" text on each resume, since time has passed while the screen
        // was away.
        refreshPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionHelper != null)
            permissionHelper.release();
        // Cleared after release so the delayed request in onCreate sees null and skips.
        permissionHelper = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on the helper still being set, which holds between onCreate and onDestroy.
        permissionHelper.onRequestPermissionsResult(requestCode);
    }

    /**
     * Saves whether or not the permission was granted.
     */
    private BooleanCallback saveCallback = new BooleanCallback() {
        public void onResult(boolean granted) {
            saveAlarm();
        }
    };

    private void saveAlarm() {
        // Collects the form and, if no day was chosen, marks the auto-picked day in the day
        // selector.
        commitAlarm();

        ScreenTracker.sendEvent("AlarmDetailsAct", "RepeatAlarm", String.valueOf(alarm.weekly));
        ScreenTracker.sendEvent("AlarmDetailsAct", "SelectedDays", String.valueOf(alarm.daysToString()));
        ScreenTracker.sendEvent("AlarmDetailsAct", "Vibrate", String.valueOf(alarm.vibrate));

        Intent returnIntent = new Intent();
        long alarmId;

        // If a new alarm is being inserted.
        if (alarm.rowId < 0) {
            // A negative rowId marks an alarm not yet stored; the insert returns the new id.
            alarmId = alarmRepository.insertAlarm(alarm);

            returnIntent.putExtra("INSERTED_ALARM_ID", alarmId);
        } else {
            alarmId = alarm.rowId;
            alarmRepository.updateAlarm(alarm);

            returnIntent.putExtra("UPDATED_ALARM_ID", alarmId);
            // Passes back the list position the caller supplied, so it can update that row.
            returnIntent.putExtra("ALARM_POSITION", getIntent().getExtras().getInt("ALARM_POSITION"));
        }
        // The real id must be on the alarm before scheduling.
        alarm.rowId = alarmId;

        AlarmManagerHelper.scheduleAlarm(this, alarm, true);

        setResult(Activity.RESULT_OK, returnIntent);
        Toast toast = Toast.makeText(this, getResources().getString(R.string.alarm_saved), Toast.LENGTH_SHORT);
        toast.show();
        // Only RESULT_OK with one of the two id extras is returned; the back and cancel paths set
        // no result.
        finish();

        playExitAnimation();
    }


    /**
     * Created at construction with this activity as its context; all database calls happen from
     * onCreate onward.
     */
    private AlarmDatabase alarmRepository = new AlarmDatabase(this);

    /**
     * Keeps alarmName in step with the label, storing an empty string and showing the default name
     * when the label is null or empty.
     */
    private void updateNameLabel() {
        if (DateTimeUtils.isNullOrEmpty(alarm.label)) {
            nameLabel.setText(getResources().getString(R.string.details_alarm_name_default));
            alarmName = "";
        } else {
            nameLabel.setText(alarm.label);
            alarmName = alarm.label;
        }
    }

    /**
     * Walks the picker's layout recursively: number pickers get full styling, nested layouts are
     * searched again, and other text views, such as separators, become white at 25 sp.
     */
    private void styleLayoutTexts(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i) instanceof NumberPicker) {
                stylePicker(((NumberPicker) linearLayout.getChildAt(i)));
            } else if (linearLayout.getChildAt(i) instanceof LinearLayout) {
                styleLayoutTexts((LinearLayout) linearLayout.getChildAt(i));
            } else if (linearLayout.getChildAt(i) instanceof TextView) {
                ((TextView) linearLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) linearLayout.getChildAt(i)).setTextSize(25);
            }
        }
    }

    /**
     * For each child, reads NumberPicker's private mSelectorWheelPaint field by reflection and
     * styles that child as an EditText along with the wheel paint. Any exception, such as a
     * missing field or a child that is not an EditText, skips that child silently.
     */
    private void stylePicker(NumberPicker np) {
        final int count = np.getChildCount();
        final int color = getResources().getColor(R.color.white);

        replacePickerDivider(np);

        for (int i = 0; i < count; i++) {
            final View child = np.getChildAt(i);

            try {
                // Looked up on np.getClass(), so a subclass that does not declare this field falls
                // into the catch for every child.
                Field selectorWheelPaintField = np.getClass().getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);

                ((EditText) child).setTextColor(color);
                ((EditText) child).setTextSize(25);
                applyFont(((EditText) child));

                ((Paint) selectorWheelPaintField.get(np)).setColor(color);
                ((Paint) selectorWheelPaintField.get(np)).setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics()));
                applyFont(((Paint) selectorWheelPaintField.get(np)));

                // Redraws so the changed paint takes effect on the visible wheel.
                np.invalidate();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans NumberPicker's declared fields for mSelectionDivider, swaps in the picker_divider
     * drawable, and stops at the first match. A failed set is ignored, leaving the stock divider.
     */
    private void replacePickerDivider(NumberPicker np) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field field : pickerFields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(np, getResources().getDrawable(R.drawable.picker_divider));
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * Any failure in the reflective steps leaves the cursor unchanged.
     */
    public static void tintCursor(EditText editText, int color) {
        try {
            // Get the original cursor drawable id.
            Field f_cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            f_cursorDrawableRes.setAccessible(true);
            int cursorDrawableRes = f_cursorDrawableRes.getInt(editText);

            // Get the editor.
            Field f_editor = TextView.class.getDeclaredField("mEditor");
            f_editor.setAccessible(true);
            Object editor = f_editor.get(editText);

            // Get the original drawable.
            Drawable originalCursorDrawable = ContextCompat.getDrawable(editText.getContext(), cursorDrawableRes);
            originalCursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Duplicate the drawables as needed.
            Drawable[] cursorDrawables = new Drawable[2];
            // The same tinted drawable fills both array slots.
            cursorDrawables[0] = cursorDrawables[1] = originalCursorDrawable;

            // Set the drawables.
            Field f_cursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            f_cursorDrawable.setAccessible(true);
            f_cursorDrawable.set(editor, cursorDrawables);
        } catch (Exception ignored) {
        }
    }


    /**
     * The dialog is 400 dp wide on tablets and full width otherwise, with a fixed height of 200
     * dp; the local title view here is separate from the nameLabel field.
     */
    private void showNameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_layout_edit_text);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        if (OrientationHelper.isTablet(this))
            lp.width = DateTimeUtils.dpToPx(this, 400);
        else
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = DateTimeUtils.dpToPx(this, 200);
        window.setAttributes(lp);
        final TextView nameLabel = ((TextView) dialog.findViewById(R.id.titlu_dialog));

        nameLabel.setText(getResources().getString(R.string.details_alarm_name));
        nameLabel.setTextColor(getResources().getColor(AlarmThemes.getThemeColor()));

        final EditText text = (EditText) dialog.findViewById(R.id.edit_text);

        applyFont(text);

        text.setText(alarm.label);
        // Puts the cursor after any existing text.
        text.setSelection(text.getText().length());
        text.setTextColor(getResources().getColor(AlarmThemes.getThemeColor()));
        text.getBackground().setColorFilter(getResources().getColor(AlarmThemes.getLightThemeColor()), PorterDuff.Mode.SRC_IN);
        tintCursor(text, getResources().getColor(AlarmThemes.getLightThemeColor()));

        LinearLayout cancelDialogButtonLayout = (LinearLayout) dialog.findViewById(R.id.cancel_button);
        cancelDialogButtonLayout.setBackgroundColor(getResources().getColor(AlarmThemes.getThemeColor()));
        cancelDialogButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.sendEvent("AlarmDetailsAct", "Cancel", "CancelDialog");
                dialog.dismiss();
            }
        });

        LinearLayout okDialogButtonLayout = (LinearLayout) dialog.findViewById(R.id.ok_button);
        okDialogButtonLayout.setBackgroundColor(getResources().getColor(AlarmThemes.getThemeColor()));
        okDialogButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is stored as an empty label; updateNameLabel then shows the
                // default name.
                alarmName = text.getText().toString();
                alarm.label = alarmName;
                ScreenTracker.sendEvent("AlarmDetailsAct", "SetAlarmName", alarmName);
                updateNameLabel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Must follow finish so the transition applies to this activity closing.
     */
    private void playExitAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_right);
    }

    /**
     * Both overloads load the same font through TypefaceCache, one for text views and one for the
     * number picker's wheel paint.
     */
    private void applyFont(EditText editText) {
        Typeface font = TypefaceCache.loadTypeface("AvenirNextLTPro-Demi.otf", this);
        editText.setTypeface(font);
    }

    private void applyFont(Paint paint) {
        Typeface font = TypefaceCache.loadTypeface("AvenirNextLTPro-Demi.otf", this);
        paint.setTypeface(font);
    }

    private BooleanCallback ringtonePickCallback = new BooleanCallback() {
        @Override
        public void onResult(boolean granted) {

            // A denied permission opens nothing.
            if (!granted) return;

            // Ringtone opens the system ringtone picker and music picks from external audio media;
            // both use request code 1, which onActivityResult handles. Silent leaves intent null,
            // so nothing starts.
            Intent intent = null;
            if (alarm.soundType == 101) {
                intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            } else if (alarm.soundType == 102) {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            }

            if (intent != null)
                startActivityForResult(intent, 1);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks leave the alarm unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Reads the pick according to the current sound type: the ringtone picker
                    // returns its URI in an extra, while the media pick returns it as the intent
                    // data.
                    if (alarm.soundType == 101) {
                        Uri selectedToneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        alarm.setRingtoneUri(selectedToneUri);
                    } else if (alarm.soundType == 102) {
                        alarm.setMusicUri(data.getData());
                    }

                    // Logs the new tone and rebuilds the player so the volume preview plays the
                    // new selection.
                    updateToneLabel(true);
                    resetVolumePreview();
                    break;
                case 2:
                    // Request code 2 takes the same permission-then-save path as the save button.
                    permissionHelper.requestStoragePermission(saveCallback);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back, discarding edits.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Unlike collectAlarmFromForm alone, this also shows an auto-picked day in the day selector,
     * so the saved days match what the form displays.
     */
    private void commitAlarm() {
        int nextAtDay = collectAlarmFromForm();

        if (nextAtDay != -1)
            daySelector.selectDay(nextAtDay);
    }

    private int collectAlarmFromForm() {

        // Day marks and the snooze and skip timestamps are cleared on every call, so
        // anything not read back from the form is lost.
        alarm.resetDayMarks();
        alarm.snoozeTimestamp = 0;
        alarm.skipTimestamp = 0;

        alarm.minute = timePicker.getCurrentMinute();
        alarm.hour = timePicker.getCurrentHour();
        alarm.label = alarmName;
        alarm.weekly = repeatSwitch.isSwitchOn();
        alarm.vibrate = vibrateSwitch.isSwitchOn();
        // Each index is the Calendar constant minus one; Monday is 2 in Calendar, so it is stored
        // at index 1.
        alarm.setDay(Calendar.MONDAY - 1, daySelector.isDaySelected(Calendar.MONDAY - 1));
        alarm.setDay(Calendar.TUESDAY - 1, daySelector.isDaySelected(Calendar.TUESDAY - 1));
        alarm.setDay(Calendar.WEDNESDAY - 1, daySelector.isDaySelected(Calendar.WEDNESDAY - 1));
        alarm.setDay(Calendar.THURSDAY - 1, daySelector.isDaySelected(Calendar.THURSDAY - 1));
        alarm.setDay(Calendar.FRIDAY - 1, daySelector.isDaySelected(Calendar.FRIDAY - 1));
        alarm.setDay(Calendar.SATURDAY - 1, daySelector.isDaySelected(Calendar.SATURDAY - 1));
        alarm.setDay(Calendar.SUNDAY - 1, daySelector.isDaySelected(Calendar.SUNDAY - 1));

        int nextAtDay = -1;

        // No day selected: pick today if the time is still ahead, otherwise tomorrow.
        if (!alarm.hasAnyDay()) {
            // The alarm time is compared with now.
            Calendar alarmCalendar = DateTimeUtils.getAlarmCalendar(alarm);
            Calendar current = DateTimeUtils.getCurrentCalendar();
            // Today's index. For example, on a Saturday DAY_OF_WEEK is 7, which gives index 6.
            nextAtDay = (current.get(Calendar.DAY_OF_WEEK) - 1);
            if (alarmCalendar.getTimeInMillis() > current.getTimeInMillis())
                alarm.setDay(nextAtDay, true);
            else {
                // Wraps Saturday to Sunday: (6 + 1) % 7 gives 0.
                nextAtDay = (nextAtDay + 1) % 7;
                alarm.setDay(nextAtDay, true);
            }
        }

        // Read from the seek bar on each collect.
        alarm.volume = volumeSeekBar.getProgress();
        // Every collect marks the alarm enabled, so saving or previewing always enables it.
        alarm.enabled = true;
        // getAllTargets() must return at least one element.
        alarm.target = alarmRepository.getAllTargets().get(0);
        // Returns -1 when the user chose at least one day, otherwise the index that was
        // auto-selected.
        return nextAtDay;
    }

    private void previewAlarm() {
        // Commits so the preview gets a target and the current form values.
        commitAlarm();
        launchPreview(this, alarm);
    }

    /**
     * Replaces the default back behavior: shows the not-saved toast, finishes and plays the exit
     * transition without saving.
     */
    @Override
    public void onBackPressed() {
        ScreenTracker.sendEvent("AlarmDetailsAct", "Back", "Back");
        Toast toast = Toast.makeText(this, getResources().getString(R.string.alarm_not_saved), Toast.LENGTH_SHORT);
        toast.show();
        finish();
        playExitAnimation();
    }

    private void refreshPreview() {
        // Posted so it runs after the current widget event finishes. Each run collects the form,
        // which also clears snooze and skip timestamps and may auto-pick a day in the model
        // without showing it in the selector.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                collectAlarmFromForm();
                showStartsIn(AlarmManagerHelper.computeNextAlarm(alarm).remainingText);
            }
        });
    }

    /**
     * Starts the activity named by the alarm's target (target.packageName, target.className).
     * It passes the whole alarm as JSON under the same key used for saved state, always with day 1
     * and the preview flag.
     */
    public static void launchPreview(Activity activity, Alarm modelAlarm) {
        // rowId is still negative for an alarm that has not been saved yet.
        Bundle bundle = new Bundle();
        bundle.putLong("alarm_model_id", modelAlarm.rowId);
        bundle.putInt("alarm_day", 1);
        bundle.putBoolean("alarm_is_preview", true);
        bundle.putString("STORED_ALARM_KEY", Alarm.toJson(modelAlarm));

        Intent intent = new Intent();
        // Needs a non-null target, which collectAlarmFromForm sets from the first database target.
        intent.setClassName(modelAlarm.target.packageName, modelAlarm.target.className);
        // Starts in a new task, as it may be launched from outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void resetVolumePreview() {
        // Each call builds a fresh player from the alarm as it stands, for the seek bar's restart,
        // pause and fade calls.
        volumePreviewer = new AlarmSoundPlayer(alarm);
    }

    /**
     * Each progress change updates volume and fades the preview to the new level.
     */
    private void onVolumeChanged() {
        // Stored first so the fade and any later state saving see the newest progress.
        alarm.volume = volumeSeekBar.getProgress();
        volumePreviewer.fadeVolume();
    }
}
