/*
 * Stand-in for the Teradata server and its JDBC driver (see TeraDriver): a connection that takes
 * the Teradata SQL which H2 lacks, and answers DatabaseMetaData from the DBC dictionary.
 */
package com.teradata.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TeraConnection implements InvocationHandler {
    private static final Pattern CASESPECIFIC = Pattern.compile("([\\w.]+)\\s+LIKE\\s+\\?\\s*\\(CASESPECIFIC\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NOT_CASESPECIFIC = Pattern.compile("\\s*\\(not\\s+casespecific\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ALIAS = Pattern.compile("([\\w.]+)\\s+as\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern PARTITION = Pattern.compile("(partition\\s+by\\s+)(.*?)(\\s+order\\s+by)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HELP_COLUMN = Pattern.compile("\\s*help\\s+column\\s+(.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final String HELP_SELECT = "SELECT ColumnName AS \"Column Name\", ColumnType AS \"Type\", ColumnUDTName AS \"UDT Name\", "
        + "StorageFormat AS \"Storage Format\", ColumnFormat AS \"Format\", Nullable AS \"Nullable\", ColumnLength AS \"Max Length\", "
        + "CAST(? AS INTEGER) AS HelpOrder FROM DBC.ColumnsV WHERE DatabaseName = ? AND TableName = ? AND ColumnName = ?";

    private final Connection connection;
    private final Properties logon;
    private final int majorVersion;
    private final int minorVersion;

    TeraConnection(Connection connection, Properties logon, int majorVersion, int minorVersion) {
        this.connection = connection;
        this.logon = logon;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (connection.isClosed() && !name.equals("close") && !name.equals("isClosed")) {
            throw new SQLNonTransientConnectionException("The connection is closed", "08003");
        }
        if (name.equals("prepareStatement")) {
            return prepare((String) args[0]);
        }
        if (name.equals("getClientInfo") && args == null) {
            return logon;
        }
        if (name.equals("getMetaData")) {
            return proxy(DatabaseMetaData.class, connection.getMetaData(), this::metaData);
        }
        Object result = call(connection, method, args);
        return result instanceof Statement statement ? proxy(Statement.class, statement, (m, a) -> {
            if (a != null && a.length > 0 && a[0] instanceof String sql) {
                a[0] = translate(sql);
            }
            return call(statement, m, a);
        }) : result;
    }

    /**
     * HELP COLUMN db.table.column,... becomes one ColumnsV row per column, in the order asked.
     */
    private PreparedStatement prepare(String sql) throws Exception {
        Matcher help = HELP_COLUMN.matcher(sql);
        if (!help.matches()) {
            return connection.prepareStatement(translate(sql));
        }
        List<String[]> columns = new ArrayList<>();
        for (String column : help.group(1).split(",")) {
            columns.add(column.trim().replace("\"", "").split("\\."));
        }
        PreparedStatement statement = connection.prepareStatement(
            String.join(" UNION ALL ", java.util.Collections.nCopies(columns.size(), HELP_SELECT)) + " ORDER BY HelpOrder");
        for (int i = 0; i < columns.size(); i++) {
            statement.setInt(i * 4 + 1, i);
            for (int part = 0; part < 3; part++) {
                statement.setString(i * 4 + 2 + part, columns.get(i)[part]);
            }
        }
        return statement;
    }

    static String translate(String sql) {
        sql = CASESPECIFIC.matcher(sql).replaceAll("CAST($1 AS VARCHAR) LIKE ?");
        sql = NOT_CASESPECIFIC.matcher(sql).replaceAll("");
        Matcher partition = PARTITION.matcher(sql);
        if (partition.find()) {
            Map<String, String> aliases = new LinkedHashMap<>();
            for (Matcher alias = ALIAS.matcher(sql); alias.find(); ) {
                aliases.putIfAbsent(alias.group(2).toUpperCase(), alias.group(1));
            }
            List<String> keys = new ArrayList<>();
            for (String key : partition.group(2).split(",")) {
                keys.add(aliases.getOrDefault(key.trim().toUpperCase(), key.trim()));
            }
            sql = sql.substring(0, partition.start(2)) + String.join(", ", keys) + sql.substring(partition.end(2));
        }
        return sql;
    }

    private Object metaData(Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "getDatabaseProductName":
                return "Teradata";
            case "getDatabaseProductVersion":
                return majorVersion + "." + minorVersion;
            case "getDatabaseMajorVersion":
                return majorVersion;
            case "getDatabaseMinorVersion":
                return minorVersion;
            case "getSchemas":
                return query("SELECT DatabaseName AS TABLE_SCHEM, CAST(NULL AS VARCHAR) AS TABLE_CATALOG FROM DBC.DatabasesV ORDER BY DatabaseName");
            // The catalog and the types array are ignored: every call lists TableKind O, Q, T and
            // V, reporting V as VIEW and the rest as TABLE. JDBC getTables, by contrast, narrows
            // the result to the listed types when the array is not null.
            case "getTables":
                return query("SELECT CAST(NULL AS VARCHAR) AS TABLE_CAT, DataBaseName AS TABLE_SCHEM, TableName AS TABLE_NAME, "
                    + "CASE WHEN TableKind = 'V' THEN 'VIEW' ELSE 'TABLE' END AS TABLE_TYPE, CommentString AS REMARKS FROM DBC.TablesV "
                    + "WHERE TableKind IN ('O', 'Q', 'T', 'V') AND DataBaseName LIKE ? AND TableName LIKE ? ORDER BY DataBaseName, TableName",
                    args[1], args[2]);
            case "getProcedures":
                return query("SELECT CAST(NULL AS VARCHAR) AS PROCEDURE_CAT, DataBaseName AS PROCEDURE_SCHEM, TableName AS PROCEDURE_NAME, "
                    + "CommentString AS REMARKS FROM DBC.TablesV WHERE TableKind IN ('E', 'P') AND DataBaseName LIKE ? AND TableName LIKE ? "
                    + "ORDER BY DataBaseName, TableName", args[1], args[2]);
            case "getTypeInfo":
                return query("SELECT * FROM DBC.DriverTypeInfo ORDER BY DATA_TYPE, TYPE_NAME");
            default:
                return call(connection.getMetaData(), method, args);
        }
    }

    private Object query(String sql, Object... patterns) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < patterns.length; i++) {
            statement.setString(i + 1, patterns[i] == null ? "%" : (String) patterns[i]);
        }
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private interface Handler {
        Object invoke(Method method, Object[] args) throws Throwable;
    }

    private static Object proxy(Class<?> type, Object target, Handler handler) {
        return Proxy.newProxyInstance(TeraConnection.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> handler.invoke(m, a));
    }
}
