/*
 * Stand-in for the Teradata server and its JDBC driver: a small working replacement on H2. Each
 * host name gets one in-memory database holding the DBC dictionary (dbc.sql) and the rows of the
 * seed script that the setting teradata.seed names (a file path, or classpath:...). The setting
 * teradata.version (default 17.20) is the server version that a new connection reports.
 */
package com.teradata.jdbc;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.store.fs.FileUtils;
import org.h2.tools.RunScript;

public class TeraDriver implements Driver {
    private static final String PREFIX = "jdbc:teradata://";
    private static final Set<String> CREATED_HOSTS = new HashSet<>();

    static {
        try {
            DriverManager.registerDriver(new TeraDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Takes jdbc:teradata://host/KEY=value,... ; the URL's keys join the connection properties.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        Properties logon = new Properties();
        logon.putAll(info);
        if (slash >= 0) {
            for (String pair : rest.substring(slash + 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    logon.putIfAbsent(pair.substring(0, eq).trim().toUpperCase(), pair.substring(eq + 1).trim());
                }
            }
        }
        // The real driver opens a network logon session to the Teradata server, but this stub
        // connects to an in-process H2 database instead. DB_CLOSE_DELAY=-1 keeps that database
        // alive after the last connection closes, so later connections to the same host see the
        // same tables and rows.
        Connection connection = new org.h2.Driver().connect("jdbc:h2:mem:teradata-" + host + ";DB_CLOSE_DELAY=-1", new Properties());
        synchronized (CREATED_HOSTS) {
            if (CREATED_HOSTS.add(host)) {
                runScript(connection, "classpath:/com/teradata/jdbc/dbc.sql");
                String seed = System.getProperty("teradata.seed");
                if (seed != null) {
                    runScript(connection, seed);
                }
            }
        }
        try (PreparedStatement statement = connection.prepareStatement("SET @TD_USER = ?")) {
            statement.setString(1, logon.getProperty("user"));
            statement.execute();
        }
        // A real Teradata server rejects a wrong password at logon. This stub never checks the
        // password and only drops it from the properties handed to the connection.
        logon.remove("password");
        String[] version = System.getProperty("teradata.version", "17.20").split("\\.");
        return (Connection) Proxy.newProxyInstance(TeraDriver.class.getClassLoader(), new Class<?>[]{Connection.class},
            new TeraConnection(connection, logon, Integer.parseInt(version[0]), Integer.parseInt(version[1])));
    }

    private static void runScript(Connection connection, String name) throws SQLException {
        try (Reader reader = new InputStreamReader(FileUtils.newInputStream(name), StandardCharsets.UTF_8)) {
            RunScript.execute(connection, reader);
        } catch (java.io.IOException e) {
            throw new SQLException("Can't read " + name, e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 17;
    }

    @Override
    public int getMinorVersion() {
        return 20;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
