/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A configured connection: its driver and settings, and the data source once connected.
 */
public class DBPDataSourceContainer {
    private final DBPDriver driver;
    private final DBPConnectionConfiguration connectionConfiguration;

    public DBPDataSourceContainer(DBPDriver driver, DBPConnectionConfiguration connectionConfiguration) {
        this.driver = driver;
        this.connectionConfiguration = connectionConfiguration;
    }

    public DBPDriver getDriver() {
        return driver;
    }

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    /**
     * Opens the data source through the driver's provider, then initialises it.
     */
    public DBPDataSource connect(DBRProgressMonitor monitor) throws DBException {
        DBPDataSource dataSource = driver.getDataSourceProvider().openDataSource(monitor, this);
        ((JDBCDataSource) dataSource).initialize(monitor);
        return dataSource;
    }
}
