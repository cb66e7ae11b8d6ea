/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.meta;

public enum PropertyLength {
    LINE, MULTILINE
}
