/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

public class GenericTable extends GenericTableBase {
    public GenericTable(GenericStructContainer container, String name, String description) {
        super(container, name, description);
    }

    @Override
    public boolean isView() {
        return false;
    }
}
