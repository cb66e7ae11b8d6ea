/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.edit;

import org.jkiss.dbeaver.model.edit.DBEPersistAction;

public class SQLDatabasePersistAction implements DBEPersistAction {
    private final String title;
    private final String script;

    public SQLDatabasePersistAction(String title, String script) {
        this.title = title;
        this.script = script;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getScript() {
        return script;
    }
}
