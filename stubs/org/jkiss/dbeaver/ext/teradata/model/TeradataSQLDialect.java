/* Stand-in for the maker's Teradata model module of the host, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.teradata.model;

import org.jkiss.dbeaver.ext.generic.model.GenericSQLDialect;

public class TeradataSQLDialect extends GenericSQLDialect {
}
