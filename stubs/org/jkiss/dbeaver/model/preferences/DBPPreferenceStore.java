/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.preferences;

public interface DBPPreferenceStore {
    void setDefault(String name, Object value);

    boolean getBoolean(String name);
}
