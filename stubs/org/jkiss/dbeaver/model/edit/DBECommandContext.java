/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.edit;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Keeps the commands that editors record, and hands back their persist actions in order.
 */
public class DBECommandContext {
    private final DBCExecutionContext executionContext;
    private final List<DBECommand> commands = new ArrayList<>();

    public DBECommandContext(DBCExecutionContext executionContext) {
        this.executionContext = executionContext;
    }

    public void addCommand(DBECommand command) {
        commands.add(command);
    }

    public List<DBEPersistAction> getPersistActions(DBRProgressMonitor monitor) throws DBException {
        List<DBEPersistAction> actions = new ArrayList<>();
        for (DBECommand command : commands) {
            actions.addAll(command.getPersistActions(monitor, executionContext));
        }
        return actions;
    }
}
