/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.sql.SQLDialect;

public class GenericSQLDialect implements SQLDialect {
}
