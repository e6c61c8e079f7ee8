/*
 * Maps a theme number to the style, color and drawable resource ids used elsewhere. The number is
 * stored in the private preferences file "PrefsForAlarm" under "AlarmTheme". Every public getter
 * except getCellBackground calls getAlarmTheme, so a new stored theme shows on the next call
 * without any refresh step. The static color arrays resolve real color values when the class is
 * first loaded, through AlarmApplication.getAppContext(). That context must therefore exist before
 * anything touches this class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilaro.alarmclock.R;
import com.brilaro.alarmclock.general.AlarmApplication;

public class AlarmThemes {
    /**
     * In an Android state list, a negative attribute means "not checked". Row 0 is therefore the
     * unchecked state and row 1 the checked state. Each two-color array below puts its gray at
     * index 0 and its accent at index 1, matching these rows.
     */
    private static int[][] checkedStates = new int[][]{
            new int[]{-android.R.attr.state_checked},
            new int[]{android.R.attr.state_checked}
    };

    /**
     * These values are resolved once, at class load, so later configuration changes do not update
     * them. If the app context is null at that moment, the whole class fails to initialize.
     */
    private static int[] greenColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.green)
    };

    /**
     * Transparent pairs keep the same order: the transparent gray at index 0, the accent at index
     * 1.
     */
    private static int[] greenTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.green_transparent)
    };

    private static int[] blueColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.bright_blue)
    };

    private static int[] blueTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.blue_transparent)
    };

    private static int[] mountainColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.bright_mountain)
    };

    private static int[] mountainTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.mountain_transparent)
    };

    private static int[] lakeColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.bright_lake)
    };

    private static int[] lakeTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.lake_transparent)
    };

    private static int[] morningColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.bright_morning)
    };

    private static int[] morningTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.morning_transparent)
    };

    private static int[] redColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.bright_red)
    };

    private static int[] blackAndWhiteTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.white_light_transparent)
    };

    private static int[] skyMountainColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray),
            AlarmApplication.getAppContext().getResources().getColor(R.color.bright_sky_mountain)
    };

    private static int[] skyMountainTransparentColors = new int[]{
            AlarmApplication.getAppContext().getResources().getColor(R.color.switch_gray_transparent),
            AlarmApplication.getAppContext().getResources().getColor(R.color.sky_mountain_transparent)
    };

    // Theme ids: 1 morning, 2 brown, 3 blue, 4 mountain, 5 lake, 6 black and white, others sky mountain
    private static int getAlarmTheme() {
        SharedPreferences prefs = AlarmApplication.getAppContext().getSharedPreferences("PrefsForAlarm", Context.MODE_PRIVATE);
        // Returns 3 when nothing is stored, so on a fresh install every getter below gives the
        // blue resources.
        return prefs.getInt("AlarmTheme", 3);
    }

    public static int getThemeStyle() {
        // Each branch calls getAlarmTheme again, so one lookup can read the preference up to six
        // times. Values outside 1 to 6, such as 0, 7 or negatives, fall to the final else.
        if (getAlarmTheme() == 2) {
            return R.style.BrownAppTheme;
        } else if (getAlarmTheme() == 3) {
            return R.style.BlueAppTheme;
        } else if (getAlarmTheme() == 4) {
            return R.style.MountainAppTheme;
        } else if (getAlarmTheme() == 5) {
            return R.style.LakeAppTheme;
        } else if (getAlarmTheme() == 1) {
            return R.style.MorningAppTheme;
        } else if (getAlarmTheme() == 6) {
            return R.style.BlackAndWhiteAppTheme;
        } else {
            return R.style.SkyMountainAppTheme;
        }
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it through
     * Resources. For example, a stored 4 gives R.color.mountain.
     */
    public static int getThemeColor() {
        if (getAlarmTheme() == 2) {
            return R.color.brown;
        } else if (getAlarmTheme() == 3) {
            return R.color.blue;
        } else if (getAlarmTheme() == 4) {
            return R.color.mountain;
        } else if (getAlarmTheme() == 5) {
            return R.color.lake;
        } else if (getAlarmTheme() == 1) {
            return R.color.morning;
        } else if (getAlarmTheme() == 6) {
            return R.color.light_black;
        } else {
            return R.color.sky_mountain;
        }
    }

    /**
     * A stored 7 or any other unmatched number gets alarm_bg_default. This matches the sky
     * mountain fallback used by getThemeStyle.
     */
    public static int getAlarmBackground() {
        if (getAlarmTheme() == 2) {
            return R.drawable.alarm_bg_brown;
        } else if (getAlarmTheme() == 3) {
            return R.drawable.alarm_bg_blue;
        } else if (getAlarmTheme() == 4) {
            return R.drawable.alarm_bg_mountain;
        } else if (getAlarmTheme() == 5) {
            return R.drawable.alarm_bg_lake;
        } else if (getAlarmTheme() == 1) {
            return R.drawable.alarm_bg_morning;
        } else if (getAlarmTheme() == 6) {
            return R.drawable.alarm_bg_black_and_white;
        } else {
            return R.drawable.alarm_bg_default;
        }
    }

    /**
     * Same branch order as the getters above. Unmatched numbers get the default selector.
     */
    public static int getRadioButtonSelector() {
        if (getAlarmTheme() == 2) {
            return R.drawable.radiobutton_selector_brown;
        } else if (getAlarmTheme() == 3) {
            return R.drawable.radiobutton_selector_blue;
        } else if (getAlarmTheme() == 4) {
            return R.drawable.radiobutton_selector_mountain;
        } else if (getAlarmTheme() == 5) {
            return R.drawable.radiobutton_selector_lake;
        } else if (getAlarmTheme() == 1) {
            return R.drawable.radiobutton_selector_morning;
        } else if (getAlarmTheme() == 6) {
            return R.drawable.radiobutton_selector_black_and_white;
        } else {
            return R.drawable.radiobutton_selector_default;
        }
    }

    public static int getLightThemeColor() {
        if (getAlarmTheme() == 2) {
            return R.color.light_brown;
        } else if (getAlarmTheme() == 3) {
            return R.color.light_blue;
        } else if (getAlarmTheme() == 4) {
            return R.color.light_mountain;
        } else if (getAlarmTheme() == 5) {
            return R.color.light_lake;
        } else if (getAlarmTheme() == 1) {
            return R.color.light_morning;
        } else if (getAlarmTheme() == 6) {
            // For theme 6 this returns the same id as getThemeColor, so the light and normal
            // variants match.
            return R.color.light_black;
        } else {
            return R.color.light_sky_mountain;
        }
    }

    public static int getCellBackground() {
        // Every theme gets the same drawable, and the preference is not read.
        return R.drawable.cell_bg_new;
    }
}
