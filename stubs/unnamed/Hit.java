// Stand-in for an analytics-internal class: one hit and its parameters, as HitBatcher and
// HitFormatter use it.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class Hit {
    private final Map<String, String> params;

    public Hit(Map<String, String> params) {
        this.params = new LinkedHashMap<String, String>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
