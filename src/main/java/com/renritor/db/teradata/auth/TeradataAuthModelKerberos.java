/*
 * Adapts the shared Kerberos auth model to this driver. After the parent sets up the Kerberos
 * login, the Kerberos login mechanism is added to the connection properties. The driver's own GSS
 * login module is named for the parent flow, and the connection is not run under an auth subject.
 */
package com.renritor.db.teradata.auth;

import com.renritor.db.teradata.model.TeradataConstants;
import com.renritor.net.auth.krb5.AuthModelKerberos;
import com.renritor.net.auth.krb5.AuthModelKerberosCredentials;

import java.util.Properties;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class TeradataAuthModelKerberos extends AuthModelKerberos {

    @Override
    public Object initAuthentication(@NotNull DBRProgressMonitor monitor, @NotNull DBPDataSource dataSource, @NotNull AuthModelKerberosCredentials credentials, @NotNull DBPConnectionConfiguration configuration, @NotNull Properties connProperties) throws DBException {
        // The parent's setup runs first, and only then is the mechanism property added. The same
        // credentials object passed in is returned.
        super.initAuthentication(monitor, dataSource, credentials, configuration, connProperties);
        connProperties.put(TeradataConstants.AUTH_PROP_LOGIN_MECHANISM, TeradataConstants.AUTH_PROP_LOGIN_MECHANISM_KRB5);
        return credentials;
    }

    @Override
    protected String getLoginModuleName(@NotNull DBPDataSource dataSource, @NotNull AuthModelKerberosCredentials credentials) {
        // The parent Kerberos flow uses this login module class name.
        return "com.teradata.tdgss.jgssp2gss.GssLogin";
    }

    @Override
    protected boolean isUseAuthSubject(@NotNull DBPDataSourceContainer dataSource) {
        // Returning false means the connection is not opened inside an authentication subject.
        return false;
    }

}
