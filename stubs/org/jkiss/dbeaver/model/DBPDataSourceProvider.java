/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBPDataSourceProvider {
    long getFeatures();

    String getConnectionURL(DBPDriver driver, DBPConnectionConfiguration connectionInfo) throws DBException;

    DBPDataSource openDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException;
}
