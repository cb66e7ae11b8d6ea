/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec.output;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Reads the server's messages for a statement that the host has executed.
 */
public interface DBCServerOutputReader {
    void readServerOutput(DBRProgressMonitor monitor, DBCExecutionContext context, JDBCStatement statement, DBCOutputWriter output) throws DBCException;
}
