/* Stand-in for the maker's Teradata model module of the host, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.teradata.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericObjectContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTrigger;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Reads a database's triggers from DBC.TriggersV.
 */
public abstract class TeradataMetaModel extends GenericMetaModel {

    @Override
    public List<GenericTrigger> loadTriggers(DBRProgressMonitor monitor, GenericObjectContainer container, GenericTableBase table) throws DBException {
        List<GenericTrigger> triggers = new ArrayList<>();
        try (JDBCSession session = DBUtils.openMetaSession(monitor, container, "Load triggers");
             JDBCPreparedStatement statement = session.prepareStatement(
                 "SELECT TriggerName, TableName, CommentString FROM DBC.TriggersV WHERE DatabaseName = ?"
                     + (table != null ? " AND TableName = ?" : "") + " ORDER BY TriggerName")) {
            statement.setString(1, container.getName());
            if (table != null) {
                statement.setString(2, table.getName());
            }
            try (JDBCResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    GenericTableBase triggerTable = table != null ? table : container.getChild(monitor, resultSet.getString("TableName"));
                    triggers.add(new TeradataTrigger(container, triggerTable, resultSet.getString("TriggerName"), resultSet.getString("CommentString")));
                }
            }
        } catch (SQLException e) {
            throw new DBDatabaseException(e, container.getDataSource());
        }
        return triggers;
    }
}
