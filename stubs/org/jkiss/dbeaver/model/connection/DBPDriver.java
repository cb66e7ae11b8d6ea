/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.connection;

import org.jkiss.dbeaver.model.DBPDataSourceProvider;

/**
 * A driver as the host registers it: its data source provider, JDBC driver class and sample URL.
 */
public class DBPDriver {
    private final DBPDataSourceProvider dataSourceProvider;
    private final String driverClassName;
    private final String sampleURL;

    public DBPDriver(DBPDataSourceProvider dataSourceProvider, String driverClassName, String sampleURL) {
        this.dataSourceProvider = dataSourceProvider;
        this.driverClassName = driverClassName;
        this.sampleURL = sampleURL;
    }

    public DBPDataSourceProvider getDataSourceProvider() {
        return dataSourceProvider;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getSampleURL() {
        return sampleURL;
    }
}
