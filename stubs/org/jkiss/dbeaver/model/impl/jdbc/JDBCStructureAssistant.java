/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.SQLException;
import java.util.List;

import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;
import org.jkiss.dbeaver.model.struct.DBSStructureAssistant;

/**
 * A structure assistant that searches one object type at a time in an open session.
 */
public abstract class JDBCStructureAssistant<CONTEXT extends JDBCExecutionContext> implements DBSStructureAssistant<CONTEXT> {

    protected abstract JDBCDataSource getDataSource();

    protected abstract void findObjectsByMask(CONTEXT executionContext, JDBCSession session, DBSObjectType objectType, ObjectsSearchParams params, List<DBSObjectReference> references) throws SQLException;
}
