/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericSchema extends GenericObjectContainer {
    private final GenericCatalog catalog;
    private final String schemaName;

    public GenericSchema(GenericDataSource dataSource, GenericCatalog catalog, String schemaName) {
        super(dataSource);
        this.catalog = catalog;
        this.schemaName = schemaName;
    }

    @Override
    public String getName() {
        return schemaName;
    }

    @Override
    public GenericSchema getSchema() {
        return this;
    }

    @Override
    public DBSObject getParentObject() {
        return catalog != null ? catalog : getDataSource();
    }
}
