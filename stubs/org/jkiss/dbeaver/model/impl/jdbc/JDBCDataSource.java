/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLDialect;
import org.jkiss.dbeaver.model.struct.DBSObject;

/**
 * Connects through the driver's JDBC driver with the URL that the driver's provider builds.
 */
public abstract class JDBCDataSource implements DBPDataSource, DBSObject {
    private final DBPDataSourceContainer container;
    private final SQLDialect dialect;
    private final JDBCExecutionContext defaultContext;
    private final int serverMajor;
    private final int serverMinor;

    protected JDBCDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container, SQLDialect dialect) throws DBException {
        this.container = container;
        this.dialect = dialect;
        DBPConnectionConfiguration configuration = container.getConnectionConfiguration();
        try {
            Class.forName(container.getDriver().getDriverClassName());
            String url = container.getDriver().getDataSourceProvider().getConnectionURL(container.getDriver(), configuration);
            Properties properties = new Properties();
            if (configuration.getUserName() != null) {
                properties.put("user", configuration.getUserName());
            }
            if (configuration.getUserPassword() != null) {
                properties.put("password", configuration.getUserPassword());
            }
            if (isPopulateClientAppName()) {
                // A fixed name is sent in this stub, while DBeaver derives the client application
                // name from its own product name unless the user overrides it.
                properties.put("ApplicationName", "Host");
            }
            if (configuration.getAuthModel() != null) {
                initAuthentication(monitor, configuration.getAuthModel(), properties);
            }
            Connection connection = DriverManager.getConnection(url, properties);
            DatabaseMetaData metaData = connection.getMetaData();
            this.serverMajor = metaData.getDatabaseMajorVersion();
            this.serverMinor = metaData.getDatabaseMinorVersion();
            this.defaultContext = new JDBCExecutionContext(this, connection);
        } catch (SQLException | ClassNotFoundException e) {
            throw new DBDatabaseException(e, this);
        }
    }

    private <C> void initAuthentication(DBRProgressMonitor monitor, DBAAuthModel<C> authModel, Properties properties) throws DBException {
        DBPConnectionConfiguration configuration = container.getConnectionConfiguration();
        authModel.initAuthentication(monitor, this, authModel.loadCredentials(container, configuration), configuration, properties);
    }

    /**
     * The host's second step after the data source is opened.
     */
    public abstract void initialize(DBRProgressMonitor monitor) throws DBException;

    @Override
    public DBPDataSourceContainer getContainer() {
        return container;
    }

    @Override
    public SQLDialect getSQLDialect() {
        return dialect;
    }

    public JDBCExecutionContext getDefaultContext() {
        return defaultContext;
    }

    public boolean isServerVersionAtLeast(int major, int minor) {
        return serverMajor > major || serverMajor == major && serverMinor >= minor;
    }

    protected boolean isPopulateClientAppName() {
        return true;
    }

    /**
     * The schema that a session works in when none is named.
     */
    protected DBSObject getDefaultObject() {
        return null;
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    @Override
    public JDBCDataSource getDataSource() {
        return this;
    }

    @Override
    public DBSObject getParentObject() {
        return null;
    }

    @Override
    public String getName() {
        // Gives the connection's host name in this stub, unlike DBeaver, where a data source is
        // named after its container.
        return container.getConnectionConfiguration().getHostName();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
