/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.Connection;

import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCExecutionContextDefaults;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class JDBCExecutionContext implements DBCExecutionContext {
    private final JDBCDataSource dataSource;
    private final Connection connection;

    JDBCExecutionContext(JDBCDataSource dataSource, Connection connection) {
        this.dataSource = dataSource;
        this.connection = connection;
    }

    @Override
    public JDBCDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Purpose and task are ignored in this stub, while DBeaver keeps both on the session it opens.
     */
    public JDBCSession openSession(DBRProgressMonitor monitor, DBCExecutionPurpose purpose, String task) {
        return JDBCProxy.session(connection, monitor);
    }

    @Override
    public DBCExecutionContextDefaults getContextDefaults() {
        return dataSource::getDefaultObject;
    }
}
