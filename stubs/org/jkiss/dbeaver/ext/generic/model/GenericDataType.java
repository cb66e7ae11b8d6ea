/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class GenericDataType implements DBSObject, DBSTypedObject {
    private final GenericStructContainer owner;
    private final int valueType;
    private final String name;
    private final String remarks;

    /**
     * This stub drops the unsigned, searchable, precision and scale arguments, which the host's
     * class keeps and reports through its getters.
     */
    public GenericDataType(GenericStructContainer owner, int valueType, String name, String remarks, boolean unsigned, boolean searchable, int precision, int minScale, int maxScale) {
        this.owner = owner;
        this.valueType = valueType;
        this.name = name;
        this.remarks = remarks;
    }

    public GenericDataType(GenericStructContainer owner, DBSTypedObject type) {
        this(owner, type.getTypeID(), type.getTypeName(), null, false, false, 0, 0, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTypeName() {
        return name;
    }

    @Override
    public int getTypeID() {
        return valueType;
    }

    @Override
    public String getDescription() {
        return remarks;
    }

    @Override
    public DBSObject getParentObject() {
        return owner;
    }

    @Override
    public GenericDataSource getDataSource() {
        return owner.getDataSource();
    }

    @Override
    public boolean isPersisted() {
        return true;
    }
}
