/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.edit;

import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBEObjectRenamer<OBJECT_TYPE extends DBSObject> {
    void renameObject(DBECommandContext commandContext, OBJECT_TYPE object, Map<String, Object> options, String newName) throws DBException;
}
