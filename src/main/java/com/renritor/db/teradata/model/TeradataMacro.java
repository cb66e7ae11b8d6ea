/*
 * Holds a Teradata macro that belongs to one database and is built from one row of a dictionary
 * query. It keeps the creator, timestamps, comment and stored request text for display and for its
 * DDL view.
 */
package com.renritor.db.teradata.model;

import java.util.Date;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyLength;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * Teradata macro
 */
public class TeradataMacro implements DBSObject, DBPScriptObject, DBPQualifiedObject
{
    /**
     * Parent database. It supplies both the parent object and the datasource, and is the first
     * part of the qualified name.
     */
    private final TeradataDatabase database;
    private String name;
    private final String creatorName;
    private final Date createTime;
    private final Date lastAltered;
    private String description;
    private final String definition;

    public TeradataMacro(TeradataDatabase database, String name, JDBCResultSet resultSet)
    {
        this.database = database;
        this.name = name;
        this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
        this.createTime = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
        this.lastAltered = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.ALTER_TIME_STAMP);
        this.description = JDBCUtils.safeGetString(resultSet, TeradataConstants.COMMENT_STRING);
        // The macro body comes from the RequestText column as stored and is shown unchanged as the
        // DDL.
        this.definition = JDBCUtils.safeGetString(resultSet, "RequestText");
    }

    @Override
    public DBSObject getParentObject() {
        return database;
    }

    @Override
    public DBPDataSource getDataSource() {
        return database.getDataSource();
    }

    @Property(viewable = true, order = 1)
    @Override
    public String getName() {
        return name;
    }

    @Property(viewable = true, order = 2)
    public String getCreatorName() {
        return creatorName;
    }

    @Property(viewable = true, order = 3)
    public Date getCreateTime() {
        return createTime;
    }

    @Property(viewable = true, order = 4)
    public Date getLastAltered() {
        return lastAltered;
    }

    /**
     * Editable and updatable in the property view. setDescription changes only this in-memory
     * copy.
     */
    @Property(viewable = true, editable = true, updatable = true, length = PropertyLength.MULTILINE, order = 30)
    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isPersisted() {
        // Always true, because each instance is built from a row that exists on the server.
        return true;
    }

    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) {
        return definition;
    }

    @Override
    public String getFullyQualifiedName(DBPEvaluationContext context) {
        // Qualifies the name with the parent database and then the macro name, quoted as the
        // datasource requires.
        return DBUtils.getFullQualifiedName(getDataSource(), new DBPNamedObject[]{database, this});
    }
}
