/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A session on the data source's connection; closing it leaves the connection open.
 */
public interface JDBCSession extends Connection {
    DBRProgressMonitor getProgressMonitor();

    @Override
    JDBCStatement createStatement() throws SQLException;

    @Override
    JDBCPreparedStatement prepareStatement(String sql) throws SQLException;

    @Override
    void close();
}
