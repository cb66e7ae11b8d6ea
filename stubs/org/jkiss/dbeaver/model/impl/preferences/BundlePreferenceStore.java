/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.utils.CommonUtils;
import org.osgi.framework.Bundle;

/**
 * The preferences of one bundle; every store made for the same bundle sees the same values.
 */
public class BundlePreferenceStore implements DBPPreferenceStore {
    private static final Map<String, Map<String, Object>> DEFAULTS = new ConcurrentHashMap<>();
    private final Map<String, Object> defaults;

    public BundlePreferenceStore(Bundle bundle) {
        this.defaults = DEFAULTS.computeIfAbsent(bundle.getSymbolicName(), name -> new ConcurrentHashMap<>());
    }

    @Override
    public void setDefault(String name, Object value) {
        defaults.put(name, value);
    }

    @Override
    public boolean getBoolean(String name) {
        return CommonUtils.toBoolean(defaults.get(name));
    }
}
