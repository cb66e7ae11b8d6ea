/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;
import org.jkiss.dbeaver.model.struct.DBSStructureAssistant;

/**
 * Searches each requested object type in turn in one session.
 */
public abstract class JDBCStructureAssistant<CONTEXT extends JDBCExecutionContext> implements DBSStructureAssistant<CONTEXT> {

    protected abstract JDBCDataSource getDataSource();

    protected abstract void findObjectsByMask(CONTEXT executionContext, JDBCSession session, DBSObjectType objectType, ObjectsSearchParams params, List<DBSObjectReference> references) throws SQLException;

    @Override
    public DBSObjectType[] getAutoCompleteObjectTypes() {
        return getSupportedObjectTypes();
    }

    @Override
    public DBSObjectType[] getHyperlinkObjectTypes() {
        return getSupportedObjectTypes();
    }

    @Override
    public List<DBSObjectReference> findObjectsByMask(DBRProgressMonitor monitor, CONTEXT executionContext, ObjectsSearchParams params) throws DBException {
        List<DBSObjectReference> references = new ArrayList<>();
        try (JDBCSession session = executionContext.openSession(monitor, DBCExecutionPurpose.META, "Find objects by mask")) {
            for (DBSObjectType objectType : params.getObjectTypes()) {
                findObjectsByMask(executionContext, session, objectType, params, references);
            }
        } catch (SQLException e) {
            throw new DBDatabaseException(e, getDataSource());
        }
        return references;
    }

    @Override
    public boolean supportsSearchInCommentsFor(DBSObjectType objectType) {
        return false;
    }

    @Override
    public boolean supportsSearchInDefinitionsFor(DBSObjectType objectType) {
        return false;
    }
}
