/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

/**
 * Objects kept in the order they were added, found by exact name.
 */
public class SimpleObjectCache<OWNER extends DBSObject, OBJECT extends DBSObject> implements DBSObjectCache<OWNER, OBJECT> {
    private final List<OBJECT> objects = new ArrayList<>();

    @Override
    public List<OBJECT> getCachedObjects() {
        return objects;
    }

    @Override
    public OBJECT getCachedObject(String name) {
        return objects.stream().filter(o -> o.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public void cacheObject(OBJECT object) {
        objects.add(object);
    }

    @Override
    public void removeObject(OBJECT object) {
        objects.remove(object);
    }

    @Override
    public void clearCache() {
        objects.clear();
    }
}
