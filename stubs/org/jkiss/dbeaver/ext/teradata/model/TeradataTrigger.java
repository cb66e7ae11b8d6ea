/* Stand-in for the maker's Teradata model module of the host, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.teradata.model;

import org.jkiss.dbeaver.ext.generic.model.GenericObjectContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTrigger;

public class TeradataTrigger extends GenericTrigger {
    public TeradataTrigger(GenericObjectContainer container, GenericTableBase table, String name, String description) {
        super(container, table, name, description);
    }
}
