/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's display patterns, one per formatter id.
 */
public class DBDFormatSettings {
    private final Map<String, String> patterns = new HashMap<>(Map.of(
        "date", "yyyy-MM-dd",
        "time", "HH:mm:ss",
        "timestamp", "yyyy-MM-dd HH:mm:ss.SSS",
        "timetz", "HH:mm:ssXXX",
        "timestamptz", "yyyy-MM-dd HH:mm:ss.SSSXXX"));

    public String getFormatterPattern(String formatterId) {
        return patterns.get(formatterId);
    }

    public void setFormatterPattern(String formatterId, String pattern) {
        patterns.put(formatterId, pattern);
    }
}
