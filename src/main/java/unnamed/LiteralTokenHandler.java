package unnamed;

import java.util.Locale;

/**
 * A fixed phrase for spans under a minute, which the other handlers leave empty.
 */
public class LiteralTokenHandler implements LocaleDateFormatter.TokenHandler {
    @Override
    public String getToken(long span, Locale locale) {
        return span < LocaleDateFormatter.MINUTE_MS ? "less than a minute" : null;
    }
}
