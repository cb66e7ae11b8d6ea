/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.DBPDataSource;

public interface DBCExecutionContext {
    DBPDataSource getDataSource();

    DBCExecutionContextDefaults getContextDefaults();
}
