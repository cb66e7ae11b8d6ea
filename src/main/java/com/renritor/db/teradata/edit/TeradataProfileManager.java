/*
 * Editor for profiles at data source level that covers create, modify, comment and drop. Both
 * create and modify take their SQL from the profile's own definition text, and modify first puts
 * "object.alter" set to true into the options given to that generator. Comment and drop statements
 * are built here from the quoted profile name, and the profile cache lives on the data source.
 */
package com.renritor.db.teradata.edit;

import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataProfile;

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

public class TeradataProfileManager extends SQLObjectEditor<TeradataProfile, TeradataDatasource> {

    @Override
    protected TeradataProfile createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) {
        if (container instanceof TeradataDatasource) {
            // New profiles start with the placeholder name "NewProfile". A container that is not
            // the data source yields null.
            return new TeradataProfile((TeradataDatasource) container, "NewProfile");
        }
        return null;
    }

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) {
        // The whole create statement is whatever getObjectDefinitionText returns for the given
        // monitor and options.
        actions.add(new SQLDatabasePersistAction(
            "Create profile",
            command.getObject().getObjectDefinitionText(monitor, options))
        );
    }

    @Override
    protected void addObjectModifyActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actionList, ObjectChangeCommand command, Map<String, Object> options) {
        // The flag is written into the caller's options map itself, so it stays set for any later
        // use of that same map.
        options.put("object.alter", true);
        actionList.add(new SQLDatabasePersistAction(
            "Modify profile",
            command.getObject().getObjectDefinitionText(monitor, options))
        );
    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<TeradataProfile, PropertyHandler> command, Map<String, Object> options) {
        // Only a changed description triggers a comment, and notEmpty turns a null description
        // into an empty quoted string.
        if (command.hasProperty("description")) {
            TeradataProfile profile = command.getObject();
            actions.add(
                new SQLDatabasePersistAction(
                        "Comment profile",
                        "COMMENT ON PROFILE " + DBUtils.getQuotedIdentifier(profile) + " IS " + SQLUtils.quoteString(profile, CommonUtils.notEmpty(profile.getDescription()))));
        }
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) {
        // The drop statement uses only the quoted profile name.
        actions.add(
            new SQLDatabasePersistAction(
                "Drop profile",
                "DROP PROFILE " + DBUtils.getQuotedIdentifier(command.getObject())));
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        return 4L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, TeradataProfile> getObjectsCache(TeradataProfile object) {
        // The cache is taken from the profile's data source, which is also the only container
        // accepted at creation.
        return object.getDataSource().getProfileCache();
    }
}
