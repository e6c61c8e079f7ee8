package com.brilaro.alarmclock;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilaro.alarmclock.activities.BaseToolbarActivity;
import com.brilaro.alarmclock.customviews.CustomRadioButtonList;

import java.util.ArrayList;

import unnamed.AlarmOptions;
import unnamed.AlarmThemes;
import unnamed.DateTimeUtils;
import unnamed.OrientationHelper;
import unnamed.RadioItem;
import unnamed.ScreenTracker;

public class AlarmSettingsActivity extends BaseToolbarActivity {
    /**
     * Opened in onCreate; every click handler, switch callback and label refresher reads or writes
     * through this one instance.
     */
    private SharedPreferences prefs;

    private TextView themeText;
    private TextView hourFormatText, defaultToneText;
    private TextView dateFormatText;

    private LinearLayout dateFormatLayout;
    private CustomSwitch showDateSwitch, showSecondsSwitch, myWallSwitch;

    /**
     * Dialog kinds passed to showRadioDialog; being final ints set to constants, they can serve as
     * case labels in its switch statements.
     */
    final private int themeOptionIndex = 0;
    final private int hourFormatOptionIndex = 1;
    final private int dateFormatOptionIndex = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Every settings key used in this class lives in this single private preferences file.
        prefs = getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);

        setToolbarTitle(getResources().getString(R.string.settings));
        setupToolbar();

        LinearLayout themeLayout = (LinearLayout) findViewById(R.id.ll_alarm_theme);
        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on each click, so the checked item always reflects the theme
                // stored at that moment.
                showRadioDialog(themeOptionIndex, buildThemeList());
            }
        });

        LinearLayout hourFormatLayout = (LinearLayout) findViewById(R.id.ll_alarm_hour_format);
        hourFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadioDialog(hourFormatOptionIndex, buildHourFormatList());
            }
        });

        LinearLayout defaultTone = (LinearLayout) findViewById(R.id.ll_alarm_default_tone);
        defaultTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the only one onActivityResult handles; its result carries the
                // picked tone URI.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                startActivityForResult(intent, 1);
            }
        });

            LinearLayout setTimeButton = (LinearLayout) findViewById(R.id.ll_alarm_set_system_time);
            setTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenTracker.sendEvent("SettingsAct", "SetSystemDate", "SetTime");
                    // No branch of onActivityResult handles request code 0, so returning from the
                    // system date screen changes nothing here.
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0);
                }
            });

        LinearLayout sendMail = (LinearLayout) findViewById(R.id.ll_alarm_send_feedback);
        sendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenTracker.sendEvent("SettingsAct", "ContactSupport", "Mail");

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.our_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.mail_subject) + " " + getResources().getString(R.string.app_name));

                // createChooser lets the user pick a mail app; if none can handle message/rfc822,
                // the catch shows a toast instead of letting the exception escape.
                try {
                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_mail)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(AlarmSettingsActivity.this, getResources().getString(R.string.no_mail_clients), Toast.LENGTH_SHORT).show();
                }
            }
        });

        dateFormatLayout = (LinearLayout) findViewById(R.id.ll_alarm_set_date_format);
        // The row is shown or hidden from the stored AlarmShowDate flag (default true) before any
        // switch callback can change it.
        updateDateVisibility();
        dateFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadioDialog(dateFormatOptionIndex, buildDateFormatList());
            }
        });
        dateFormatText = (TextView) findViewById(R.id.tv_date_format);
        // The label text comes from DateTimeUtils.getAlarmDateString, upper-cased to match the
        // entries built in buildDateFormatList.
        refreshDateFormatText();

        showDateSwitch = (CustomSwitch) findViewById(R.id.cs_show_date);
        boolean showDate = prefs.getBoolean("AlarmShowDate", true);
        // The stored state is applied before the listener is attached, so loading it neither
        // writes back to preferences nor sends an analytics event.
        showDateSwitch.setChecked(showDate);
        showDateSwitch.setCallbackListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                // isSwitchOn reads the same SwitchCompat that fires this callback, so it equals
                // isChecked.
                editor.putBoolean("AlarmShowDate", showDateSwitch.isSwitchOn());
                editor.commit();
                // Re-evaluated at once so turning the date off hides its format row without
                // reopening the screen.
                updateDateVisibility();

                ScreenTracker.sendEvent("SettingsAct", "ShowDate", String.valueOf(showDateSwitch.isSwitchOn()));
            }
        });

        showSecondsSwitch = (CustomSwitch) findViewById(R.id.cs_show_seconds);
        boolean showSeconds = prefs.getBoolean("AlarmShowSeconds", true);
        showSecondsSwitch.setChecked(showSeconds);
        showSecondsSwitch.setCallbackListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("AlarmShowSeconds", showSecondsSwitch.isSwitchOn());
                editor.commit();

                ScreenTracker.sendEvent("SettingsAct", "ShowSeconds", String.valueOf(showSecondsSwitch.isSwitchOn()));
            }
        });

        myWallSwitch = (CustomSwitch) findViewById(R.id.cs_my_wall);
        boolean myWall = prefs.getBoolean("AlarmMyWall", false);
        myWallSwitch.setChecked(myWall);
        myWallSwitch.setCallbackListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("AlarmMyWall", myWallSwitch.isSwitchOn());
                editor.commit();
                // Swaps the background right away between the device wallpaper and the theme
                // background.
                updateWallpaper();

                ScreenTracker.sendEvent("SettingsAct", "UseMyWallpaper", String.valueOf(myWallSwitch.isSwitchOn()));
            }
        });

        themeText = (TextView) findViewById(R.id.alarm_theme);
        refreshThemeText();
        hourFormatText = (TextView) findViewById(R.id.alarm_hour_format);
        refreshHourFormatText();

        defaultToneText = (TextView) findViewById(R.id.alarm_default_tone);
        // The system default is stored only until the user picks a tone
        if (!prefs.contains("AlarmDefaultToneUri")) {
            SharedPreferences.Editor editor = prefs.edit();
            // Seeding both the URI and its title lets showDefaultTone display a name before the
            // picker has ever been used.
            editor.putString("AlarmDefaultToneUri", DateTimeUtils.getDefaultRingtoneUriString(this));
            editor.putString("AlarmDefaultTone", DateTimeUtils.getDefaultRingtoneTitle(this));
            editor.commit();
        }
        refreshDefaultTone();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenTracker.trackScreen(this.getClass());

        // Runs on every resume as well as from the wallpaper switch, so the background is re-read
        // each time the screen comes back.
        updateWallpaper();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker falls outside this branch and leaves the stored tone untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    SharedPreferences.Editor editor = prefs.edit();
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // String.valueOf yields the text "null" for a null URI, and that text is what
                    // gets stored and parsed below.
                    String uriString = String.valueOf(uri);
                    editor.putString("AlarmDefaultToneUri", uriString);

                    // The title is looked up from the same string that was stored, so the label
                    // and the saved URI describe one tone.
                    Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(uriString));
                    String toneTitle = ringtone.getTitle(this);
                    editor.putString("AlarmDefaultTone", toneTitle);
                    editor.commit();

                    // Passing true also reports the picked title to analytics.
                    showDefaultTone(true);
                    break;
            }
        }
    }

    private void updateDateVisibility() {
        // Uses the same default of true as onCreate, so the row is visible until the user turns
        // the date off.
        dateFormatLayout.setVisibility(prefs.getBoolean("AlarmShowDate", true) ? View.VISIBLE : View.GONE);
    }

    private void updateWallpaper() {
        ImageView wall = (ImageView) findViewById(R.id.bg_img);
        // The theme background comes from a resource id supplied by AlarmThemes; the other branch
        // uses the drawable from DateTimeUtils.getWallpaperDrawable.
        wall.setImageDrawable(prefs.getBoolean("AlarmMyWall", false) ? DateTimeUtils.getWallpaperDrawable(this)
                : getResources().getDrawable(AlarmThemes.getAlarmBackground()));
    }

    /**
     * The refresh* variants redisplay a label without analytics; the show* variants are called
     * with true only after the user confirms a new choice.
     */
    private void refreshThemeText() {
        showThemeText(false);
    }

    private void showThemeText(boolean analytics) {
        String text = "";
        // Default 3 (night) applies when no theme is stored; ids 0 to 6 match those assigned in
        // buildThemeList, and any other value leaves the label empty.
        switch (prefs.getInt("AlarmTheme", 3)) {
            case 0:
                text = getResources().getString(R.string.default_theme);
                break;
            case 1:
                text = getResources().getString(R.string.morning_theme);
                break;
            case 2:
                text = getResources().getString(R.string.day_theme);
                break;
            case 3:
                text = getResources().getString(R.string.night_theme);
                break;
            case 4:
                text = getResources().getString(R.string.mountain_theme);
                break;
            case 5:
                text = getResources().getString(R.string.lake_theme);
                break;
            case 6:
                text = getResources().getString(R.string.black_and_white_theme);
                break;
        }
        themeText.setText(text);

        if (analytics) {
            ScreenTracker.sendEvent("SettingsAct", "SelectTheme", text);
        }
    }

    private void refreshHourFormatText() {
        showHourFormatText(false);
    }

    private void showHourFormatText(boolean analytics) {
        String text = "";
        // 0 is the am_format label and 1 the full_format label, the same ids that
        // buildHourFormatList assigns.
        switch (prefs.getInt("AlarmHourFormat", 0)) {
            case 0:
                text = getResources().getString(R.string.am_format);
                break;
            case 1:
                text = getResources().getString(R.string.full_format);
                break;
        }
        hourFormatText.setText(text);

        if (analytics) {
            ScreenTracker.sendEvent("SettingsAct", "HourFormat", text);
        }
    }

    private void refreshDefaultTone() {
        showDefaultTone(false);
    }

    private void showDefaultTone(boolean analytics) {
        // The fallback title matters only if the key is missing, since onCreate seeds it; an empty
        // or null title shows the generic default-tone label instead.
        String text = prefs.getString("AlarmDefaultTone", DateTimeUtils.getDefaultRingtoneTitle(this));
        if (DateTimeUtils.isNullOrEmpty(text)) {
            defaultToneText.setText(getResources().getString(R.string.details_alarm_tone_default));
        } else {
            defaultToneText.setText(text);
        }

        if (analytics) {
            ScreenTracker.sendEvent("SettingsAct", "SelectTone", text);
        }
    }

    private void refreshDateFormatText() {
        dateFormatText.setText(DateTimeUtils.getAlarmDateString().toUpperCase());
    }

    private ArrayList<RadioItem> buildThemeList() {
        // Each RadioItem id equals the value stored under AlarmTheme, and only the item matching
        // the stored value starts checked; for example, a stored 4 checks the mountain entry.
        int selected = prefs.getInt("AlarmTheme", 3);

        ArrayList<RadioItem> buttonList = new ArrayList<>();
        buttonList.add(new RadioItem(0, getResources().getString(R.string.default_theme),
                (selected == 0)));
        buttonList.add(new RadioItem(1, getResources().getString(R.string.morning_theme),
                (selected == 1)));
        buttonList.add(new RadioItem(2, getResources().getString(R.string.day_theme),
                (selected == 2)));
        buttonList.add(new RadioItem(3, getResources().getString(R.string.night_theme),
                (selected == 3)));
        buttonList.add(new RadioItem(4, getResources().getString(R.string.mountain_theme),
                (selected == 4)));
        buttonList.add(new RadioItem(5, getResources().getString(R.string.lake_theme),
                (selected == 5)));
        buttonList.add(new RadioItem(6, getResources().getString(R.string.black_and_white_theme),
                (selected == 6)));

        return buttonList;
    }

    private ArrayList<RadioItem> buildHourFormatList() {
        int selected = prefs.getInt("AlarmHourFormat", 0);

        ArrayList<RadioItem> buttonList = new ArrayList<>();
        buttonList.add(new RadioItem(0, getResources().getString(R.string.am_format),
                (selected == 0)));
        buttonList.add(new RadioItem(1, getResources().getString(R.string.full_format),
                (selected == 1)));

        return buttonList;
    }

    private ArrayList<RadioItem> buildDateFormatList() {
        // List position doubles as the stored id, so AlarmDateFormatId indexes
        // AlarmOptions.datePatterns; with nothing stored, default 1 checks the second pattern.
        int selected = prefs.getInt("AlarmDateFormatId", 1);

        ArrayList<RadioItem> buttonList = new ArrayList<>();
        for (int i = 0; i < AlarmOptions.datePatterns.length; i++) {
            // Each label is the upper-cased text that DateTimeUtils.formatDate returns for that
            // pattern.
            buttonList.add(new RadioItem(i, DateTimeUtils.formatDate(i, AlarmOptions.datePatterns[i]).toUpperCase(),
                    (selected == i)));
        }

        return buttonList;
    }

    /**
     * optionIndex picks both the dialog title and which preference key the OK button writes;
     * buttonList supplies the choices and their initial check.
     */
    private void showRadioDialog(final int optionIndex, ArrayList<RadioItem> buttonList) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radio_dialog_layout);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the window's other settings while only its
        // size is changed.
        layoutParams.copyFrom(window.getAttributes());

        // Tablets get a fixed 400dp width converted to pixels; phones stretch the dialog to the
        // screen width.
        if (OrientationHelper.isTablet(this)) {
            layoutParams.width = DateTimeUtils.dpToPx(this, 400);
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        TextView title = (TextView) dialog.findViewById(R.id.titlu_dialog);
        switch (optionIndex) {
            case themeOptionIndex:
                title.setText(getResources().getString(R.string.choose_alarm_theme));
                break;
            case hourFormatOptionIndex:
                title.setText(getResources().getString(R.string.hour_format));
                break;
            case dateFormatOptionIndex:
                title.setText(getResources().getString(R.string.date_format_title));
                break;
        }
        // The title and both buttons take the current theme color so the dialog matches the
        // screen.
        title.setTextColor(getResources().getColor(AlarmThemes.getThemeColor()));

        final CustomRadioButtonList radioList = (CustomRadioButtonList) dialog.findViewById(R.id.radio_list);
        radioList.setRadioItems(buttonList);

        LinearLayout cancelDialog = (LinearLayout) dialog.findViewById(R.id.cancel_button);
        cancelDialog.setBackgroundColor(getResources().getColor(AlarmThemes.getThemeColor()));
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenTracker.sendEvent("SettingsAct", "Cancel", "CancelDialog");

                dialog.dismiss();
            }
        });

        LinearLayout confirmDialog = (LinearLayout) dialog.findViewById(R.id.ok_button);
        confirmDialog.setBackgroundColor(getResources().getColor(AlarmThemes.getThemeColor()));
        confirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();

                switch (optionIndex) {
                    case themeOptionIndex:
                        // A return of -1 from getSelectedRadioButtonId means nothing is selected,
                        // and the theme then falls back to id 2.
                        int themeIndex = radioList.getSelectedRadioButtonId() != -1 ? radioList.getSelectedRadioButtonId() : 2;
                        editor.putInt("AlarmTheme", themeIndex);
                        editor.commit();
                        showThemeText(true);

                        //recreate activity
                        Intent refresh = new Intent(getApplicationContext(), AlarmSettingsActivity.class);
                        // Starting a fresh instance and finishing this one rebuilds the whole
                        // screen with the new theme colors and background, using a fade instead of
                        // the default transition.
                        startActivity(refresh);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                        break;
                    case hourFormatOptionIndex:
                        int hourFormatId = radioList.getSelectedRadioButtonId() != -1 ? radioList.getSelectedRadioButtonId() : 0;
                        editor.putInt("AlarmHourFormat", hourFormatId);
                        editor.commit();
                        showHourFormatText(true);
                        break;
                    case dateFormatOptionIndex:
                        // The selected id, or 0 when none is selected, is saved twice: as the
                        // index and as the pattern string from AlarmOptions.datePatterns. The
                        // pattern string is also sent to analytics.
                        int dateFormatIdInt = radioList.getSelectedRadioButtonId() != -1 ? radioList.getSelectedRadioButtonId() : 0;
                        editor.putInt("AlarmDateFormatId", dateFormatIdInt);
                        editor.putString("AlarmDateFormat", AlarmOptions.datePatterns[radioList.getSelectedRadioButtonId() != -1 ? radioList.getSelectedRadioButtonId() : 0]);
                        editor.commit();
                        ScreenTracker.sendEvent("SettingsAct", "DateFormat", AlarmOptions.datePatterns[radioList.getSelectedRadioButtonId() != -1 ? radioList.getSelectedRadioButtonId() : 0]);
                        refreshDateFormatText();
                        break;
                }

                // Reached for every option; in the theme case this activity is already finishing.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always starts the alarm list as a new activity and closes settings, rather than
        // returning through the back stack.
        startActivity(new Intent(getApplicationContext(), AlarmListActivity.class));
        finish();
        // Called after finish, so it sets the exit animation for this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_right);
    }
}
