/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPErrorAssistant;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

/**
 * Initialising loads the data types and the schemas through the meta model.
 */
public abstract class GenericDataSource extends JDBCDataSource implements GenericStructContainer, DBPErrorAssistant {
    private final GenericMetaModel metaModel;
    private GenericDataTypeCache dataTypeCache;
    private List<GenericSchema> schemas = new ArrayList<>();

    public GenericDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container, GenericMetaModel metaModel, GenericSQLDialect dialect) throws DBException {
        super(monitor, container, dialect);
        this.metaModel = metaModel;
    }

    @Override
    public void initialize(DBRProgressMonitor monitor) throws DBException {
        dataTypeCache = metaModel.createDataTypeCache(this);
        dataTypeCache.getAllObjects(monitor, this);
        try (JDBCSession session = DBUtils.openMetaSession(monitor, this, "Load schemas")) {
            schemas = new ArrayList<>(metaModel.loadSchemas(session, this, null));
        }
    }

    @Override
    public GenericDataSource getDataSource() {
        return this;
    }

    public GenericMetaModel getMetaModel() {
        return metaModel;
    }

    public List<GenericSchema> getSchemas() {
        return schemas;
    }

    public GenericSchema getSchema(String name) {
        return schemas.stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public GenericSchema getSchema() {
        return null;
    }

    public List<GenericDataType> getDataTypes() {
        return dataTypeCache.getCachedObjects();
    }

    @Override
    protected DBSObject getDefaultObject() {
        DBPConnectionConfiguration configuration = getContainer().getConnectionConfiguration();
        String name = configuration.getDatabaseName();
        return getSchema(CommonUtils.isEmpty(name) ? configuration.getUserName() : name);
    }

    /**
     * Reloads the schemas and data types.
     */
    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        initialize(monitor);
        return this;
    }

    @Override
    public ErrorType discoverErrorType(Throwable error) {
        SQLException sqlError = CommonUtils.getCauseOfType(error, SQLException.class);
        if (sqlError != null && sqlError.getSQLState() != null && sqlError.getSQLState().startsWith("08")) {
            return ErrorType.CONNECTION_LOST;
        }
        return ErrorType.NORMAL;
    }
}
