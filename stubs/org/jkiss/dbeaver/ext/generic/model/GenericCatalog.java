/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.ext.generic.model;

public abstract class GenericCatalog extends GenericObjectContainer {
    protected GenericCatalog(GenericDataSource dataSource) {
        super(dataSource);
    }
}
