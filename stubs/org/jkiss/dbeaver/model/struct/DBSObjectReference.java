/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBSObjectReference {
    String getName();

    DBSObject getContainer();

    String getDescription();

    Class<?> getObjectClass();

    DBSObjectType getObjectType();

    DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException;
}
