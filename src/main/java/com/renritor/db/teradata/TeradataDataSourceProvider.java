/*
 * Supplies the data source for this driver by building JDBC connection URLs and opening the
 * driver's data source object with an extended metadata model. When neither the TLS nor the LDAP
 * provider property is set, URL building is left to the generic parent. Otherwise a URL is
 * assembled by hand from the host, database, port and optional login mechanism settings.
 */
package com.renritor.db.teradata;

import com.renritor.db.teradata.model.TeradataConstants;
import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataMetaModelExt;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.GenericDataSourceProvider;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public class TeradataDataSourceProvider extends GenericDataSourceProvider<TeradataDatasource> {

    public TeradataDataSourceProvider() {
        // Passing the class tells the generic parent which data source type this provider
        // produces.
        super(TeradataDatasource.class);
    }

    @Override
    public long getFeatures() {
        return 2L;
    }

    @Override
    public String getConnectionURL(DBPDriver driver, DBPConnectionConfiguration connectionInfo) throws DBException {
        // CommonUtils.toBoolean treats an unset provider property as false, so a connection with
        // neither property set gets the parent's default URL.
        boolean useTLS = CommonUtils.toBoolean(connectionInfo.getProviderProperty(TeradataConstants.PROP_USE_TLS_PROTOCOL));
        boolean useLDAP = CommonUtils.toBoolean(connectionInfo.getProviderProperty(TeradataConstants.AUTH_PROP_USE_LDAP_MECHANISM));
        if (!useTLS && !useLDAP) {
            // default connection type
            return super.getConnectionURL(driver, connectionInfo);
        }
        // TLS and/or LDAP connection types
        StringBuilder url = new StringBuilder();
        url.append("jdbc:teradata://").append(connectionInfo.getHostName());
        String databaseName = connectionInfo.getDatabaseName();
        // With no database name the user name is used, so user "bob" with an empty database yields
        // "/DATABASE=bob".
        if (CommonUtils.isEmpty(databaseName)) {
            databaseName = connectionInfo.getUserName();
        }
        url.append("/DATABASE=").append(databaseName);
        if (useTLS) {
            url.append(",HTTPS_PORT=");
        } else {
            url.append(",DBS_PORT=");
        }
        String hostPort = connectionInfo.getHostPort();
        // An explicit port always wins, and only an empty port falls back to the default constant
        // that matches the chosen key.
        if (!CommonUtils.isEmpty(hostPort)) {
            url.append(hostPort);
        } else if (useTLS) {
            url.append(TeradataConstants.DEFAULT_PORT_TDS);
        } else {
            url.append(TeradataConstants.DEFAULT_PORT_PLAIN);
        }
        if (useLDAP) {
            // LDAP adds the login mechanism pair, and any non-empty extra info follows it wrapped
            // in single quotes as LOGDATA.
            url.append(",").append(TeradataConstants.AUTH_PROP_LOGIN_MECHANISM).append("=").append(TeradataConstants.AUTH_PROP_LOGIN_MECHANISM_LDAP);
            String ldapExtraInfo = CommonUtils.toString(connectionInfo.getProviderProperty(TeradataConstants.AUTH_PROP_LDAP_EXTRA_INFO));
            if (CommonUtils.isNotEmpty(ldapExtraInfo)) {
                url.append(",LOGDATA='").append(ldapExtraInfo).append("'");
            }

        }
        return url.toString();
    }

    @Override
    public TeradataDatasource openDataSource(@NotNull DBRProgressMonitor monitor, @NotNull DBPDataSourceContainer container)
            throws DBException {
        // Each opened data source gets its own new metadata model instance.
        return new TeradataDatasource(monitor, container, new TeradataMetaModelExt());
    }
}
