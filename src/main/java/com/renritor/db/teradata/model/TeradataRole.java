/*
 * Represents one Teradata role, either loaded from a catalog row (persisted) or built empty for a
 * new role that is yet to be created. The role's members and effective privileges come from two
 * inner JDBC object caches that bind the role name into their queries, so each list is loaded on
 * first request and then served from its cache. Users holding the role are found by filtering the
 * data source's user list rather than by running a query. The DDL text is rebuilt from the name
 * and the external flag.
 */
package com.renritor.db.teradata.model;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPNamedObject2;
import org.jkiss.dbeaver.model.DBPSaveableObject;
import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.access.DBARole;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.impl.jdbc.cache.JDBCObjectCache;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyLength;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

/**
 * Teradata role
 */
public class TeradataRole implements DBARole, DBPScriptObject, DBPNamedObject2, DBPSaveableObject {

    /**
     * Used only by the privilege cache, to note rows that carry no access right.
     */
    private static final Log log = Log.getLog(TeradataRole.class);

    /**
     * The owning data source; it is both the parent object and the source of the user list that
     * getUsers filters.
     */
    private final TeradataDatasource datasource;
    /**
     * Changed through setName; the caches read this name only at the moment they run their
     * queries.
     */
    private String name;
    private String creatorName;
    private Date createdTimestamp;
    private String description;
    /**
     * Adds the EXTERNAL keyword to the generated DDL when true.
     */
    private boolean external;
    /**
     * True for roles read from the catalog and false for roles built in memory, until setPersisted
     * changes it.
     */
    private boolean persisted;

    /**
     * Each role instance owns its own member and privilege caches, so loaded lists are never
     * shared between role objects.
     */
    private RoleMemberCache roleMemberCache = new RoleMemberCache();
    private RolePrivilegeCache rolePrivilegesCache = new RolePrivilegeCache();

