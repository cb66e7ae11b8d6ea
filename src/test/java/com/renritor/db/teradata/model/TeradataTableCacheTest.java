/*
 * Integration tests for how Teradata table columns, view columns, keys and data types are read
 * from the dictionary, each test on its own fixture opened through TeradataTestSupport. The
 * helpers fetch a child of schema SALES and pick one column by name, cast to TeradataTableColumn;
 * a name that is not there fails with NoSuchElementException from orElseThrow.
 */
package com.renritor.db.teradata.model;

import static com.renritor.db.teradata.TeradataTestSupport.MONITOR;
import static com.renritor.db.teradata.TeradataTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.List;

import org.jkiss.dbeaver.ext.generic.model.GenericDataType;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.GenericUniqueKey;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;
import org.junit.jupiter.api.Test;

class TeradataTableCacheTest {

    private static List<GenericTableColumn> columns(TeradataDatasource dataSource, String table) throws Exception {
        return dataSource.getSchema("SALES").getChild(MONITOR, table).getAttributes(MONITOR);
    }

    private static TeradataTableColumn column(List<GenericTableColumn> columns, String name) {
        return (TeradataTableColumn) columns.stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void tableColumnsComeFromTheDictionary() throws Exception {
        List<GenericTableColumn> columns = columns(open("tc-table"), "ORDERS");
        // Columns come in dictionary order, which the ordinal positions checked below also show:
        // ORDER_ID is 1 and NOTE is 4.
        assertEquals(List.of("ORDER_ID", "AMOUNT", "ORDER_DATE", "NOTE", "SHIPPED_AT", "ADDRESS", "PRICE", "TAGS", "PAYLOAD", "CREATED_TZ", "PICKUP_TZ", "WEIRD"),
            columns.stream().map(GenericTableColumn::getName).toList());
        TeradataTableColumn id = column(columns, "ORDER_ID");
        assertEquals("INTEGER", id.getTypeName());
        assertEquals(Types.INTEGER, id.getTypeID());
        // An INTEGER reports 10, its count of decimal digits, as both its length and its
        // precision, and it keeps the dictionary format -(10)9.
        assertEquals(10, id.getMaxLength());
        assertEquals(10, id.getPrecision());
        assertTrue(id.isRequired());
        assertEquals("Order number", id.getDescription());
        assertEquals("-(10)9", id.getValueFormat());
        TeradataTableColumn amount = column(columns, "AMOUNT");
        // AMOUNT is DECIMAL(10,2): length and precision 10, scale 2, nullable, with its default
        // given as the text 0.
        assertEquals(List.of("DECIMAL", 10L, 2, 10, false, "0"),
            List.of(amount.getTypeName(), amount.getMaxLength(), amount.getScale(), amount.getPrecision(), amount.isRequired(), amount.getDefaultValue()));
        TeradataTableColumn note = column(columns, "NOTE");
        assertEquals(100, note.getMaxLength());
        // A character column has a length, but its precision and scale are null.
        assertNull(note.getPrecision());
        assertNull(note.getScale());
        assertEquals(1, id.getOrdinalPosition());
        assertEquals(4, note.getOrdinalPosition());
        assertEquals(List.of("QITS", "EMP_NO"), columns(open("tc-queue"), "HIRE_QUEUE").stream().map(GenericTableColumn::getName).toList());
    }

    @Test
    void typeNamesOfUserTypesArraysDatasetsAndUnknownCodes() throws Exception {
        List<GenericTableColumn> columns = columns(open("tc-types"), "ORDERS");
        assertEquals("SYSUDTLIB.ADDRESS_T", column(columns, "ADDRESS").getTypeName());
        assertEquals(100, column(columns, "ADDRESS").getMaxLength());
        // a distinct type takes its size from its base type
        assertEquals(12, column(columns, "PRICE").getMaxLength());
        assertEquals(Types.DISTINCT, column(columns, "PRICE").getTypeID());
        assertEquals("SYSUDTLIB.TAG_ARRAY", column(columns, "TAGS").getTypeName());
        assertEquals("DATASET STORAGE FORMAT CSV", column(columns, "PAYLOAD").getTypeName());
        assertEquals("TIMESTAMP WITH TIME ZONE", column(columns, "CREATED_TZ").getTypeName());
        // An unknown type code gives an empty name and type ID 0, which is java.sql.Types.NULL.
        assertEquals("", column(columns, "WEIRD").getTypeName());
        assertEquals(0, column(columns, "WEIRD").getTypeID());
    }

    @Test
    void storageFormatIsReadOnlyFromVersion16() throws Exception {
        // The version property is cleared in finally so that it cannot leak into tests run later
        // in the same JVM.
        System.setProperty("teradata.version", "15.10");
        try {
            // Below version 16 the storage format is left empty, but the prefix and its trailing
            // space remain.
            assertEquals("DATASET STORAGE FORMAT ", column(columns(open("tc-old"), "ORDERS"), "PAYLOAD").getTypeName());
        } finally {
            System.clearProperty("teradata.version");
        }
    }

    @Test
    void viewColumnsAreRefinedByHelpColumn() throws Exception {
        TeradataDatasource dataSource = open("tc-view");
        // getChild returns views as well as tables, and isView tells them apart.
        GenericTableBase view = dataSource.getSchema("SALES").getChild(MONITOR, "ORDER_VIEW");
        assertTrue(view.isView());
        List<GenericTableColumn> columns = view.getAttributes(MONITOR);
        TeradataTableColumn note = column(columns, "NOTE");
        // HELP COLUMN gives the stored length, a trimmed format and the nullability
        assertEquals(200, note.getMaxLength());
        assertEquals("X(100)", note.getValueFormat());
        assertTrue(note.isRequired());
        assertEquals("VARCHAR", note.getTypeName());
        // ORDER_ID is required in the table but nullable in the view, so the view's nullability
        // comes from HELP COLUMN and not from the base table.
        assertFalse(column(columns, "ORDER_ID").isRequired());
        // a table is not refined: its format keeps the dictionary's text and its size is halved
        assertEquals(100, column(columns(dataSource, "ORDERS"), "NOTE").getMaxLength());
    }

    @Test
    void uniqueAndPrimaryKeysComeFromIndices() throws Exception {
        // Keys are read through getConstraints, and the primary key comes first.
        List<GenericUniqueKey> keys = open("tc-keys").getSchema("SALES").getChild(MONITOR, "ORDERS").getConstraints(MONITOR);
        assertEquals(List.of("ORDERS_PK", "ORDERS_UK"), keys.stream().map(GenericUniqueKey::getName).toList());
        assertEquals(DBSEntityConstraintType.PRIMARY_KEY, keys.get(0).getConstraintType());
        assertEquals(DBSEntityConstraintType.UNIQUE_KEY, keys.get(1).getConstraintType());
        // Key columns follow the index, not the table: NOTE is fourth and ORDER_DATE third in the
        // table, yet NOTE comes first in the key.
        assertEquals(List.of("NOTE", "ORDER_DATE"), keys.get(1).getColumns().stream().map(GenericTableColumn::getName).toList());
    }

    @Test
    void dataTypesNormaliseTimeZoneNames() throws Exception {
        List<GenericDataType> types = open("tc-types2").getDataTypes();
        assertTrue(types.stream().allMatch(t -> t instanceof TeradataDataType));
        List<String> names = types.stream().map(GenericDataType::getName).toList();
        assertTrue(names.containsAll(List.of("TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "DATE", "BYTEINT")));
        // The WITH ZONE names are expected only in their WITH TIME ZONE spelling.
        assertFalse(names.contains("TIME WITH ZONE"));
        assertFalse(names.contains("TIMESTAMP WITH ZONE"));
    }
}
