/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.sql.SQLDialect;

public interface DBPDataSource {
    DBPDataSourceContainer getContainer();

    SQLDialect getSQLDialect();
}
