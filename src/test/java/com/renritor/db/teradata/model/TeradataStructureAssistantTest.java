/*
 * Integration tests for the Teradata structure assistant. Each search builds ObjectsSearchParams,
 * gets the datasource's DBSStructureAssistant adapter and runs findObjectsByMask against a fixture
 * opened through TeradataTestSupport. Results are checked as schema-qualified names in the order
 * they come back, and many are then resolved to live objects. The dataSource field is opened for
 * each test instance and replaced in the last test, so find searches whichever fixture the field
 * holds at that moment.
 */
package com.renritor.db.teradata.model;

import static com.renritor.db.teradata.TeradataTestSupport.MONITOR;
import static com.renritor.db.teradata.TeradataTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericTable;
import org.jkiss.dbeaver.ext.generic.model.GenericView;
import org.jkiss.dbeaver.ext.teradata.model.TeradataTrigger;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.impl.struct.RelationalObjectType;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;
import org.jkiss.dbeaver.model.struct.DBSStructureAssistant;
import org.jkiss.dbeaver.model.struct.DBSStructureAssistant.ObjectsSearchParams;
import org.junit.jupiter.api.Test;

class TeradataStructureAssistantTest {
    private static final DBSObjectType[] TABLE_LIKE = {RelationalObjectType.TYPE_TABLE, RelationalObjectType.TYPE_VIEW,
        RelationalObjectType.TYPE_PROCEDURE, RelationalObjectType.TYPE_TRIGGER, TeradataObjectType.M};

    private TeradataDatasource dataSource = open("search", "show-all-databases", "true");

    /**
     * An initializer may throw a checked exception only if every constructor declares it, so this
     * empty constructor exists to declare the DBException that open can throw.
     */
    TeradataStructureAssistantTest() throws DBException {
    }

    /**
     * getAdapter is given the raw DBSStructureAssistant class, so assigning its result to the
     * parameterised type is an unchecked conversion.
     */
    @SuppressWarnings("unchecked")
    private List<DBSObjectReference> find(ObjectsSearchParams params) throws DBException {
        DBSStructureAssistant<JDBCExecutionContext> assistant = dataSource.getAdapter(DBSStructureAssistant.class);
        return assistant.findObjectsByMask(MONITOR, dataSource.getDefaultContext(), params);
    }

    private static ObjectsSearchParams params(String mask, DBSObjectType... types) {
        ObjectsSearchParams params = new ObjectsSearchParams(types, mask);
        // Searches cover all schemas unless a test turns global search off.
        params.setGlobalSearch(true);
        return params;
    }

    private static List<String> names(List<DBSObjectReference> references) {
        return references.stream().map(r -> r.getContainer().getName() + "." + r.getName()).toList();
    }

    @Test
    void tableLikeObjectsAreFoundByMaskAndResolved() throws Exception {
        List<DBSObjectReference> found = find(params("%", TABLE_LIKE));
        // Results are expected in schema-then-name order, and finance comes before SALES, so
        // letter case does not decide the order.
        assertEquals(List.of("finance.CLOSE_MONTH", "finance.LEDGER", "SALES.ADD_ORDER", "SALES.Customers", "SALES.HIRE_QUEUE",
            "SALES.MONTHLY_REPORT", "SALES.ORDER_VIEW", "SALES.ORDERS", "SALES.ORDERS_AUDIT"), names(found));
        assertEquals(List.of(TeradataMacro.class, GenericTable.class, GenericProcedure.class, GenericTable.class, GenericTable.class,
            TeradataMacro.class, GenericView.class, GenericTable.class, TeradataTrigger.class), found.stream().map(DBSObjectReference::getObjectClass).toList());
        for (DBSObjectReference reference : found) {
            assertInstanceOf(reference.getObjectClass(), reference.resolveObject(MONITOR));
            assertEquals(reference.getName(), reference.resolveObject(MONITOR).getName());
        }
        // The trigger reference resolves to the very instance that the schema's own trigger lookup
        // returns.
        assertSame(dataSource.getSchema("SALES").getTableTrigger(MONITOR, "ORDERS_AUDIT"), found.get(8).resolveObject(MONITOR));
    }

    @Test
    void eachClassSearchesItsOwnKinds() throws Exception {
        assertEquals(List.of("finance.LEDGER", "SALES.Customers", "SALES.HIRE_QUEUE", "SALES.ORDERS"), names(find(params("%", RelationalObjectType.TYPE_TABLE))));
        assertEquals(List.of("SALES.ADD_ORDER"), names(find(params("%", RelationalObjectType.TYPE_PROCEDURE))));
        // Macros are an object type of their own, so neither the table search nor the procedure
        // search returns them, while HIRE_QUEUE counts as a table.
        assertEquals(List.of("finance.CLOSE_MONTH", "SALES.MONTHLY_REPORT"), names(find(params("%", TeradataObjectType.M))));
    }

