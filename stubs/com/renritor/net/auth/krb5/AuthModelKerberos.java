/* Stand-in for the maker's Kerberos auth module, written from this plug-in's callers; it contacts no key server. */
package com.renritor.net.auth.krb5;

import java.util.Properties;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Kerberos log-on for the configuration's user as principal: the credentials record the login
 * module and whether the auth subject is used, and the principal becomes the connection's user.
 */
public abstract class AuthModelKerberos implements DBAAuthModel<AuthModelKerberosCredentials> {

    @Override
    public AuthModelKerberosCredentials loadCredentials(DBPDataSourceContainer dataSource, DBPConnectionConfiguration configuration) {
        return new AuthModelKerberosCredentials(configuration.getUserName());
    }

    @Override
    public Object initAuthentication(DBRProgressMonitor monitor, DBPDataSource dataSource, AuthModelKerberosCredentials credentials, DBPConnectionConfiguration configuration, Properties connProperties) throws DBException {
        credentials.setLoginModule(getLoginModuleName(dataSource, credentials));
        credentials.setUseAuthSubject(isUseAuthSubject(dataSource.getContainer()));
        connProperties.remove("password");
        if (credentials.getPrincipal() != null) {
            connProperties.put("user", credentials.getPrincipal());
        }
        return credentials;
    }

    protected abstract String getLoginModuleName(DBPDataSource dataSource, AuthModelKerberosCredentials credentials);

    protected boolean isUseAuthSubject(DBPDataSourceContainer dataSource) {
        return true;
    }
}
