/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.runtime;

/**
 * The host's progress monitor; callers pass a lambda telling whether the work was cancelled.
 */
@FunctionalInterface
public interface DBRProgressMonitor {
    boolean isCanceled();
}
