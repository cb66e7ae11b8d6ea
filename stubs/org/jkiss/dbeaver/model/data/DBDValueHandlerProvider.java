/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

/**
 * Asked for a handler per column; null leaves the column to the host's own handler.
 */
public interface DBDValueHandlerProvider {
    DBDValueHandler getValueHandler(DBPDataSource dataSource, DBDFormatSettings preferences, DBSTypedObject typedObject);
}
