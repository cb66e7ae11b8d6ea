/*
 * Holds a Teradata map built from one row of DBC.MapsV. It exposes the map's kind, parent map,
 * zone, AMP count and creation details for display, and can rebuild a CREATE MAP statement from
 * them. Its parent object and datasource are the same object.
 */
package com.renritor.db.teradata.model;

import java.util.Date;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.DBPSystemObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyLength;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

/**
 * Teradata map
 */
public class TeradataMap implements DBSObject, DBPScriptObject, DBPSystemObject
{
    private final TeradataDatasource datasource;
    private String name;
    private String mapKind;
    private String parentMapName;
    private String creatorName;
    private String zoneName;
    private int numberOfAMPs;
    private Date createdTimestamp;
    private String description;
    /**
     * True only when the SystemDefined column equals TeradataConstants.DEFAULT_YES_VALUE; a
     * missing value gives false.
     */
    private boolean isSystem;

    public TeradataMap(TeradataDatasource datasource, String name, JDBCResultSet resultSet)
    {
        this.datasource = datasource;
        this.name = name;
        this.mapKind = JDBCUtils.safeGetString(resultSet, "MapKind");
        this.parentMapName = JDBCUtils.safeGetString(resultSet, "ParentMapName");
        this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
        this.zoneName = JDBCUtils.safeGetString(resultSet, "ZoneName");
        this.numberOfAMPs = JDBCUtils.safeGetInt(resultSet, "NumberOfAMPs");
        this.createdTimestamp = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
        this.description = JDBCUtils.safeGetString(resultSet, TeradataConstants.COMMENT_STRING);
        this.isSystem = TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(resultSet, "SystemDefined"));
    }

    @Override
    public DBSObject getParentObject() {
        return datasource;
    }

    @Override
    public TeradataDatasource getDataSource() {
        return datasource;
    }

    @Property(viewable = true, order = 1)
    @Override
    public String getName() {
        return name;
    }

    @Property(viewable = true, order = 2)
    public String getMapKind() {
        // Only the code "S" is shown as Sparse. Any other code, including null, is shown as
        // Contiguous.
        return "S".equals(mapKind) ? "Sparse" : "Contiguous";
    }

    @Property(viewable = true, order = 3)
    public String getParentMapName() {
        return parentMapName;
    }

    @Property(viewable = true, order = 4)
    public String getCreatorName() {
        return creatorName;
    }

    @Property(viewable = true, order = 5)
    public String getZoneName() {
        return zoneName;
    }

    @Property(viewable = true, order = 6)
    public int getNumberOfAMPs() {
        return numberOfAMPs;
    }

    @Property(viewable = true, order = 7)
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    /**
     * Unlike the macro description this one is not marked editable. setDescription changes only
     * the in-memory value.
     */
    @Property(viewable = true, updatable = true, length = PropertyLength.MULTILINE, order = 100)
    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }

    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) {
        // The map name is quoted by DBUtils but the parent name is appended as read. Example: a
        // sparse map M1 with parent P1 and 4 AMPs gives "CREATE MAP M1 FROM P1 SPARSE AMPCOUNT =
        // 4", where M1 may be quoted.
        return "CREATE MAP " + DBUtils.getQuotedIdentifier(this) +
            (CommonUtils.isEmpty(parentMapName) ? "" : " FROM " + parentMapName) +
            ("S".equals(mapKind) && numberOfAMPs > 0 ? " SPARSE AMPCOUNT = " + numberOfAMPs : "");
    }

    @Override
    public boolean isSystem() {
        return isSystem;
    }
}
