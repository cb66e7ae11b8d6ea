/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc.cache;

import java.sql.SQLException;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * Loads all objects with the lookup statement for no object, or one object by its name.
 */
public abstract class JDBCObjectLookupCache<OWNER extends DBSObject, OBJECT extends DBSObject> extends JDBCObjectCache<OWNER, OBJECT> {

    public abstract JDBCStatement prepareLookupStatement(JDBCSession session, OWNER owner, OBJECT object, String objectName) throws SQLException;

    @Override
    protected JDBCStatement prepareObjectsStatement(JDBCSession session, OWNER owner) throws SQLException {
        return prepareLookupStatement(session, owner, null, null);
    }

    @Override
    public OBJECT getObject(DBRProgressMonitor monitor, OWNER owner, String name) throws DBException {
        OBJECT object = getCachedObject(name);
        // Unlike the host's JDBCObjectLookupCache, which remembers names a lookup failed to find
        // and then returns null for them, this stub queries the database again on every uncached
        // miss.
        if (object != null || isFullyCached()) {
            return object;
        }
        try (JDBCSession session = DBUtils.openMetaSession(monitor, owner, "Find object")) {
            JDBCStatement statement = prepareLookupStatement(session, owner, null, name);
            statement.executeStatement();
            try (JDBCResultSet resultSet = statement.getResultSet()) {
                while (object == null && resultSet.next()) {
                    object = fetchObject(session, owner, resultSet);
                }
            }
        } catch (SQLException e) {
            throw new DBDatabaseException(e, owner.getDataSource());
        }
        if (object != null) {
            cacheObject(object);
        }
        return object;
    }
}
