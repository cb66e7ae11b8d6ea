/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;

public class GenericUniqueKey {
    private final String name;
    private final DBSEntityConstraintType constraintType;
    private final List<GenericTableColumn> columns = new ArrayList<>();

    public GenericUniqueKey(String name, DBSEntityConstraintType constraintType) {
        this.name = name;
        this.constraintType = constraintType;
    }

    public String getName() {
        return name;
    }

    public DBSEntityConstraintType getConstraintType() {
        return constraintType;
    }

    public List<GenericTableColumn> getColumns() {
        return columns;
    }
}
