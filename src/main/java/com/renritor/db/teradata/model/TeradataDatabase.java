/*
 * Models a Teradata database or user as a schema, filled from one dictionary row when it is built,
 * with its own table cache and a lazy cache of macros. Databases form a tree: setParentDatabase
 * decides what getParentObject returns, and addChildDatabase fills the list that getCatalogList
 * exposes only in hierarchical mode. refreshObject empties both the child list and the macro cache
 * before the superclass refresh, so whoever builds the tree has to link the children again. Macros
 * are loaded by MacroCache from dbc.tablesV rows of kind 'M' that belong to this database.
 */
package com.renritor.db.teradata.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.TableCache;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.DBPImageProvider;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectLookupCache;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyLength;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.ByteNumberFormat;
import org.jkiss.utils.CommonUtils;

public class TeradataDatabase extends GenericSchema implements DBPImageProvider {

    private final boolean isUser;
    /**
     * Null means a top-level entry, and getParentObject then falls back to the data source. It is
     * not final because the tree is linked after construction.
     */
    private TeradataDatabase parentDatabase;

    private final String name;
    private final String ownerName;
    private final String creatorName;
    private final long permSpace;
    private final long tempSpace;
    private final Date createdTimestamp;
    private final Date lastAltered;
    private final String description;

    private final List<TeradataDatabase> childDatabases = new ArrayList<>();
    private final MacroCache macroCache = new MacroCache();

    /**
     * The superclass gets no catalog and the name as the schema name. Every field is read from the
     * row the result set is on now, so the caller must position it on this database's row before
     * calling.
     */
    TeradataDatabase(GenericDataSource dataSource, String name, boolean isUser, JDBCResultSet resultSet) {
        super(dataSource, null, name);
        this.name = name;
        this.isUser = isUser;
        this.ownerName = JDBCUtils.safeGetString(resultSet, TeradataConstants.OWNER_NAME);
        this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
        this.permSpace = JDBCUtils.safeGetLong(resultSet, "PermSpace");
        this.tempSpace = JDBCUtils.safeGetLong(resultSet, "TempSpace");
        this.createdTimestamp = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
        this.lastAltered = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.ALTER_TIME_STAMP);
        this.description = JDBCUtils.safeGetString(resultSet, TeradataConstants.COMMENT_STRING);
    }

    @Override
    @Property(viewable = true, order = 1)
    public String getName() {
        return name;
    }

    @Property(viewable = true, order = 2)
    public String getOwnerName() {
        return ownerName;
    }

    @Property(viewable = true, order = 3)
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * ByteNumberFormat shows the raw byte counts of the space fields as readable sizes in the
     * property views.
     */
    @Property(viewable = true, formatter = ByteNumberFormat.class, order = 4)
    public long getPermSpace() {
        return permSpace;
    }

    @Property(viewable = true, formatter = ByteNumberFormat.class, order = 5)
    public long getTempSpace() {
        return tempSpace;
    }

    @Property(viewable = true, order = 6)
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    @Property(viewable = true, order = 7)
    public Date getLastAltered() {
        return lastAltered;
    }

    boolean isUser() {
        return isUser;
    }

    @Property(viewable = true, length = PropertyLength.MULTILINE, order = 100)
    public String getDescription() {
        return description;
    }

    public MacroCache getMacroCache() {
        return macroCache;
    }

    @Association
    public Collection<TeradataMacro> getMacros(DBRProgressMonitor monitor) throws DBException {
        return macroCache.getAllObjects(monitor, this);
    }

    @Association
    public TeradataMacro getMacro(DBRProgressMonitor monitor, String macroName) throws DBException {
        return macroCache.getObject(monitor, this, macroName);
    }

    void setParentDatabase(TeradataDatabase parentDatabase) {
        this.parentDatabase = parentDatabase;
    }

    @Override
    public DBSObject getParentObject() {
        return parentDatabase != null ? parentDatabase : getDataSource();
    }

    void addChildDatabase(TeradataDatabase database) {
        childDatabases.add(database);
    }

    @Override
    public TableCache createTableCache(GenericDataSource datasource) {
        return new TeradataTableCache(datasource);
    }

    @Association
    public List<TeradataDatabase> getCatalogList() {
        // The DBC database always reports no children, whatever the display mode is.
        if (TeradataConstants.HEAD_DATABASE_NAME.equals(getName())) {
            // No child schemas for master schema
            return null;
        }
        GenericDataSource dataSource = getDataSource();
        // Returning null here hides the child list in flat mode. If the data source is not a
        // TeradataDatasource, the check is skipped and the children are returned.
        if (dataSource instanceof TeradataDatasource && !((TeradataDatasource) dataSource).showDatabasesHierarchically()) {
            // We are not in "hierarchical" mode
            return null;
        }
        // Maybe some child databases
        return childDatabases;
    }

    @Override
    public DBPImage getObjectImage() {
        return isUser ? DBIcon.TREE_USER : DBIcon.TREE_DATABASE;
    }

    @Override
    public synchronized DBSObject refreshObject(@NotNull DBRProgressMonitor monitor) throws DBException {
        // Children are cleared before the superclass refresh so that stale entries are not kept
        // alongside the ones linked again. The macro cache is also reset, so the next macro access
        // queries the server again.
        childDatabases.clear();
        macroCache.clearCache();
        return super.refreshObject(monitor);
    }

    public static class MacroCache extends JDBCObjectLookupCache<TeradataDatabase, TeradataMacro> {

        @Override
        public JDBCStatement prepareLookupStatement(@NotNull JDBCSession session, @NotNull TeradataDatabase teradataDatabase, TeradataMacro object, String objectName) throws SQLException {
            // Without an object or a name the query has one parameter and lists every macro in the
            // database. With either one it adds a TableName parameter, and the object's name wins
            // over objectName. This condition must stay in step with the parameter binding below,
            // or the statement and its parameters will not match.
            final String sql = "SELECT * FROM dbc.tablesV WHERE tablekind = 'M'\n" +
                "AND DataBaseName = ?" +
                (object == null && objectName == null ? "" : " AND TableName = ?");
            JDBCPreparedStatement dbStat = session.prepareStatement(sql);
            dbStat.setString(1, teradataDatabase.getName());
            if (object != null || objectName != null) {
                dbStat.setString(2, object != null ? object.getName() : objectName);
            }
            return dbStat;
        }

        @Override
        protected TeradataMacro fetchObject(@NotNull JDBCSession session, @NotNull TeradataDatabase teradataDatabase, @NotNull JDBCResultSet resultSet) {
            final String tableName = JDBCUtils.safeGetString(resultSet, "TableName");
            // Rows with an empty TableName give no macro, so they are left out of the cache.
            if (CommonUtils.isNotEmpty(tableName)) {
                return new TeradataMacro(teradataDatabase, tableName, resultSet);
            }
            return null;
        }

    }

}
