/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBCExecutionContextDefaults {
    DBSObject getDefaultSchema();
}
