/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.auth;

import java.util.Properties;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Logs on with the configuration's user name and password, each where the model says it applies.
 */
public class AuthModelDatabaseNative<CREDENTIALS extends AuthModelDatabaseNativeCredentials> implements DBAAuthModel<CREDENTIALS> {

    public boolean isUserNameApplicable() {
        return true;
    }

    public boolean isUserPasswordApplicable() {
        // Gives false in this stub, unlike DBeaver, where the native model gives true, so
        // initAuthentication here never passes the password to the driver.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CREDENTIALS loadCredentials(DBPDataSourceContainer dataSource, DBPConnectionConfiguration configuration) {
        return (CREDENTIALS) new AuthModelDatabaseNativeCredentials(configuration.getUserName(), configuration.getUserPassword());
    }

    @Override
    public Object initAuthentication(DBRProgressMonitor monitor, DBPDataSource dataSource, CREDENTIALS credentials, DBPConnectionConfiguration configuration, Properties connProperties) {
        connProperties.remove("user");
        connProperties.remove("password");
        if (isUserNameApplicable() && credentials.getUserName() != null) {
            connProperties.put("user", credentials.getUserName());
        }
        if (isUserPasswordApplicable() && credentials.getUserPassword() != null) {
            connProperties.put("password", credentials.getUserPassword());
        }
        return credentials;
    }
}
