/*
 * Editor for maps held at data source level. Creation is disabled, deletion emits DROP MAP with
 * the quoted map name, and a changed description emits COMMENT ON MAP. The map cache comes from
 * the owning data source.
 */
package com.renritor.db.teradata.edit;

import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataMap;

import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBCFeatureNotSupportedException;
import org.jkiss.dbeaver.model.impl.edit.SQLDatabasePersistAction;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;
import org.jkiss.utils.CommonUtils;

public class TeradataMapManager extends SQLObjectEditor<TeradataMap, TeradataDatasource> {

    @Override
    public boolean canCreateObject(Object container) {
        return false;
    }

    @Override
    public boolean canDeleteObject(TeradataMap object) {
        // Deletion is explicitly allowed even though creation is not.
        return true;
    }

    @Override
    protected TeradataMap createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException {
        // This is reached only if creation is requested anyway, and it reports the feature as
        // unsupported with a checked DBException subtype.
        throw new DBCFeatureNotSupportedException();
    }

    @Override
    protected void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) {

    }

    @Override
    protected void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<TeradataMap, PropertyHandler> command, Map<String, Object> options) {
        // Comments are emitted only when the description property is among the changed properties.
        if (command.hasProperty("description")) {
            TeradataMap map = command.getObject();
            actions.add(
                new SQLDatabasePersistAction(
                        "Comment map",
                        "COMMENT ON MAP " + DBUtils.getQuotedIdentifier(map) + " IS " + SQLUtils.quoteString(map, CommonUtils.notEmpty(map.getDescription()))));
        }
    }

    @Override
    protected void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) {
        actions.add(
            new SQLDatabasePersistAction(
                "Drop map",
                "DROP MAP " + DBUtils.getQuotedIdentifier(command.getObject())));
    }

    @Override
    public long getMakerOptions(DBPDataSource dataSource) {
        return 1L;
    }

    @Override
    public DBSObjectCache<? extends DBSObject, TeradataMap> getObjectsCache(TeradataMap map) {
        // The cache is taken straight from the map's data source, so no parent type check is
        // needed.
        return map.getDataSource().getMapCache();
    }
}
