/*
 * Builds the SQL that the generic editor framework runs for Teradata trigger changes: comment,
 * drop and rename statements, each appended to the action list the framework passes in. Creating
 * or replacing a trigger adds no statement here, and createDatabaseObject returns null. A rename
 * request goes through processObjectRename from the base editor, and the RENAME statement for that
 * command is built in addObjectRenameActions.
 */
package com.renritor.db.teradata.edit;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.edit.GenericTriggerManager;
import org.jkiss.dbeaver.ext.teradata.model.TeradataTrigger;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEObjectRenamer;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.utils.CommonUtils;

/**
 * Teradata trigger manager
 */
public class TeradataTriggerManager extends GenericTriggerManager<TeradataTrigger> implements DBEObjectRenamer<TeradataTrigger> {

    @Override
    protected void createOrReplaceTriggerQuery(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, TeradataTrigger trigger, boolean create) {

    }

    @Override
    protected TeradataTrigger createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) {
        return null;
    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.NestedObjectCommand<TeradataTrigger, SQLObjectEditor.PropertyHandler> command, Map<String, Object> options) {
        TeradataTrigger trigger = command.getObject();
        // The COMMENT statement is only added when this command changed the description property.
        // A null description is turned into an empty string first, so clearing the description
        // gives COMMENT ON TRIGGER <qualified name> IS ''.
        if (command.hasProperty("description")) {
            actions.add(
                new SQLDatabasePersistAction(
                    "Comment trigger",
                    "COMMENT ON TRIGGER " + trigger.getFullyQualifiedName(DBPEvaluationContext.DDL) + " IS " + SQLUtils.quoteString(trigger, CommonUtils.notEmpty(trigger.getDescription()))));
        }
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectDeleteCommand command, Map<String, Object> options) {
        TeradataTrigger trigger = (TeradataTrigger) command.getObject();
        // The DDL-qualified name makes the drop target the trigger inside its own schema rather
        // than whatever schema is current.
        actions.add(
            new SQLDatabasePersistAction("Drop trigger", "DROP TRIGGER " + trigger.getFullyQualifiedName(DBPEvaluationContext.DDL)));
    }

    @Override
    public void renameObject(DBECommandContext commandContext, TeradataTrigger object, Map<String, Object> options, String newName) throws DBException {
        processObjectRename(commandContext, object, options, newName);
    }

    @Override
    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, SQLObjectEditor.ObjectRenameCommand command, Map<String, Object> options) {
        TeradataTrigger trigger = (TeradataTrigger) command.getObject();
        // Both the old and the new name are qualified with the trigger's current schema, because a
        // rename never moves a trigger between schemas. The old name comes from the command, not
        // from the trigger. For example, schema SALES, old T1 and new T2 give RENAME TRIGGER
        // SALES.T1 TO SALES.T2, quoted as the data source requires.
        String schemaName = trigger.getSchema().getName();
        actions.add(
            new SQLDatabasePersistAction(
                "Rename trigger",
                "RENAME TRIGGER " + DBUtils.getFullyQualifiedName(trigger.getDataSource(), schemaName, command.getOldName()) + " TO " +
                    DBUtils.getFullyQualifiedName(trigger.getDataSource(), schemaName, command.getNewName())));
    }
}
