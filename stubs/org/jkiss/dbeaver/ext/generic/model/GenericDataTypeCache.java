/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.SQLException;

import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;

/**
 * Data types from the driver's getTypeInfo, one makeDataType call per row.
 */
public abstract class GenericDataTypeCache extends JDBCObjectCache<GenericStructContainer, GenericDataType> {
    protected final GenericStructContainer owner;

    protected GenericDataTypeCache(GenericStructContainer owner) {
        this.owner = owner;
    }

    @Override
    protected JDBCStatement prepareObjectsStatement(JDBCSession session, GenericStructContainer owner) throws SQLException {
        throw new SQLException("Data types come from the driver's metadata");
    }

    @Override
    protected JDBCResultSet executeObjectsQuery(JDBCSession session, GenericStructContainer owner) throws SQLException {
        return (JDBCResultSet) session.getMetaData().getTypeInfo();
    }

    @Override
    protected GenericDataType fetchObject(JDBCSession session, GenericStructContainer owner, JDBCResultSet resultSet) {
        return makeDataType(resultSet, JDBCUtils.safeGetString(resultSet, "TYPE_NAME"), JDBCUtils.safeGetInt(resultSet, "DATA_TYPE"));
    }

    protected abstract GenericDataType makeDataType(JDBCResultSet dbResult, String tcName, int tcValueType);
}
