/*
 * Represents a Teradata connection on top of the generic datasource, adding five lookup caches for
 * zones, maps, users, roles and profiles, plus a Teradata-specific table cache. Each cache is
 * filled lazily from a DBC dictionary view the first time a getter that takes a progress monitor
 * asks for it, and can also fetch one object by name. Connection provider properties decide
 * whether databases are listed as a hierarchy or as a flat, name-sorted list. refreshObject
 * empties every cache and the top-level database list before the base class reloads, so the next
 * access queries the server again.
 */
package com.renritor.db.teradata.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.TableCache;
import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceWithOptionalElements;
import org.jkiss.dbeaver.model.DBPErrorAssistant;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.exec.output.DBCServerOutputReader;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectLookupCache;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSStructureAssistant;
import org.jkiss.utils.CommonUtils;

/**
 * Teradata datasource
 */
public class TeradataDatasource extends GenericDataSource implements DBPDataSourceWithOptionalElements
{
    /**
     * Databases registered through addDatabaseToFirstLevel. They are returned as the catalog list
     * only in hierarchical mode, and the list is emptied on refresh.
     */
    private final List<TeradataDatabase> topLevelDatabases = new ArrayList<>();

    private final ZoneCache zoneCache = new ZoneCache();
    private final MapCache mapCache = new MapCache();
    private final UserCache userCache = new UserCache();
    private final RoleCache roleCache = new RoleCache();
    private final ProfileCache profileCache = new ProfileCache();
    /**
     * Final and created in the constructor, so getTableCache never returns null once construction
     * has finished.
     */
    private final TeradataTableCache tableCache;

    public TeradataDatasource(DBRProgressMonitor monitor, DBPDataSourceContainer container, GenericMetaModel metaModel) throws DBException
    {
        // The base constructor must run before the table cache is built, because the cache is
        // given a reference to this datasource.
        super(monitor, container, metaModel, new TeradataSQLDialectExt());
        this.tableCache = new TeradataTableCache(this);
    }

    /**
     * Package-private, so only classes in this package can add entries. Nothing here checks for
     * duplicates, so adding the same database twice lists it twice.
     */
    void addDatabaseToFirstLevel(TeradataDatabase database) {
        topLevelDatabases.add(database);
    }

    @Association
    public List<? extends GenericSchema> getCatalogsList() {
        // An empty top-level list falls back to the flat list even when hierarchical display is
        // on, so the navigator never shows an empty catalog set just because no database was
        // registered.
        if (showDatabasesHierarchically() && !CommonUtils.isEmpty(topLevelDatabases)) {
            return topLevelDatabases;
        } else {
            final List<GenericSchema> catalogs = getSchemas();
            if (!CommonUtils.isEmpty(catalogs) ) {
                // Sorts the list that getSchemas returned in place, ignoring case, so for example
                // "abc" comes before "Xyz".
                catalogs.sort(DBUtils.nameComparatorIgnoreCase());
            }
            return catalogs;
        }
    }

    boolean showAllDatabases() {
        // An unset provider property reads as false.
        return CommonUtils.toBoolean(
            getContainer().getConnectionConfiguration().getProviderProperty(TeradataConstants.PROP_SHOW_ALL_DATABASES));
    }

    boolean showDatabasesHierarchically() {
        return CommonUtils.toBoolean(getContainer().getConnectionConfiguration().getProviderProperty(TeradataConstants.PROP_SHOW_DB_HIERARCHICALLY));
    }

    /**
     * Whether data formatting is enabled in the connection's provider properties.
     *
     * @return If true then format is used
     */
    public boolean useFormat() {
        return CommonUtils.toBoolean(getContainer().getConnectionConfiguration().getProviderProperty(TeradataConstants.PROP_USE_FORMAT));
    }

    @Override
    public boolean hasOptionalFolders() {
        // Optional folders are offered only in flat mode, the opposite of the hierarchical
        // setting.
        return !showDatabasesHierarchically();
    }

    @Association
    public Collection<TeradataZone> getZones(DBRProgressMonitor monitor) throws DBException {
        // The first call runs the DBC.ZonesV query. Later calls return cached zones until
        // refreshObject clears them.
        return zoneCache.getAllObjects(monitor, this);
    }

    @Association
    public TeradataZone getZone(DBRProgressMonitor monitor, String name) throws DBException {
        return zoneCache.getObject(monitor, this, name);
    }

    /**
     * Exposes the cache itself so callers can work with it directly, for example to add or remove
     * maps.
     */
    public MapCache getMapCache() {
        return mapCache;
    }

