/*
 * A native user-and-password authentication model identified by the LDAP ID, which reports that
 * both user name and password apply.
 */
package com.renritor.db.teradata.auth;

import org.jkiss.dbeaver.model.impl.auth.AuthModelDatabaseNative;
import org.jkiss.dbeaver.model.impl.auth.AuthModelDatabaseNativeCredentials;

public class TeradataLDAPAuthModel extends AuthModelDatabaseNative<AuthModelDatabaseNativeCredentials> {

    /**
     * ID string under which this auth model is referenced.
     */
    public static final String ID = "teradata_LDAP";

    @Override
    public boolean isUserNameApplicable() {
        return true;
    }

    @Override
    public boolean isUserPasswordApplicable() {
        return true;
    }

}
