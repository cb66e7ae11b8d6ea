/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.edit;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTrigger;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

/**
 * Triggers are created and changed by one create-or-replace statement.
 */
public abstract class GenericTriggerManager<TRIGGER extends GenericTrigger> extends SQLObjectEditor<TRIGGER, GenericTableBase> {

    protected abstract void createOrReplaceTriggerQuery(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, TRIGGER trigger, boolean create) throws DBException;

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) throws DBException {
        createOrReplaceTriggerQuery(monitor, executionContext, actions, command.getObject(), true);
    }

    @Override
    protected void addObjectModifyActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actionList, ObjectChangeCommand command, Map<String, Object> options) throws DBException {
        createOrReplaceTriggerQuery(monitor, executionContext, actionList, command.getObject(), false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DBSObjectCache<? extends DBSObject, TRIGGER> getObjectsCache(TRIGGER object) {
        return (DBSObjectCache<? extends DBSObject, TRIGGER>) (DBSObjectCache<?, ?>) object.getSchema().getTriggerCache();
    }
}
