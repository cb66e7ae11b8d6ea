/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceProvider;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public abstract class GenericDataSourceProvider<T extends GenericDataSource> implements DBPDataSourceProvider {
    private final Class<T> dataSourceClass;

    protected GenericDataSourceProvider(Class<T> dataSourceClass) {
        this.dataSourceClass = dataSourceClass;
    }

    /**
     * Fills the driver's sample URL with the connection's host, port and database.
     */
    @Override
    public String getConnectionURL(DBPDriver driver, DBPConnectionConfiguration connectionInfo) throws DBException {
        // Fills only {host}, {port} and {database}, null as empty; the host also fills other
        // placeholders and drops optional [...] parts, which stay here.
        return driver.getSampleURL()
            .replace("{host}", CommonUtils.notEmpty(connectionInfo.getHostName()))
            .replace("{port}", CommonUtils.notEmpty(connectionInfo.getHostPort()))
            .replace("{database}", CommonUtils.notEmpty(connectionInfo.getDatabaseName()));
    }

    @Override
    public abstract T openDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException;
}
