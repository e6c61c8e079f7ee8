package unnamed;

import java.util.Locale;

/**
 * The whole days of the span, e.g. "2 days".
 */
public class DateFieldTokenHandler implements LocaleDateFormatter.TokenHandler {
    @Override
    public String getToken(long span, Locale locale) {
        return LocaleDateFormatter.countOf(span / LocaleDateFormatter.DAY_MS, "day");
    }
}
