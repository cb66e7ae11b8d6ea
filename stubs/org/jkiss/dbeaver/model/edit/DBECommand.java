/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.edit;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * One recorded change; it gives the statements that persist it.
 */
@FunctionalInterface
public interface DBECommand {
    List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext) throws DBException;
}
