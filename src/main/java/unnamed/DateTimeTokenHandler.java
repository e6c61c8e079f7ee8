package unnamed;

import java.util.Locale;

/**
 * The hours and whole minutes left after the days, e.g. "3 hours 5 minutes".
 */
public class DateTimeTokenHandler implements LocaleDateFormatter.TokenHandler {
    @Override
    public String getToken(long span, Locale locale) {
        String hours = LocaleDateFormatter.countOf(span % LocaleDateFormatter.DAY_MS / LocaleDateFormatter.HOUR_MS, "hour");
        String minutes = LocaleDateFormatter.countOf(span % LocaleDateFormatter.HOUR_MS / LocaleDateFormatter.MINUTE_MS, "minute");
        if (hours == null)
            return minutes;
        return minutes == null ? hours : hours + " " + minutes;
    }
}
