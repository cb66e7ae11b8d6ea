/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.utils;

import java.util.Collection;

public class CommonUtils {
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static String notEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean toBoolean(Object value) {
        return value != null && (value instanceof Boolean b ? b : Boolean.parseBoolean(value.toString().trim()));
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return value == null || isEmpty(value.toString()) ? defaultValue : toBoolean(value);
    }

    public static <T extends Enum<T>> T valueOf(Class<T> type, String name) {
        return valueOf(type, name, null);
    }

    public static <T extends Enum<T>> T valueOf(Class<T> type, String name, T defaultValue) {
        if (isEmpty(name)) {
            return defaultValue;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public static <T extends Throwable> T getCauseOfType(Throwable error, Class<T> type) {
        for (Throwable cause = error; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            if (type.isInstance(cause)) {
                return type.cast(cause);
            }
        }
        return null;
    }
}
