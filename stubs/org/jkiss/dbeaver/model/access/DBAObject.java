/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.access;

import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBAObject extends DBSObject {
}
