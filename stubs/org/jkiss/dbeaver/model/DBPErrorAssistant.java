/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

public interface DBPErrorAssistant {
    enum ErrorType {
        NORMAL, CONNECTION_LOST, FEATURE_UNSUPPORTED
    }

    ErrorType discoverErrorType(Throwable error);
}
