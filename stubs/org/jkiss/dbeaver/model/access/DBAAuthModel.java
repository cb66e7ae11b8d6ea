/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.access;

import java.util.Properties;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBAAuthModel<CREDENTIALS> {
    CREDENTIALS loadCredentials(DBPDataSourceContainer dataSource, DBPConnectionConfiguration configuration);

    Object initAuthentication(DBRProgressMonitor monitor, DBPDataSource dataSource, CREDENTIALS credentials, DBPConnectionConfiguration configuration, Properties connProperties) throws DBException;
}
