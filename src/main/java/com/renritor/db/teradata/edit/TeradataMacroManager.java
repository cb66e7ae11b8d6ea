/*
 * Editor for macros that live inside a database. It cannot create macros, but it builds DROP MACRO
 * statements for deletion and COMMENT ON MACRO statements when the description changes. Macros are
 * looked up through the parent database's macro cache.
 */
package com.renritor.db.teradata.edit;

import com.renritor.db.teradata.model.TeradataDatabase;
import com.renritor.db.teradata.model.TeradataMacro;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;
import org.jkiss.utils.CommonUtils;

public class TeradataMacroManager extends SQLObjectEditor<TeradataMacro, TeradataDatabase> {

    @Override
    public boolean canCreateObject(Object container) {
        // Creation is switched off, so createDatabaseObject should not be reached, and it throws
        // IllegalStateException if it is.
        return false;
    }

    @Override
    protected TeradataMacro createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) {
        throw new IllegalStateException("Not implemented");
    }

    /**
     * No create statements are produced, matching the disabled creation above.
     */
    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) {

    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) {
        // The macro is named by the full DDL-context name from DBUtils, not by a bare identifier.
        actions.add(
            new SQLDatabasePersistAction(
                    "Drop macro",
                    "DROP MACRO " + DBUtils.getObjectFullName(command.getObject(), DBPEvaluationContext.DDL)));
    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<TeradataMacro, PropertyHandler> command, Map<String, Object> options) {
        // Only a change to the description property produces an action, and other property changes
        // add nothing here.
        if (command.hasProperty("description")) {
            TeradataMacro macro = command.getObject();
            // notEmpty turns a null description into an empty string before quoting, so the
            // statement always has a literal after IS.
            actions.add(
                new SQLDatabasePersistAction(
                        "Comment macro",
                        "COMMENT ON MACRO " + macro.getFullyQualifiedName(DBPEvaluationContext.DDL) + " IS " + SQLUtils.quoteString(macro, CommonUtils.notEmpty(macro.getDescription()))));
        }
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        return 1L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, TeradataMacro> getObjectsCache(TeradataMacro object) {
        // Only a parent of the database type has a macro cache, and any other parent gives null.
        DBSObject parentObject = object.getParentObject();
        if (parentObject instanceof TeradataDatabase) {
            return ((TeradataDatabase) parentObject).getMacroCache();
        }
        return null;
    }
}
