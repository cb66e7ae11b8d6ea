/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec;

public class DBCFeatureNotSupportedException extends DBCException {
    public DBCFeatureNotSupportedException() {
        super("Feature not supported");
    }
}
