/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

import org.jkiss.dbeaver.model.struct.DBSObject;

public class GenericCatalog extends GenericObjectContainer {
    private final String catalogName;

    public GenericCatalog(GenericDataSource dataSource, String catalogName) {
        super(dataSource);
        this.catalogName = catalogName;
    }

    @Override
    public String getName() {
        return catalogName;
    }

    @Override
    public GenericSchema getSchema() {
        return null;
    }

    @Override
    public DBSObject getParentObject() {
        return getDataSource();
    }
}
