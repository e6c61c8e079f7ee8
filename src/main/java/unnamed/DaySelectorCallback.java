package unnamed;

/**
 * Called when the user toggles a day; day is Calendar.DAY_OF_WEEK minus one (0 = Sunday).
 */
public interface DaySelectorCallback {
    void onDayChanged(int day);
}
