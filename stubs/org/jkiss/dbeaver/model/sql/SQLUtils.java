/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.sql;

import org.jkiss.dbeaver.model.struct.DBSObject;

public class SQLUtils {
    public static String quoteString(DBSObject object, String value) {
        return "'" + value.replace("'", "''") + "'";
    }
}
