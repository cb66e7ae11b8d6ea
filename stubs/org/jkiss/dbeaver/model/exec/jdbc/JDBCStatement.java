/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public interface JDBCStatement extends Statement {
    @Override
    JDBCResultSet executeQuery(String sql) throws SQLException;

    /**
     * Runs a prepared statement; its result, if any, is then read with getResultSet.
     */
    boolean executeStatement() throws SQLException;

    @Override
    JDBCResultSet getResultSet() throws SQLException;
}
