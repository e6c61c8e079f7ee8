// Stand-in for an analytics-internal class: formats a hit as a URL-encoded query string for
// HitBatcher, and reports discarded hits and errors to the Android log.
package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HitFormatter {
    static final String TAG = "GAv4";

    /** Byte written between two hits in a batch. */
    public static final byte separator = '\n';

    private final Monitor monitor = new Monitor();

    /**
     * Returns "key=value" pairs joined by '&', both URL-encoded, or null when the hit has no
     * parameters left or can't be encoded. Parameters with an empty or null value are left out
     * unless includeEmpty is true.
     */
    public String formatHit(Hit hit, boolean includeEmpty) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : hit.getParams().entrySet()) {
                String value = param.getValue() == null ? "" : param.getValue();
                if (value.isEmpty() && !includeEmpty) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                query.append('=');
                query.append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException ex) {
            logError("Failed to encode hit", ex);
            return null;
        }
        return query.length() > 0 ? query.toString() : null;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Logs the hits that are dropped.
     */
    public static class Monitor {
        public void discardHit(Hit hit, String reason) {
            Log.w(TAG, "Discarding hit " + hit.getParams() + ": " + reason);
        }
    }
}
