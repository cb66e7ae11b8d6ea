/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

public interface DBPNamedObject2 extends DBPNamedObject {
    void setName(String newName);
}