    @Association
    public Collection<TeradataMap> getMaps(DBRProgressMonitor monitor) throws DBException {
        return mapCache.getAllObjects(monitor, this);
    }

    Collection<TeradataMap> getMaps() {
        // Returns only what is already cached and never queries the server, so it can be empty if
        // getMaps(monitor) has not run yet.
        return mapCache.getCachedObjects();
    }

    @Association
    public TeradataMap getMap(DBRProgressMonitor monitor, String name) throws DBException {
        return mapCache.getObject(monitor, this, name);
    }

    @Association
    public Collection<TeradataUser> getUsers(DBRProgressMonitor monitor) throws DBException {
        return userCache.getAllObjects(monitor, this);
    }

    @Association
    public TeradataUser getUser(DBRProgressMonitor monitor, String name) throws DBException {
        return userCache.getObject(monitor, this, name);
    }

    public RoleCache getRoleCache() {
        return roleCache;
    }

    @Association
    public Collection<TeradataRole> getRoles(DBRProgressMonitor monitor) throws DBException {
        return roleCache.getAllObjects(monitor, this);
    }

    @Association
    public TeradataRole getRole(DBRProgressMonitor monitor, String name) throws DBException {
        return roleCache.getObject(monitor, this, name);
    }

    public ProfileCache getProfileCache() {
        return profileCache;
    }

    @Association
    public Collection<TeradataProfile> getProfiles(DBRProgressMonitor monitor) throws DBException {
        return profileCache.getAllObjects(monitor, this);
    }

    @Association
    public TeradataProfile getProfile(DBRProgressMonitor monitor, String name) throws DBException {
        return profileCache.getObject(monitor, this, name);
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Each request builds a new assistant or output reader; nothing is kept between calls. Any
        // other adapter type goes to the base class.
        if (adapter == DBSStructureAssistant.class) {
            return adapter.cast(new TeradataStructureAssistant(this));
        }
        if (adapter == DBCServerOutputReader.class) {
            return adapter.cast(new TeradataServerOutputReader());
        }
        return super.getAdapter(adapter);
    }

    @Override
    protected boolean isPopulateClientAppName() {
        // Tells the generic base not to fill in the client application name on this connection.
        return false;
    }

    @Override
    public DBSObject refreshObject(DBRProgressMonitor monitor) throws DBException {
        // The caches are cleared before the base refresh runs, so objects loaded during that
        // refresh are not thrown away afterwards.
        userCache.clearCache();
        roleCache.clearCache();
        profileCache.clearCache();

        mapCache.clearCache();
        zoneCache.clearCache();
        topLevelDatabases.clear();
        return super.refreshObject(monitor);
    }

    @Override
    public DBPErrorAssistant.ErrorType discoverErrorType(Throwable error) {
        // Searches the whole cause chain, so a wrapped SQLException is still found.
        final SQLException sqlException = CommonUtils.getCauseOfType(error, SQLException.class);
        // Vendor error code 165 is reported as an unsupported feature. Every other error is
        // classified by the base class.
        if (sqlException != null && sqlException.getErrorCode() == 165) {
            return DBPErrorAssistant.ErrorType.FEATURE_UNSUPPORTED;
        }
        return super.discoverErrorType(error);
    }

    @Override
    public TableCache getTableCache() {
        // Returns the Teradata cache in place of the generic one, so table loading uses its
        // queries.
        return tableCache;
    }

    ///////////////////////////////////////////////////////////
    // Cache objects

    public static class ZoneCache extends JDBCObjectLookupCache<TeradataDatasource, TeradataZone> {

        /**
         * With no object and no name it builds a query for all zones; otherwise a name filter is
         * added. Example: objectName "Z1" gives "SELECT * FROM DBC.ZonesV WHERE ZoneName = ?" plus
         * a line "ORDER BY ZoneName", with "Z1" bound to the placeholder.
         */
        @Override
        public JDBCStatement prepareLookupStatement(JDBCSession session, TeradataDatasource owner, TeradataZone object, String objectName) throws SQLException {
            final String sql = "SELECT * FROM DBC.ZonesV" + (object == null && objectName == null ? "" : " WHERE ZoneName = ?") + "\nORDER BY ZoneName";
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            if (object != null || objectName != null) {
                // When both are given, the existing object's name wins over objectName.
                statement.setString(1, object != null ? object.getName() : objectName);
            }
            return statement;
        }

        @Override
        protected TeradataZone fetchObject(JDBCSession session, TeradataDatasource owner, JDBCResultSet resultSet) {
            final String zoneName = JDBCUtils.safeGetString(resultSet, "ZoneName");
            // A row whose ZoneName is null or empty produces null instead of a zone.
            if (CommonUtils.isNotEmpty(zoneName)) {
                return new TeradataZone(owner, zoneName, resultSet);
            }
            return null;
        }
    }

