/*
 * Represents one Teradata zone as a metadata object built from the current row of a result set. It
 * exposes the zone's root, zone administrator, creator and creation time as ordered, viewable
 * properties. It also produces a CREATE ZONE statement as its definition text, from the quoted
 * zone name and the stored root name.
 */
package com.renritor.db.teradata.model;

import java.util.Date;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class TeradataZone implements DBSObject, DBPScriptObject {

  private String name;
  private String rootName;
  private String rootType;
  private String zoneDBAName;
  private String creatorName;
  private Date createdTimestamp;

  private final TeradataDatasource datasource;

  public TeradataZone(
      TeradataDatasource datasource,
      String name, JDBCResultSet resultSet) {
    this.datasource = datasource;
    this.name = name;
    this.rootName = JDBCUtils.safeGetString(resultSet, "RootName");
    this.rootType = JDBCUtils.safeGetString(resultSet, "RootType");
    this.zoneDBAName = JDBCUtils.safeGetString(resultSet, "ZoneDBAName");
    this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
    this.createdTimestamp = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
  }

  public DBSObject getParentObject() {
    return datasource;
  }

  @Override
  public DBPDataSource getDataSource() {
    return datasource;
  }

  @Property(viewable = true, order = 1)
  public String getName() {
    return name;
  }

  @Property(viewable = true, order = 2)
  public String getRootName() {
    return rootName;
  }

  @Property(viewable = true, order = 3)
  public String getRootType() {
    // "U" shows as User; any other root type code, null included, shows as Database.
    return "U".equals(rootType) ? "User" : "Database";
  }

  @Property(viewable = true, order = 4)
  public String getZoneDBAName() {
    return zoneDBAName;
  }

  @Property(viewable = true, order = 5)
  public String getCreatorName() {
    return creatorName;
  }

  @Property(viewable = true, order = 6)
  public Date getCreatedTimestamp() {
    return createdTimestamp;
  }

  /**
   * Zones carry no description here, so this always returns null.
   */
  public String getDescription() {
    return null;
  }

  public boolean isPersisted() {
    return true;
  }

  @Override
  public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options)
      throws DBException {
    // The root name is appended as read, without quoting; a zone z1 rooted at r1 gives CREATE ZONE
    // z1 ROOT r1 when z1 needs no quotes.
    return "CREATE ZONE " + DBUtils.getQuotedIdentifier(this) + " ROOT " + rootName;
  }
}
