/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.struct.cache;

import java.util.List;

import org.jkiss.dbeaver.model.struct.DBSObject;

public interface DBSObjectCache<OWNER extends DBSObject, OBJECT extends DBSObject> {
    List<OBJECT> getCachedObjects();

    OBJECT getCachedObject(String name);

    void cacheObject(OBJECT object);

    void removeObject(OBJECT object);

    void clearCache();
}
