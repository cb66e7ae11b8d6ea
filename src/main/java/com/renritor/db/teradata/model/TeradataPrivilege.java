/*
 * Holds one Teradata access right read from a JDBC result row, shown in the property view as
 * database, table, column, right, grantor and creation time. The right's code is passed in
 * separately from the row, and the database name is resolved to a TeradataDatabase where possible.
 */
package com.renritor.db.teradata.model;

import java.util.Date;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.access.DBAObject;
import org.jkiss.dbeaver.model.access.DBAPrivilege;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

public class TeradataPrivilege implements DBAPrivilege {

    private static final Log log = Log.getLog(TeradataPrivilege.class);

    /**
     * Parent data source, also used once in the constructor to resolve the database name.
     */
    private TeradataDatasource datasource;
    private DBAObject privilegeOwner;
    private TeradataDatabase database;
    /**
     * Raw name from the row, kept so getName still has a database part when no TeradataDatabase
     * matches.
     */
    private String databaseName;
    private String tableName;
    private String columnName;
    private TeradataRight teradataRight;
    private String grantorName;
    private Date created;

    /**
     * Reads every column eagerly from the current row of resultSet, so the cursor must already be
     * positioned on the row.
     */
    public TeradataPrivilege(TeradataDatasource datasource, DBAObject privilegeOwner, String accessRightCode, JDBCResultSet resultSet) {
        this.datasource = datasource;
        this.privilegeOwner = privilegeOwner;

        final String databaseName = JDBCUtils.safeGetString(resultSet,"DatabaseName");
        this.databaseName = CommonUtils.notEmpty(databaseName);
        // Only an existing TeradataDatabase schema is kept; another schema type, or no match,
        // leaves database null.
        if (!CommonUtils.isEmpty(databaseName)) {
            final GenericSchema schema = datasource.getSchema(databaseName);
            if (schema instanceof TeradataDatabase teradataDatabase) {
                this.database = teradataDatabase;
            }
        }
        this.tableName = JDBCUtils.safeGetString(resultSet,"TableName");
        this.columnName = JDBCUtils.safeGetString(resultSet,"ColumnName");
        // Matches the code against the enum constant names, e.g. "CT" gives Create Table. If the
        // lookup yields null, the right falls back to R, so teradataRight is never null after
        // construction.
        this.teradataRight = CommonUtils.valueOf(TeradataRight.class, accessRightCode);
        if (this.teradataRight == null) {
            log.debug("Can't find access right by code " + accessRightCode + ". Set Select access right");
            this.teradataRight = TeradataRight.R;
        }
        this.grantorName = JDBCUtils.safeGetString(resultSet, "GrantorName");
        this.created = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
    }

    @Override
    public DBSObject getParentObject() {
        return privilegeOwner;
    }

    @Override
    public DBPDataSource getDataSource() {
        return datasource;
    }

    @Property(viewable = true, order = 1)
    public TeradataDatabase getDatabase() {
        return database;
    }

    @Property(viewable = true, order = 2)
    public String getTableName() {
        return tableName;
    }

    @Property(viewable = true, order = 3)
    public String getColumnName() {
        return columnName;
    }

    /**
     * Shows the readable right name rather than the code; this is safe to call because of the
     * fallback to R in the constructor.
     */
    @Property(viewable = true, order = 4)
    public String getTeradataRight() {
        return teradataRight.getRightName();
    }

    @Property(viewable = true, order = 5)
    public String getGrantorName() {
        return grantorName;
    }

    @Property(viewable = true, order = 6)
    public Date getCreated() {
        return created;
    }

    @Override
    public String getName() {
        // Joins owner, database, table and right name with underscores, e.g. owner "u", database
        // "db", table "t", right R gives "u_db_t_Retrieve or Select". An unresolved database gives
        // the row's name.
        return privilegeOwner.getName() + "_" + (database != null ? database.getName() : databaseName) + "_" + tableName + "_" + teradataRight.getRightName();
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Always true: the only constructor builds the privilege from an existing result row.
     */
    @Override
    public boolean isPersisted() {
        return true;
    }

}
