/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.sql;

public interface SQLDialect {
    /**
     * A plain identifier stays as it is; any other name is put in double quotes.
     */
    default String getQuotedIdentifier(String name) {
        return name.matches("[A-Za-z_][A-Za-z0-9_$#]*") ? name : '"' + name.replace("\"", "\"\"") + '"';
    }
}
