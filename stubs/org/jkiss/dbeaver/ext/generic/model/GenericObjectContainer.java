/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.SimpleObjectCache;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * A container of tables, views, procedures and triggers, each loaded on first use.
 */
public abstract class GenericObjectContainer implements GenericStructContainer {
    private final GenericDataSource dataSource;
    private final TableCache tableCache;
    private final SimpleObjectCache<GenericObjectContainer, GenericProcedure> procedureCache = new SimpleObjectCache<>();
    private final SimpleObjectCache<GenericObjectContainer, GenericTrigger> triggerCache = new SimpleObjectCache<>();
    private boolean proceduresLoaded;
    private boolean triggersLoaded;

    protected GenericObjectContainer(GenericDataSource dataSource) {
        this.dataSource = dataSource;
        this.tableCache = createTableCache(dataSource);
    }

    public TableCache createTableCache(GenericDataSource dataSource) {
        return new TableCache(dataSource);
    }

    @Override
    public GenericDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public TableCache getTableCache() {
        return tableCache;
    }

    public List<GenericTableBase> getTables(DBRProgressMonitor monitor) throws DBException {
        return tableCache.getAllObjects(monitor, this);
    }

    public GenericTableBase getChild(DBRProgressMonitor monitor, String childName) throws DBException {
        return tableCache.getObject(monitor, this, childName);
    }

    public List<GenericProcedure> getProcedures(DBRProgressMonitor monitor) throws DBException {
        if (!proceduresLoaded) {
            try (JDBCSession session = DBUtils.openMetaSession(monitor, this, "Load procedures");
                 ResultSet resultSet = session.getMetaData().getProcedures(null, getName(), "%")) {
                while (resultSet.next()) {
                    procedureCache.cacheObject(new GenericProcedure(this, resultSet.getString("PROCEDURE_NAME"), resultSet.getString("REMARKS")));
                }
            } catch (SQLException e) {
                throw new DBDatabaseException(e, dataSource);
            }
            proceduresLoaded = true;
        }
        return procedureCache.getCachedObjects();
    }

    public GenericProcedure getProcedure(DBRProgressMonitor monitor, String uniqueName) throws DBException {
        getProcedures(monitor);
        return procedureCache.getCachedObject(uniqueName);
    }

    public SimpleObjectCache<GenericObjectContainer, GenericTrigger> getTriggerCache() {
        return triggerCache;
    }

    public List<GenericTrigger> getTableTriggers(DBRProgressMonitor monitor) throws DBException {
        if (!triggersLoaded) {
            dataSource.getMetaModel().loadTriggers(monitor, this, null).forEach(triggerCache::cacheObject);
            triggersLoaded = true;
        }
        return triggerCache.getCachedObjects();
    }

    public GenericTrigger getTableTrigger(DBRProgressMonitor monitor, String name) throws DBException {
        getTableTriggers(monitor);
        return triggerCache.getCachedObject(name);
    }

    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        tableCache.clearCache();
        procedureCache.clearCache();
        triggerCache.clearCache();
        proceduresLoaded = false;
        triggersLoaded = false;
        return this;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
