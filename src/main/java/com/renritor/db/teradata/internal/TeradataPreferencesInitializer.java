/*
 * Sets the default value of the data-format@ preference to true in this plugin's bundle preference
 * store. Its key is TeradataConstants.PROP_USE_FORMAT.
 */
package com.renritor.db.teradata.internal;

import com.renritor.db.teradata.model.TeradataConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.jkiss.dbeaver.model.impl.preferences.BundlePreferenceStore;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.utils.PrefUtils;

public class TeradataPreferencesInitializer extends AbstractPreferenceInitializer {

    public void initializeDefaultPreferences() {
        DBPPreferenceStore store = new BundlePreferenceStore(TeradataActivator.getDefault().getBundle());
        PrefUtils.setDefaultPreferenceValue(store, TeradataConstants.PROP_USE_FORMAT, true);
    }
}
