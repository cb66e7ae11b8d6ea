/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

public enum DBIcon implements DBPImage {
    TREE_COLUMN, TREE_DATABASE, TREE_DATA_TYPE, TREE_FUNCTION, TREE_PROCEDURE, TREE_SESSIONS, TREE_TABLE, TREE_TRIGGER, TREE_USER, TREE_VIEW
}