    /**
     * Used when reading catalog rows; the name is passed in separately, and the other columns are
     * read through the JDBCUtils safe getters.
     */
    TeradataRole(TeradataDatasource datasource, String name, JDBCResultSet resultSet) {
        this.datasource = datasource;
        this.name = name;
        this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
        this.description = JDBCUtils.safeGetString(resultSet, TeradataConstants.COMMENT_STRING);
        this.createdTimestamp = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
        // Only the exact text "Y" makes the role external; any other value, including null, gives
        // false.
        this.external = TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(resultSet, "ExtRole"));
        this.persisted = true;
    }

    /**
     * For a role not yet in the database: creator, timestamp and description stay null and
     * external stays false until set.
     */
    public TeradataRole(TeradataDatasource dataSource, String name) {
        this.datasource = dataSource;
        this.name = name;
        this.persisted = false;
    }

    @Override
    public DBSObject getParentObject() {
        return datasource;
    }

    @Override
    public TeradataDatasource getDataSource() {
        return datasource;
    }

    @Override
    @Property(viewable = true, order = 1)
    public String getName() {
        return name;
    }

    public void setName(String newName) {
        this.name = newName;
    }

    @Property(viewable = true, order = 2)
    public String getCreatorName() {
        return creatorName;
    }

    @Property(viewable = true, order = 3)
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    @Property(viewable = true, order = 4)
    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    /**
     * Description is the only property marked updatable, and it is shown as multi-line text.
     */
    @Property(viewable = true, updatable = true, length = PropertyLength.MULTILINE, order = 100)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Association
    public Collection<TeradataRoleMember> getRoleMembers(DBRProgressMonitor monitor) throws DBException {
        // The first call runs the DBC.RoleMembersV query for this role; later calls return the
        // cached list.
        return roleMemberCache.getAllObjects(monitor, this);
    }

    @Association
    public TeradataRoleMember getRoleMember(DBRProgressMonitor monitor, String name) throws DBException {
        // Looks up by member name, which TeradataRoleMember builds as role name, "_" and grantee
        // name, e.g. "R1_U1".
        return roleMemberCache.getObject(monitor, this, name);
    }

    @Association
    public Collection<TeradataPrivilege> getPrivileges(DBRProgressMonitor monitor) throws DBException {
        // Includes rights inherited through roles granted to this role; see the privilege query
        // below.
        return rolePrivilegesCache.getAllObjects(monitor, this);
    }

    @Override
    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    @Association
    public Collection<TeradataUser> getUsers(DBRProgressMonitor monitor) throws DBException {
        // The user list is taken from the data source, so no extra query is run for each role.
        Collection<TeradataUser> users = datasource.getUsers(monitor);
        if (!CommonUtils.isEmpty(users)) {
            // Keeps users whose getRoleName() equals this role's name exactly, e.g. role "R1"
            // keeps only users reporting "R1"; name must be non-null here.
            return users.stream().filter((e) -> name.equals(e.getRoleName())).collect(Collectors.toList());
        } else {
            // A null or empty user list yields null, not an empty collection, so callers must
            // check for null.
            return null;
        }
    }

    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) {

        // The options are ignored; an external role named R1 gives "CREATE EXTERNAL ROLE R1", with
        // quoting added only when DBUtils decides the identifier needs it.
        return "CREATE " + (isExternal() ? "EXTERNAL " : "") +
                "ROLE " + DBUtils.getQuotedIdentifier(this);
    }

    /**
     * Loads one TeradataRoleMember for each DBC.RoleMembersV row whose RoleName matches the owning
     * role.
     */
    class RoleMemberCache extends JDBCObjectCache<TeradataRole, TeradataRoleMember> {
        @Override
        protected JDBCStatement prepareObjectsStatement(JDBCSession session, TeradataRole teradataRole) throws SQLException {
            final String sql = "SELECT * FROM DBC.RoleMembersV WHERE RoleName = ?";
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            statement.setString(1, teradataRole.getName());
            return statement;
        }

        @Override
        protected TeradataRoleMember fetchObject(JDBCSession session, TeradataRole teradataRole, JDBCResultSet resultSet) {
            // Hands over the session's monitor so the member can resolve its grantee through the
            // data source while it is being built.
            return new TeradataRoleMember(session.getProgressMonitor(), teradataRole.getDataSource(), teradataRole, resultSet);
        }
    }

    class RolePrivilegeCache extends JDBCObjectCache<TeradataRole, TeradataPrivilege> {
        @Override
        protected JDBCStatement prepareObjectsStatement(JDBCSession session, TeradataRole teradataRole) throws SQLException {
            // Role rights plus all rights from all nested roles
            final String sql = "SELECT rr.* FROM DBC.AllRoleRightsV rr\n" +
                "INNER JOIN DBC.RoleMembersV rm\n" +
                "ON rr.RoleName = rm.RoleName\n" +
                "WHERE rm.grantee = ?\n" +
                "UNION\n" +
                "SELECT rr.* FROM DBC.AllRoleRightsV rr\n" +
                "WHERE rr.RoleName = ?";
            // The role name is bound twice: first as rm.grantee, to pick up rights of roles
            // granted directly to this role, then as the role's own RoleName; UNION drops
            // duplicate rows.
            final JDBCPreparedStatement statement = session.prepareStatement(sql);
            statement.setString(1, teradataRole.getName());
            statement.setString(2, teradataRole.getName());
            return statement;
        }

        @Override
        protected TeradataPrivilege fetchObject(JDBCSession session, TeradataRole teradataRole, JDBCResultSet resultSet) {
            String accessRightCode = JDBCUtils.safeGetString(resultSet, "AccessRight");
            // A row with no AccessRight yields no privilege and is only logged at debug level.
            if (CommonUtils.isEmpty(accessRightCode)) {
                log.debug("Can't read access right for role " + teradataRole.getName());
                return null;
            }
            return new TeradataPrivilege(teradataRole.getDataSource(), teradataRole, accessRightCode, resultSet);
        }
    }
}
