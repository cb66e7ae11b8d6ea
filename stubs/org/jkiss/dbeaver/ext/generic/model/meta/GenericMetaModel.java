/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model.meta;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericDataTypeCache;
import org.jkiss.dbeaver.ext.generic.model.GenericObjectContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.GenericTrigger;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;

/**
 * How a database's metadata is read; a database's own model overrides what its dictionary does
 * better.
 */
public abstract class GenericMetaModel {

    public abstract GenericDataTypeCache createDataTypeCache(GenericStructContainer container);

    /**
     * Lists the driver's schemas.
     */
    public List<GenericSchema> loadSchemas(JDBCSession session, GenericDataSource dataSource, GenericCatalog catalog) throws DBException {
        List<GenericSchema> schemas = new ArrayList<>();
        // This stub lists every schema the driver reports, whatever catalog is passed, while the
        // host's generic model narrows the list to the catalog and applies the connection's schema
        // filters.
        try (ResultSet resultSet = session.getMetaData().getSchemas()) {
            while (resultSet.next()) {
                schemas.add(new GenericSchema(dataSource, catalog, resultSet.getString("TABLE_SCHEM")));
            }
        } catch (SQLException e) {
            throw new DBDatabaseException(e, dataSource);
        }
        return schemas;
    }

    public abstract boolean supportsUniqueKeys();

    public abstract JDBCStatement prepareUniqueConstraintsLoadStatement(JDBCSession session, GenericStructContainer owner, GenericTableBase forParent) throws SQLException;

    public DBSEntityConstraintType getUniqueConstraintType(JDBCResultSet dbResult) throws DBException, SQLException {
        return DBSEntityConstraintType.PRIMARY_KEY;
    }

    /**
     * The host's generic model gives a default here that reads the driver's getColumns; this stub
     * leaves it abstract, so each subclass must supply it.
     */
    public abstract JDBCStatement prepareTableColumnLoadStatement(JDBCSession session, GenericStructContainer owner, GenericTableBase forTable) throws SQLException;

    public abstract GenericTableColumn fetchTableColumn(JDBCSession session, GenericStructContainer owner, GenericTableBase table, JDBCResultSet dbResult);

    public abstract List<GenericTrigger> loadTriggers(DBRProgressMonitor monitor, GenericObjectContainer container, GenericTableBase table) throws DBException;

    /**
     * A numeric column's precision is its size; other columns have none.
     */
    protected Integer extractPrecisionOfNumericColumn(int valueType, long columnSize) {
        switch (valueType) {
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.NUMERIC, Types.FLOAT, Types.DOUBLE, Types.REAL:
                return (int) columnSize;
            default:
                return null;
        }
    }
}
