/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface JDBCPreparedStatement extends PreparedStatement, JDBCStatement {
    @Override
    JDBCResultSet executeQuery() throws SQLException;
}
