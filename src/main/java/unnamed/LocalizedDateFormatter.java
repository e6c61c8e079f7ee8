package unnamed;

import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with an English-locale {@link LocaleDateFormatter}.
 */
public class LocalizedDateFormatter {

    private LocaleDateFormatter formatter;

    /**
     * Every instance formats in English, whatever the device locale.
     */
    public LocalizedDateFormatter() {
        // Use English by default
        formatter = new LocaleDateFormatter(new Locale("en"));
        // Only these three handler classes are registered with the formatter.
        formatter.addTokenHandler(DateFieldTokenHandler.class);
        formatter.addTokenHandler(DateTimeTokenHandler.class);
        formatter.addTokenHandler(LiteralTokenHandler.class);
    }

    /**
     * Format a date with the default formatter
     * @param date the date to be formatted
     * @return the formatted date
     */
    public String formatDate(Date date) {
        return formatter.format(date);
    }
}
