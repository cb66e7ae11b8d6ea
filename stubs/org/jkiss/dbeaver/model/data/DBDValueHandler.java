/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public interface DBDValueHandler {
    String getValueDisplayString(DBSTypedObject column, Object value, DBDDisplayFormat format);
}
