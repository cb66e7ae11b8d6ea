/*
 * Creates data source containers with provider properties given inline and opens connections to
 * the SALES database as user ALICE, sharing one monitor lambda that returns false.
 */
package com.renritor.db.teradata;

import com.renritor.db.teradata.model.TeradataDatasource;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Builds connections as the host does: the provider and the driver as plugin.xml registers them.
 * Each host name is its own stand-in server, seeded from seed.sql.
 */
public final class TeradataTestSupport {
    /**
     * A lambda, so the monitor type has one abstract method; it always answers false.
     */
    public static final DBRProgressMonitor MONITOR = () -> false;
    public static final String SAMPLE_URL = "jdbc:teradata://{host}/DATABASE={database},DBS_PORT={port}";

    static {
        // Runs when the class is first used, so the seed location is set before any container
        // connects.
        System.setProperty("teradata.seed", "classpath:/seed.sql");
    }

    private TeradataTestSupport() {
    }

    /**
     * Provider properties come as name, value pairs.
     */
    public static DBPDataSourceContainer container(String host, String database, String user, String... providerProperties) {
        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        configuration.setHostName(host);
        configuration.setDatabaseName(database);
        configuration.setUserName(user);
        // Reads the array in name, value steps; an odd length throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < providerProperties.length; i += 2) {
            configuration.setProviderProperty(providerProperties[i], providerProperties[i + 1]);
        }
        // Each call makes a new provider and driver, with SAMPLE_URL as the template the provider
        // fills in.
        return new DBPDataSourceContainer(new DBPDriver(new TeradataDataSourceProvider(), "com.teradata.jdbc.TeraDriver", SAMPLE_URL), configuration);
    }

    public static TeradataDatasource open(String host, String... providerProperties) throws DBException {
        return (TeradataDatasource) container(host, "SALES", "ALICE", providerProperties).connect(MONITOR);
    }
}
