/*
 * Models one grant of a role to a user or to another role, built from a DBC.RoleMembersV row by
 * the role's member cache. The constructor resolves the grantee name to a role or user object
 * through the data source, so building a member can cause those lists to load. A failed lookup is
 * logged and leaves the grantee null. The other columns are copied once into read-only display
 * properties, and the member's name joins the role name and the grantee name.
 */
package com.renritor.db.teradata.model;

import java.util.Date;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.access.DBAObject;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.CommonUtils;

/**
 * Teradata role member
 */
public class TeradataRoleMember implements DBSObject {

    private static final Log log = Log.getLog(TeradataRoleMember.class);

    /**
     * Constant names must match the GranteeKind column text for the lookup in the constructor to
     * select them.
     */
    enum GranteeKind {
        User,
        Role
    }

    private TeradataDatasource datasource;
    private TeradataRole teradataRole;
    /**
     * Holds either a role or a user, depending on granteeKind; it stays null when the name is
     * empty or the lookup throws.
     */
    private DBAObject grantee;
    private String granteeName;
    private GranteeKind granteeKind;
    private String grantor;
    private Date whenGranted;
    private boolean defaultRole;
    private boolean withAdmin;

    public TeradataRoleMember(DBRProgressMonitor monitor, TeradataDatasource datasource, TeradataRole teradataRole, JDBCResultSet resultSet) {
        this.datasource = datasource;
        this.teradataRole = teradataRole;
        // A column value equal to "Role" selects Role; null or any other text falls back to User.
        this.granteeKind = CommonUtils.valueOf(GranteeKind.class, JDBCUtils.safeGetString(resultSet, "GranteeKind"), GranteeKind.User);
        final String granteeName = JDBCUtils.safeGetString(resultSet, "Grantee");
        this.granteeName = CommonUtils.notEmpty(granteeName);
        // With an empty grantee name no lookup is made, and the grantee stays null.
        if (CommonUtils.isNotEmpty(granteeName)) {
            if (granteeKind == GranteeKind.Role) {
                try {
                    grantee = datasource.getRole(monitor, granteeName);
                } catch (DBException e) {
                    log.debug("Can't find role " + granteeName);
                }
            } else {
                try {
                    grantee = datasource.getUser(monitor, granteeName);
                } catch (DBException e) {
                    log.debug("Can't find user " + granteeName);
                }
            }
        }
        this.grantor = JDBCUtils.safeGetString(resultSet, "Grantor");
        this.whenGranted = JDBCUtils.safeGetTimestamp(resultSet, "WhenGranted");
        // Both flags are true only for the exact text "Y".
        this.defaultRole = TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(resultSet, "DefaultRole"));
        this.withAdmin = TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(resultSet, "WithAdmin"));
    }

    @Override
    public DBSObject getParentObject() {
        return teradataRole;
    }

    @Override
    public DBPDataSource getDataSource() {
        return datasource;
    }

    @Property(viewable = true, order = 1)
    public DBAObject getGrantee() {
        return grantee;
    }

    @Property(viewable = true, order = 2)
    public GranteeKind getGranteeKind() {
        return granteeKind;
    }

    @Property(viewable = true, order = 3)
    public String getGrantor() {
        return grantor;
    }

    @Property(viewable = true, order = 4)
    public Date getWhenGranted() {
        return whenGranted;
    }

    @Property(viewable = true, order = 5)
    public boolean isDefaultRole() {
        return defaultRole;
    }

    @Property(viewable = true, order = 6)
    public boolean isWithAdmin() {
        return withAdmin;
    }

    /**
     * E.g. role "R1" granted to "U1" gives "R1_U1", which is also the key used by getRoleMember.
     * An unresolved grantee gives the row's name.
     */
    @Override
    public String getName() {
        return teradataRole.getName() + "_" + (grantee != null ? grantee.getName() : granteeName);
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Members are only ever built from catalog rows, so they always count as persisted.
     */
    @Override
    public boolean isPersisted() {
        return true;
    }
}
