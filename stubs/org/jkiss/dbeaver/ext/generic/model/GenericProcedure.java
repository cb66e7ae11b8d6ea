/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericProcedure implements DBSObject {
    private final GenericObjectContainer container;
    private final String name;
    private final String description;

    public GenericProcedure(GenericObjectContainer container, String name, String description) {
        this.container = container;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public DBSObject getParentObject() {
        return container;
    }

    @Override
    public GenericDataSource getDataSource() {
        return container.getDataSource();
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
