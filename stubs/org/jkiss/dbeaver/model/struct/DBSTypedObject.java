/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.struct;

public interface DBSTypedObject {
    String getTypeName();

    int getTypeID();
}
