/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.exec.output;

/**
 * Where the host shows the server's messages, one line each.
 */
@FunctionalInterface
public interface DBCOutputWriter {
    void println(String message);
}
