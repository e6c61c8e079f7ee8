package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Formats the span between a date and now as words, e.g. "2 days 3 hours 5 minutes". Each
 * registered handler adds its part in registration order; parts are joined with spaces.
 */
public class LocaleDateFormatter {

    public static final long MINUTE_MS = 60 * 1000L;
    public static final long HOUR_MS = 60 * MINUTE_MS;
    public static final long DAY_MS = 24 * HOUR_MS;

    /**
     * One part of the text: returns the token for the span (in ms), or null when it has none.
     */
    public interface TokenHandler {
        String getToken(long span, Locale locale);
    }

    private Locale locale;
    private List<TokenHandler> handlers = new ArrayList<>();

    public LocaleDateFormatter(Locale locale) {
        this.locale = locale;
    }

    /**
     * The class needs a public no-argument constructor.
     */
    public void addTokenHandler(Class<? extends TokenHandler> handlerClass) {
        try {
            handlers.add(handlerClass.newInstance());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String format(Date date) {
        long span = Math.abs(System.currentTimeMillis() - date.getTime());
        StringBuilder text = new StringBuilder();
        for (TokenHandler handler : handlers) {
            String token = handler.getToken(span, locale);
            if (token == null || token.isEmpty())
                continue;
            if (text.length() > 0)
                text.append(' ');
            text.append(token);
        }
        return text.toString();
    }

    // "1 minute", "2 minutes"; null for a zero count so the part is left out.
    static String countOf(long count, String unit) {
        if (count == 0)
            return null;
        return count + " " + unit + (count == 1 ? "" : "s");
    }
}
