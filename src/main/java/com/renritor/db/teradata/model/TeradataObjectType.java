/*
 * Describes each kind of Teradata object by a type name, a description, a model class and a tree
 * icon, and serves them through the DBSObjectType interface. findObject picks a lookup from the
 * mapped class: tables and views through the schema's child lookup, then triggers, procedures and
 * macros, then zones and maps through the data source; if nothing matches, it logs and returns
 * null. getTypesForClass goes the other way and gathers the constants whose class is exactly the
 * one given. Several constants share a class: eight use GenericProcedure and three use
 * GenericTable. So a lookup by class can return more than one entry.
 */
package com.renritor.db.teradata.model;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericDataType;
import org.jkiss.dbeaver.ext.generic.model.GenericObjectContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericTable;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.GenericView;
import org.jkiss.dbeaver.ext.teradata.model.TeradataTrigger;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectType;

/**
 * Teradata object types
 */
public enum TeradataObjectType implements DBSObjectType {

    // Aggregate function
    A("Function", "Aggregate function", GenericProcedure.class, DBIcon.TREE_FUNCTION),

    // Combined aggregate and ordered analytical function
    B("Function", "Combined aggregate and ordered analytical function", GenericProcedure.class, DBIcon.TREE_FUNCTION),

    // Table operator parser contract function
    C("Function", "Table operator parser contract function", GenericProcedure.class, DBIcon.TREE_FUNCTION),

    // External stored procedure
    E("Procedure", "External stored procedure", GenericProcedure.class, DBIcon.TREE_PROCEDURE),

    // Standard function
    F("Function", "Standard function", GenericProcedure.class, DBIcon.TREE_FUNCTION),

    // Table Trigger
    G("Trigger", "Table Trigger", TeradataTrigger.class, DBIcon.TREE_TRIGGER),

    // Macro
    M("Macro", "Macro", TeradataMacro.class, DBIcon.TREE_VIEW),

    // Table with no primary index and no partitioning
    O("Table", "Table with no primary index and no partitioning", GenericTable.class, DBIcon.TREE_TABLE),

    // Stored procedure
    P("Procedure", "Stored procedure", GenericProcedure.class, DBIcon.TREE_PROCEDURE),

    // Queue table
    Q("Table", "Queue table", GenericTable.class, DBIcon.TREE_TABLE),

    // Table function
    R("Function", "Table function", GenericProcedure.class, DBIcon.TREE_FUNCTION),

    // Ordered analytical function
    S("Function", "Ordered analytical function", GenericProcedure.class, DBIcon.TREE_FUNCTION),

    // Table with a primary index, partitioning, or both
    T("Table", "Table with a primary index, partitioning, or both", GenericTable.class, DBIcon.TREE_TABLE),

    // User-defined type
    U("Type", "User-defined type", GenericDataType.class, DBIcon.TREE_DATA_TYPE),

    // View
    V("View", "View", GenericView.class, DBIcon.TREE_VIEW),

    // Column
    COLUMN("Column", "Teradata Column", GenericTableColumn.class, DBIcon.TREE_COLUMN),

    // Map
    MAP("Map", "Teradata Map", TeradataMap.class, DBIcon.TREE_DATA_TYPE),

    // Zone
    ZONE("Zone", "Teradata Zone", TeradataZone.class, DBIcon.TREE_SESSIONS);

    /**
     * Category label shared by several constants, e.g. "Function" for A, B, C, F, R and S, unlike
     * the per-constant description.
     */
    private final String typeName;
    private final String description;
    /**
     * Drives both the branch chosen in findObject and the exact-class match in getTypesForClass.
     */
    private final Class<? extends DBSObject> theClass;
    private final DBPImage icon;

    private final static Log log = Log.getLog(TeradataObjectType.class);

    TeradataObjectType(String type, String description, Class<? extends DBSObject> theClass, DBPImage icon) {
        this.typeName = type;
        this.description = description;
        this.theClass = theClass;
        this.icon = icon;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public DBPImage getImage() {
        return this.icon;
    }

    @Override
    public Class<? extends DBSObject> getTypeClass() {
        return theClass;
    }

    /**
     * Looks up one object of this constant's kind by name. The class checks run in the order
     * written and the first match wins, so a class that passes more than one check is served by
     * the earliest branch.
     */
    public DBSObject findObject(DBRProgressMonitor monitor, GenericObjectContainer schema, String objectName) throws DBException {
        // A null schema gives null rather than an exception, so callers must handle a null result
        // here as well as for unsupported kinds.
        if (schema == null) {
            log.debug("Null schema in table " + objectName + " search (" + objectName + ")");
            return null;
        }
        // O, Q, T and V all resolve through the same child lookup, so the table subtype does not
        // narrow the search.
        if (GenericTable.class.isAssignableFrom(theClass) || GenericView.class.isAssignableFrom(theClass)) {
            return schema.getChild(monitor, objectName);
        } else if (TeradataTrigger.class.isAssignableFrom(theClass)) {
            return schema.getTableTrigger(monitor, objectName);
        } else if (GenericProcedure.class.isAssignableFrom(theClass)) {
            return schema.getProcedure(monitor, objectName);
        }
        else if (schema instanceof TeradataDatabase && TeradataMacro.class.isAssignableFrom(theClass)) {
            return ((TeradataDatabase) schema).getMacro(monitor, objectName);
        }
        else {
            // Zones and maps belong to the data source rather than to a schema, so the schema is
            // used only to reach its data source.
            GenericDataSource dataSource = schema.getDataSource();
            if (dataSource instanceof TeradataDatasource) {
                if (TeradataZone.class.isAssignableFrom(theClass)) {
                    return ((TeradataDatasource) dataSource).getZone(monitor, objectName);
                }
                if (TeradataMap.class.isAssignableFrom(theClass)) {
                    return ((TeradataDatasource) dataSource).getMap(monitor, objectName);
                }
            }
            // Reached when no branch above matches the mapped class, or when the data source is
            // not a TeradataDatasource.
            log.debug("Unsupported object type for Teradata objects search: " + name());
            return null;
        }
    }

    /**
     * Compares classes with ==, not isAssignableFrom, so a subclass of a mapped class gives an
     * empty list. For example, GenericTable.class gives [O, Q, T] in declaration order. The result
     * is a new list and is never null.
     */
    static public List<TeradataObjectType> getTypesForClass(Class<?> theClass) {
        List<TeradataObjectType> result = new ArrayList<>();
        for (TeradataObjectType ot : TeradataObjectType.values()) {
            if (ot.theClass == theClass) {
                result.add(ot);
            }
        }
        return result;
    }
}
