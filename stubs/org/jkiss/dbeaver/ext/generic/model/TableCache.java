/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.SimpleObjectCache;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A container's tables and views from the driver's getTables, and their columns from the meta
 * model's column statement.
 */
public class TableCache extends JDBCObjectCache<GenericStructContainer, GenericTableBase> {
    private final GenericDataSource dataSource;
    private final Map<GenericTableBase, SimpleObjectCache<GenericTableBase, GenericTableColumn>> children = new HashMap<>();
    private final Set<GenericTableBase> childrenCached = new HashSet<>();

    protected TableCache(GenericDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected JDBCStatement prepareObjectsStatement(JDBCSession session, GenericStructContainer owner) throws SQLException {
        throw new SQLException("Tables come from the driver's metadata");
    }

    @Override
    protected JDBCResultSet executeObjectsQuery(JDBCSession session, GenericStructContainer owner) throws SQLException {
        // Unlike the host's generic table cache, which builds its statement through the meta
        // model's table load statement, this stub reads the driver's getTables directly, with no
        // catalog and the owner's name as the schema pattern.
        return (JDBCResultSet) session.getMetaData().getTables(null, owner.getName(), "%", null);
    }

    @Override
    protected GenericTableBase fetchObject(JDBCSession session, GenericStructContainer owner, JDBCResultSet resultSet) {
        String name = JDBCUtils.safeGetString(resultSet, "TABLE_NAME");
        String remarks = JDBCUtils.safeGetString(resultSet, "REMARKS");
        // The host's generic model asks the meta model whether a table type is a view, so a type
        // that merely contains VIEW counts as one; this stub takes only the exact type VIEW as a
        // view and returns every other type as a table.
        return "VIEW".equals(JDBCUtils.safeGetString(resultSet, "TABLE_TYPE")) ? new GenericView(owner, name, remarks) : new GenericTable(owner, name, remarks);
    }

    public synchronized void loadChildren(DBRProgressMonitor monitor, GenericStructContainer owner, GenericTableBase forObject) throws DBException {
        GenericMetaModel metaModel = dataSource.getMetaModel();
        List<GenericTableBase> tables = forObject == null ? getAllObjects(monitor, owner) : List.of(forObject);
        tables.forEach(table -> getChildrenCache(table).clearCache());
        try (JDBCSession session = DBUtils.openMetaSession(monitor, owner, "Load columns");
             JDBCStatement statement = metaModel.prepareTableColumnLoadStatement(session, owner, forObject)) {
            statement.executeStatement();
            try (JDBCResultSet resultSet = statement.getResultSet()) {
                while (resultSet.next()) {
                    String tableName = JDBCUtils.safeGetString(resultSet, "TABLE_NAME");
                    GenericTableBase table = tables.stream().filter(t -> t.getName().equals(tableName)).findFirst().orElse(null);
                    GenericTableColumn column = table == null ? null : metaModel.fetchTableColumn(session, owner, table, resultSet);
                    if (column != null) {
                        getChildrenCache(table).cacheObject(column);
                    }
                }
            }
        } catch (SQLException e) {
            throw new DBDatabaseException(e, dataSource);
        }
        childrenCached.addAll(tables);
    }

    public boolean isChildrenCached(GenericTableBase table) {
        return childrenCached.contains(table);
    }

    public SimpleObjectCache<GenericTableBase, GenericTableColumn> getChildrenCache(GenericTableBase table) {
        return children.computeIfAbsent(table, t -> new SimpleObjectCache<>());
    }

    @Override
    public void clearCache() {
        super.clearCache();
        children.clear();
        childrenCached.clear();
    }
}
