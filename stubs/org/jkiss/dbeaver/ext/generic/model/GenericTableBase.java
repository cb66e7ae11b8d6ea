/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * A table or view; its columns load through the container's table cache, its unique keys through
 * the meta model.
 */
public abstract class GenericTableBase implements DBSObject {
    private final GenericStructContainer container;
    private final String name;
    private final String description;
    private List<GenericUniqueKey> constraints;

    protected GenericTableBase(GenericStructContainer container, String name, String description) {
        this.container = container;
        this.name = name;
        this.description = description;
    }

    public abstract boolean isView();

    public GenericSchema getSchema() {
        return container.getSchema();
    }

    public List<GenericTableColumn> getAttributes(DBRProgressMonitor monitor) throws DBException {
        TableCache cache = container.getTableCache();
        if (!cache.isChildrenCached(this)) {
            cache.loadChildren(monitor, container, this);
        }
        return cache.getChildrenCache(this).getCachedObjects();
    }

    public GenericTableColumn getAttribute(DBRProgressMonitor monitor, String attributeName) throws DBException {
        getAttributes(monitor);
        return container.getTableCache().getChildrenCache(this).getCachedObject(attributeName);
    }

    public List<GenericUniqueKey> getConstraints(DBRProgressMonitor monitor) throws DBException {
        GenericMetaModel metaModel = getDataSource().getMetaModel();
        if (constraints == null && metaModel.supportsUniqueKeys()) {
            Map<String, GenericUniqueKey> keys = new LinkedHashMap<>();
            try (JDBCSession session = DBUtils.openMetaSession(monitor, this, "Load unique keys");
                 JDBCStatement statement = metaModel.prepareUniqueConstraintsLoadStatement(session, container, this)) {
                statement.executeStatement();
                try (JDBCResultSet resultSet = statement.getResultSet()) {
                    while (resultSet.next()) {
                        String keyName = JDBCUtils.safeGetString(resultSet, "PK_NAME");
                        GenericUniqueKey key = keys.get(keyName);
                        if (key == null) {
                            key = new GenericUniqueKey(keyName, metaModel.getUniqueConstraintType(resultSet));
                            keys.put(keyName, key);
                        }
                        key.getColumns().add(getAttribute(monitor, JDBCUtils.safeGetString(resultSet, "COLUMN_NAME")));
                    }
                }
            } catch (SQLException e) {
                throw new DBDatabaseException(e, getDataSource());
            }
            constraints = new ArrayList<>(keys.values());
        }
        return constraints == null ? List.of() : constraints;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public DBSObject getParentObject() {
        return container;
    }

    @Override
    public GenericDataSource getDataSource() {
        return container.getDataSource();
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
