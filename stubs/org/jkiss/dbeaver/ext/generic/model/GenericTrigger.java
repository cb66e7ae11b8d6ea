/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPNamedObject2;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericTrigger implements DBSObject, DBPNamedObject2, DBPQualifiedObject {
    private final GenericObjectContainer container;
    private final GenericTableBase table;
    private String name;
    private String description;

    public GenericTrigger(GenericObjectContainer container, GenericTableBase table, String name, String description) {
        this.container = container;
        this.table = table;
        this.name = name;
        this.description = description;
    }

    public GenericObjectContainer getSchema() {
        return container;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getFullyQualifiedName(DBPEvaluationContext context) {
        return DBUtils.getFullQualifiedName(getDataSource(), container, this);
    }

    @Override
    public DBSObject getParentObject() {
        return table != null ? table : container;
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
