/*
 * Fixed option tables: date display patterns and value lists for snooze, auto-snooze and
 * auto-dismiss. Alarms store the chosen value itself, not its index, as the default alarms in
 * AlarmDatabase show.
 */
package unnamed;

public interface AlarmOptions {
    /**
     * Entry 0 is the word "System", not a SimpleDateFormat pattern. Entries 1 and 8 hold the same
     * pattern.
     */
    public static final String datePatterns[] = {
            "System",
            /* 1: */  "EEEE, MMMM d", // Monday, July 19
            /* 2: */  "EEE, MMM d", // Mon, Jul 19
            /* 3: */  "MMM, d EEE", // Jul, 19 Mon
            /* 4. */  "EEE, d MMM", // Mon, 19 Jul
            /* 5: */  "EEEE, d MMM", // Monday, 19 Jul
            /* 6: */  "EEEE, d MMM yyyy", // Monday, 19 Jul 2021
            /* 7: */  "EEEE, d MMMM yyyy", // Monday, 19 July 2021
            /* 8: */  "EEEE, MMMM d", // Monday, July 19
            /* 9: */  "EEEE, d MMMM", // Monday, 19 July
            /* 10: */ "EEEE, MMM d", // Monday, Jul 19
            /* 11: */ "EEE d MMM", // Mon 19 Jul
            /* 12: */ "MMMM, d yyyy", // July, 19 2021
            /* 13: */ "d MMMM yyyy", // 19 July 2021
            /* 14: */ "dd/MM/yyyy", // 19/07/2021
            /* 15: */ "dd.MM.yyyy", // 19.07.2021
            /* 16: */ "MM.dd.yyyy", // 07.19.2021
            /* 17: */ "d-MM-yyyy",  // 19-07-2021
            /* 18: */ "d MMM yyyy", // 19 Jul 2021
            /* 19: */ "MM/d/yyyy", // 07/19/2021
            /* 20: */ "yyyy-MM-dd", // 2021-07-19
            /* 21: */ "yyyy/MM/dd EEE", // 2021/07/19 Mon
            /* 22: */ "yyyy MMM d", // 2021 Jul 19
            /* 23: */ "MMM d yyyy", // Jul 19 2021
    };

    /**
     * Has no 0 entry, so every choice gives a snooze length above zero. The default alarms use
     * index 2, which is 2.
     */
    public static final float snoozeDurations[] = {
            0.5f,
            1,
            2,
            3,
            4,
            5,
            10,
            20,
            30,
            60
    };

    /**
     * Entry 0 is 0. The default alarms use index 3, which is 2.
     */
    public static final float autoSnoozeOptions[] = {
            0,
            0.5f,
            1,
            2,
            3,
            4,
            5,
            10,
            20,
            30,
            60
    };

    /**
     * The default alarms use index 12, the last entry, which is 90. Adding entries before it
     * changes that default.
     */
    public static final float autoDismissOptions[] = {
            0,
            0.5f,
            1,
            2,
            3,
            4,
            5,
            10,
            20,
            30,
            45,
            60,
            90
    };
}
