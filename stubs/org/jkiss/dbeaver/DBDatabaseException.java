/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver;

import org.jkiss.dbeaver.model.DBPDataSource;

public class DBDatabaseException extends DBException {
    private final DBPDataSource dataSource;

    public DBDatabaseException(Throwable cause, DBPDataSource dataSource) {
        super(cause.getMessage(), cause);
        this.dataSource = dataSource;
    }

    public DBPDataSource getDataSource() {
        return dataSource;
    }
}
