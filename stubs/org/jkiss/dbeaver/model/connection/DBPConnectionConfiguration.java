/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.connection;

import java.util.HashMap;
import java.util.Map;

import org.jkiss.dbeaver.model.access.DBAAuthModel;

public class DBPConnectionConfiguration {
    private String hostName;
    private String hostPort;
    private String databaseName;
    private String userName;
    private String userPassword;
    private DBAAuthModel<?> authModel;
    private final Map<String, String> providerProperties = new HashMap<>();

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostPort() {
        return hostPort;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public DBAAuthModel<?> getAuthModel() {
        return authModel;
    }

    public void setAuthModel(DBAAuthModel<?> authModel) {
        this.authModel = authModel;
    }

    public String getProviderProperty(String name) {
        return providerProperties.get(name);
    }

    public void setProviderProperty(String name, String value) {
        providerProperties.put(name, value);
    }
}
