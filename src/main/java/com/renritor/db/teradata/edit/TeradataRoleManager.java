/*
 * Editor for roles at data source level. It creates and drops roles, inserting the EXTERNAL
 * keyword for external roles, and emits COMMENT ON ROLE when the description changes. New roles
 * get a placeholder name, and the role cache is taken from the data source.
 */
package com.renritor.db.teradata.edit;

import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataRole;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSource;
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

public class TeradataRoleManager extends SQLObjectEditor<TeradataRole, TeradataDatasource> {

    @Override
    protected TeradataRole createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) {
        if (container instanceof TeradataDatasource) {
            // New roles start as "NewRole". Any container other than the data source yields null.
            return new TeradataRole((TeradataDatasource) container, "NewRole");
        }
        return null;
    }

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) {
        TeradataRole role = command.getObject();
        // An external role named r1 gives "CREATE EXTERNAL ROLE " plus the quoted r1, and a normal
        // role leaves the keyword out.
        actions.add(
            new SQLDatabasePersistAction(
                    "Create role",
                    "CREATE " + (role.isExternal() ? "EXTERNAL " : "") + "ROLE " + DBUtils.getQuotedIdentifier(role)));
    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<TeradataRole, PropertyHandler> command, Map<String, Object> options) {
        // Only a description change adds a comment statement, with a null description quoted as an
        // empty string.
        if (command.hasProperty("description")) {
            TeradataRole role = command.getObject();
            actions.add(
                new SQLDatabasePersistAction(
                        "Comment role",
                        "COMMENT ON ROLE " + DBUtils.getQuotedIdentifier(role) + " IS " + SQLUtils.quoteString(role, CommonUtils.notEmpty(role.getDescription()))));
        }
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) {
        TeradataRole role = command.getObject();
        // Drop mirrors create, so an external role is removed with DROP EXTERNAL ROLE and a normal
        // one with DROP ROLE.
        actions.add(
            new SQLDatabasePersistAction(
                    "Drop role",
                    "DROP " + (role.isExternal() ? "EXTERNAL " : "") + "ROLE " + DBUtils.getQuotedIdentifier(role)));
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        return 1L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, TeradataRole> getObjectsCache(TeradataRole object) {
        // Roles are looked up in the role cache of the role's own data source.
        return object.getDataSource().getRoleCache();
    }
}
