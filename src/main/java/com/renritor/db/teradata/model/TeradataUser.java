/*
 * Holds one Teradata user as a read-only metadata object. The constructor copies every value it
 * shows out of the current row of a result set, so the caller must position the cursor on that
 * user's row first. The annotated getters expose these values as ordered, viewable properties, and
 * a few of them turn raw codes into readable text. The owning data source serves as both parent
 * and data source.
 */
package com.renritor.db.teradata.model;

import java.util.Date;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.access.DBAUser;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyLength;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * Teradata User
 */
public class TeradataUser implements DBAUser {

  private final TeradataDatasource datasource;

  private final String name;
  private final String creatorName;
  private final String ownerName;
  private final String protectionType;
  private final String timeZoneString;
  private final String defaultDatabase;
  private final String defaultMapName;
  private final boolean isDBA;
  private final Date createdTimestamp;
  private final String startupString;
  private final String roleName;
  private final String profileName;

  private String description;

  public TeradataUser(TeradataDatasource datasource, String name, JDBCResultSet resultSet) {
    this.datasource = datasource;
    this.name = name;
    // Each value comes from a named column of the current row, so these names must match the
    // columns the query returns.
    this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
    this.ownerName = JDBCUtils.safeGetString(resultSet, TeradataConstants.OWNER_NAME);
    this.protectionType = JDBCUtils.safeGetString(resultSet, "ProtectionType");
    this.timeZoneString = JDBCUtils.safeGetString(resultSet, "TimeZoneString");
    this.defaultDatabase = JDBCUtils.safeGetString(resultSet, "DefaultDataBase");
    this.defaultMapName = JDBCUtils.safeGetString(resultSet, TeradataConstants.DEFAULT_MAP_NAME);
    // True only when the DBA column equals the yes constant; a missing or other value gives false.
    this.isDBA = TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(resultSet, "DBA"));
    this.createdTimestamp = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
    this.startupString = JDBCUtils.safeGetString(resultSet, "StartupString");
    this.roleName = JDBCUtils.safeGetString(resultSet, "RoleName");
    this.profileName = JDBCUtils.safeGetString(resultSet, "ProfileName");
    this.description = JDBCUtils.safeGetString(resultSet, TeradataConstants.COMMENT_STRING);
  }

  /**
   * Returns the same data source as getDataSource, so the user sits directly under it.
   */
  public DBSObject getParentObject() {
    return datasource;
  }

  @Override
  public DBPDataSource getDataSource() {
    return datasource;
  }

  /**
   * The order values set the sequence in which the properties are listed, with the name first.
   */
  @Override
  @Property(viewable = true, order = 1)
  public String getName() {
    return name;
  }

  @Property(viewable = true, order = 2)
  public String getCreatorName() {
    return creatorName;
  }

  @Property(viewable = true, order = 3)
  public String getOwnerName() {
    return ownerName;
  }

  @Property(viewable = true, order = 4)
  public String getProtectionType() {
    // "F" gives Fallback; any other code, a null one included, is shown as None.
    return "F".equals(protectionType) ? "Fallback" : "None";
  }

  @Property(viewable = true, order = 5)
  public String getTimeZoneString() {
    return timeZoneString;
  }

  @Property(viewable = true, order = 6)
  public String getDefaultDatabase() {
    return defaultDatabase;
  }

  @Property(viewable = true, order = 7)
  public String getDefaultMapName() {
    return defaultMapName;
  }

  @Property(viewable = true, order = 8)
  public boolean isDBA() {
    return isDBA;
  }

  @Property(viewable = true, order = 9)
  public Date getCreatedTimestamp() {
    return createdTimestamp;
  }

  @Property(viewable = true, order = 10)
  public String getStartupString() {
    return startupString;
  }

  @Property(viewable = true, order = 11)
  public String getRoleName() {
    return roleName;
  }

  @Property(viewable = true, order = 12)
  public String getProfileName() {
    return profileName;
  }

  /**
   * Order 100 places the multiline description after the numbered properties 1 to 12.
   */
  @Property(viewable = true, length = PropertyLength.MULTILINE, order = 100)
  public String getDescription() {
    return description;
  }

  /**
   * Always reports the user as existing in the database.
   */
  public boolean isPersisted() {
    return true;
  }

}
