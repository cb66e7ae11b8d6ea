/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads a column by name; a missing column or a failed read gives null, 0 or false.
 */
public class JDBCUtils {
    public static String safeGetString(ResultSet resultSet, String columnName) {
        try {
            return resultSet.getString(columnName);
        } catch (SQLException e) {
            // A failed read is dropped silently in this stub, while DBeaver's utility also writes
            // it to its debug log.
            return null;
        }
    }

    public static Integer safeGetInteger(ResultSet resultSet, String columnName) {
        try {
            int value = resultSet.getInt(columnName);
            return resultSet.wasNull() ? null : value;
        } catch (SQLException e) {
            return null;
        }
    }

    public static int safeGetInt(ResultSet resultSet, String columnName) {
        Integer value = safeGetInteger(resultSet, columnName);
        return value == null ? 0 : value;
    }

    public static long safeGetLong(ResultSet resultSet, String columnName) {
        try {
            return resultSet.getLong(columnName);
        } catch (SQLException e) {
            return 0;
        }
    }

    public static boolean safeGetBoolean(ResultSet resultSet, String columnName) {
        try {
            return resultSet.getBoolean(columnName);
        } catch (SQLException e) {
            return false;
        }
    }

    public static Timestamp safeGetTimestamp(ResultSet resultSet, String columnName) {
        try {
            return resultSet.getTimestamp(columnName);
        } catch (SQLException e) {
            return null;
        }
    }
}