    @Test
    void commentsDefinitionsAndSchemaTakeTheirParameterPositions() throws Exception {
        ObjectsSearchParams comments = params("%orders%", TABLE_LIKE);
        comments.setSearchInComments(true);
        List<DBSObjectReference> found = find(comments);
        // finance.LEDGER and MONTHLY_REPORT match only through their comments, and the match
        // ignores case: Orders per month meets %orders%.
        assertEquals(List.of("finance.LEDGER", "SALES.MONTHLY_REPORT", "SALES.ORDERS", "SALES.ORDERS_AUDIT"), names(found));
        assertEquals("Orders per month", found.get(1).getDescription());
        ObjectsSearchParams definitions = params("%SALES.ORDERS%", TABLE_LIKE);
        definitions.setSearchInDefinitions(true);
        definitions.setParentObject(dataSource.getSchema("SALES"));
        // No name contains SALES.ORDERS, so each of these three is found through its definition
        // text.
        assertEquals(List.of("SALES.MONTHLY_REPORT", "SALES.ORDER_VIEW", "SALES.ORDERS_AUDIT"), names(find(definitions)));
        comments.setSearchInDefinitions(true);
        comments.setParentObject(dataSource.getSchema("finance"));
        // With both flags on, setting finance as the parent narrows the earlier global result to
        // LEDGER alone.
        assertEquals(List.of("finance.LEDGER"), names(find(comments)));
        ObjectsSearchParams commentsInSchema = params("%orders%", TABLE_LIKE);
        commentsInSchema.setSearchInComments(true);
        commentsInSchema.setParentObject(dataSource.getSchema("SALES"));
        // Limiting the comment search to SALES drops finance.LEDGER from the first result.
        assertEquals(List.of("SALES.MONTHLY_REPORT", "SALES.ORDERS", "SALES.ORDERS_AUDIT"), names(find(commentsInSchema)));
    }

    @Test
    void caseSensitiveSearchAndDefaultSchemaOfASearchThatIsNotGlobal() throws Exception {
        ObjectsSearchParams params = params("orders%", TABLE_LIKE);
        assertEquals(List.of("SALES.ORDERS", "SALES.ORDERS_AUDIT"), names(find(params)));
        params.setCaseSensitive(true);
        // The stored names are upper case, so a case-sensitive orders% matches nothing.
        assertEquals(List.of(), names(find(params)));
        ObjectsSearchParams local = params("%", TeradataObjectType.M);
        local.setGlobalSearch(false);
        // A search that is not global and has no parent covers only the default schema, SALES in
        // this fixture, so finance.CLOSE_MONTH is left out.
        assertEquals(List.of("SALES.MONTHLY_REPORT"), names(find(local)));
    }

    @Test
    void zonesAndMapsAreFoundByMaskAndMapsByComment() throws Exception {
        List<DBSObjectReference> found = find(params("%A%", TeradataObjectType.ZONE, TeradataObjectType.MAP));
        // Results follow the order of the requested types, zones before maps here, and not the
        // alphabetical order of the names.
        assertEquals(List.of("ZONE_A", "SPARSE_MAP", "TD_MAP1"), found.stream().map(DBSObjectReference::getName).toList());
        assertSame(dataSource.getZone(MONITOR, "ZONE_A"), found.get(0).resolveObject(MONITOR));
        assertSame(dataSource.getMap(MONITOR, "TD_MAP1"), found.get(2).resolveObject(MONITOR));
        ObjectsSearchParams comments = params("%orders%", TeradataObjectType.MAP);
        comments.setSearchInComments(true);
        comments.setCaseSensitive(true);
        found = find(comments);
        // Here the map's description matches, not its name, and case-sensitively, since sparse map
        // for orders has orders in lower case.
        assertEquals(List.of("SPARSE_MAP"), found.stream().map(DBSObjectReference::getName).toList());
        assertEquals("sparse map for orders", found.get(0).getDescription());
    }

    @Test
    void resultsShareOneLimit() throws Exception {
        ObjectsSearchParams params = params("%", RelationalObjectType.TYPE_TABLE, TeradataObjectType.ZONE, TeradataObjectType.MAP);
        // One limit spans all types: the four tables take four of the five places, which leaves
        // one for ZONE_A and none for maps.
        params.setMaxResults(5);
        assertEquals(List.of("LEDGER", "Customers", "HIRE_QUEUE", "ORDERS", "ZONE_A"), find(params).stream().map(DBSObjectReference::getName).toList());
    }

    @Test
    void aGoneObjectCannotBeResolved() throws Exception {
        // A separate fixture is opened because rows are deleted below, and reassigning the field
        // points find at it.
        dataSource = open("search-gone", "show-all-databases", "true");
        // The references are taken before the deletes, so resolving them afterwards has to look
        // the objects up again.
        List<DBSObjectReference> found = find(params("CLOSE_MONTH", TeradataObjectType.M, TeradataObjectType.MAP, TeradataObjectType.ZONE));
        DBSObjectReference map = find(params("TD_MAP1", TeradataObjectType.MAP)).get(0);
        try (JDBCSession session = DBUtils.openMetaSession(MONITOR, dataSource, "test")) {
            String[][] deletes = {{"DELETE FROM DBC.TablesV WHERE TableName = ?", "CLOSE_MONTH"}, {"DELETE FROM DBC.MapsV WHERE MapName = ?", "TD_MAP1"}};
            for (String[] delete : deletes) {
                JDBCPreparedStatement statement = session.prepareStatement(delete[0]);
                statement.setString(1, delete[1]);
                statement.executeStatement();
            }
        }
        // Resolving queries the dictionary again and reports the missing object by name, and for a
        // macro also by its schema.
        assertEquals("Macro 'CLOSE_MONTH' not found in schema 'finance'", assertThrows(DBException.class, () -> found.get(0).resolveObject(MONITOR)).getMessage());
        assertEquals("Can't find map 'TD_MAP1'", assertThrows(DBException.class, () -> map.resolveObject(MONITOR)).getMessage());
    }
}
