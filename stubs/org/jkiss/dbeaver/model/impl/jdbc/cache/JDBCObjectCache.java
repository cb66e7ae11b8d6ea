/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc.cache;

import java.sql.SQLException;
import java.util.List;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.SimpleObjectCache;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * Loads all objects of an owner once, from the statement the subclass prepares; null rows are
 * skipped.
 */
public abstract class JDBCObjectCache<OWNER extends DBSObject, OBJECT extends DBSObject> extends SimpleObjectCache<OWNER, OBJECT> {
    private boolean fullyCached;

    protected abstract JDBCStatement prepareObjectsStatement(JDBCSession session, OWNER owner) throws SQLException;

    protected abstract OBJECT fetchObject(JDBCSession session, OWNER owner, JDBCResultSet resultSet) throws SQLException, DBException;

    protected JDBCResultSet executeObjectsQuery(JDBCSession session, OWNER owner) throws SQLException {
        JDBCStatement statement = prepareObjectsStatement(session, owner);
        statement.executeStatement();
        return statement.getResultSet();
    }

    public List<OBJECT> getAllObjects(DBRProgressMonitor monitor, OWNER owner) throws DBException {
        // Loading takes no lock in this stub, unlike DBeaver's JDBCObjectCache, which loads under
        // synchronization.
        if (!fullyCached) {
            super.clearCache();
            try (JDBCSession session = DBUtils.openMetaSession(monitor, owner, "Load objects");
                 JDBCResultSet resultSet = executeObjectsQuery(session, owner)) {
                while (resultSet.next()) {
                    OBJECT object = fetchObject(session, owner, resultSet);
                    if (object != null) {
                        cacheObject(object);
                    }
                }
            } catch (SQLException e) {
                throw new DBDatabaseException(e, owner.getDataSource());
            }
            fullyCached = true;
        }
        return getCachedObjects();
    }

    public OBJECT getObject(DBRProgressMonitor monitor, OWNER owner, String name) throws DBException {
        getAllObjects(monitor, owner);
        return getCachedObject(name);
    }

    public boolean isFullyCached() {
        return fullyCached;
    }

    @Override
    public void clearCache() {
        super.clearCache();
        fullyCached = false;
    }
}