    /**
     * Works the same way as ZoneCache, reading DBC.MapsV keyed by MapName. A TeradataMap reads its
     * remaining columns from the same row.
     */
    public static class MapCache extends JDBCObjectLookupCache<TeradataDatasource, TeradataMap> {

        @Override
        public JDBCStatement prepareLookupStatement(JDBCSession session, TeradataDatasource owner, TeradataMap object, String objectName) throws SQLException {
            final String sql = "SELECT * FROM DBC.MapsV" + (object == null && objectName == null ? "" : " WHERE MapName = ?") + "\nORDER BY MapName";
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            if (object != null || objectName != null) {
                statement.setString(1, object != null ? object.getName() : objectName);
            }
            return statement;
        }

        @Override
        protected TeradataMap fetchObject(JDBCSession session, TeradataDatasource owner, JDBCResultSet resultSet) {
            final String mapName = JDBCUtils.safeGetString(resultSet, "MapName");
            if (CommonUtils.isNotEmpty(mapName)) {
                return new TeradataMap(owner, mapName, resultSet);
            }
            return null;
        }
    }

    /**
     * Reads users from DBC.UsersV, using the same pattern of an optional name filter and ordering
     * by name.
     */
    public static class UserCache extends JDBCObjectLookupCache<TeradataDatasource, TeradataUser> {
        @Override
        public JDBCStatement prepareLookupStatement(JDBCSession session, TeradataDatasource owner, TeradataUser object, String objectName) throws SQLException {
            final String sql = "SELECT * FROM DBC.UsersV" + (object == null && objectName == null ? "" : " WHERE UserName = ?") + "\nORDER BY UserName";
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            if (object != null || objectName != null) {
                statement.setString(1, object != null ? object.getName() : objectName);
            }
            return statement;
        }

        @Override
        protected TeradataUser fetchObject(JDBCSession session, TeradataDatasource owner, JDBCResultSet resultSet) {
            final String userName = JDBCUtils.safeGetString(resultSet, "UserName");
            if (CommonUtils.isNotEmpty(userName)) {
                return new TeradataUser(owner, userName, resultSet);
            }
            return null;
        }
    }

    /**
     * Reads roles from DBC.RoleInfoV, filtering and ordering by RoleName.
     */
    public static class RoleCache extends JDBCObjectLookupCache<TeradataDatasource, TeradataRole> {
        @Override
        public JDBCStatement prepareLookupStatement(JDBCSession session, TeradataDatasource owner, TeradataRole object, String objectName) throws SQLException {
            final String sql = "SELECT * FROM DBC.RoleInfoV" + (object == null && objectName == null ? "" : " WHERE RoleName = ?") + "\nORDER BY RoleName";
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            if (object != null || objectName != null) {
                statement.setString(1, object != null ? object.getName() : objectName);
            }
            return statement;
        }

        @Override
        protected TeradataRole fetchObject(JDBCSession session, TeradataDatasource owner, JDBCResultSet resultSet) {
            final String roleName = JDBCUtils.safeGetString(resultSet, "RoleName");
            if (CommonUtils.isNotEmpty(roleName)) {
                return new TeradataRole(owner, roleName, resultSet);
            }
            return null;
        }
    }

    /**
     * Reads profiles from DBC.ProfileInfoV, filtering and ordering by ProfileName.
     */
    public static class ProfileCache extends JDBCObjectLookupCache<TeradataDatasource, TeradataProfile> {
        @Override
        public JDBCStatement prepareLookupStatement(JDBCSession session, TeradataDatasource owner, TeradataProfile object, String objectName) throws SQLException {
            final String sql = "SELECT * FROM DBC.ProfileInfoV" + (object == null && objectName == null ? "" : " WHERE ProfileName = ?") + "\nORDER BY ProfileName";
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            if (object != null || objectName != null) {
                statement.setString(1, object != null ? object.getName() : objectName);
            }
            return statement;
        }

        @Override
        protected TeradataProfile fetchObject(JDBCSession session, TeradataDatasource owner, JDBCResultSet resultSet) {
            final String profileName = JDBCUtils.safeGetString(resultSet, "ProfileName");
            if (CommonUtils.isNotEmpty(profileName)) {
                // Unlike the other caches, a profile is built with the session's progress monitor
                // as well as the row.
                return new TeradataProfile(session.getProgressMonitor(), owner, profileName, resultSet);
            }
            return null;
        }
    }

}
