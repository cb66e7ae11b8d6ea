/*
 * Checks how the data source lists databases from the data dictionary, flat or as an ownership
 * tree, filtered by the show-all, hide-users and hierarchy options, and how it falls back to the
 * driver's schemas when the dictionary view fails. It also reads macros, zones, maps, roles and
 * profiles with their links to users, databases and maps, checks their generated DDL, checks that
 * refresh drops cached objects, and maps driver error codes to error types.
 */
package com.renritor.db.teradata.model;

import static com.renritor.db.teradata.TeradataTestSupport.MONITOR;
import static com.renritor.db.teradata.TeradataTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.model.DBPErrorAssistant;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.DBUtils;
import org.junit.jupiter.api.Test;

class TeradataDatasourceTest {

    /**
     * Names in list order, so the assertions check order as well.
     */
    private static List<String> names(List<? extends DBPNamedObject> objects) {
        return objects.stream().map(DBPNamedObject::getName).toList();
    }

    @Test
    void flatDatabaseListIsSortedIgnoringCaseAndVisibleOnlyByDefault() throws Exception {
        TeradataDatasource all = open("db-flat", "show-all-databases", "true");
        // Sorted without regard to case: Archive falls between ALICE and BOB, and finance before
        // Orphan.
        assertEquals(List.of("ALICE", "Archive", "BOB", "DBC", "finance", "Orphan", "SALES"), names(all.getCatalogsList()));
        // Flat mode has optional folders; the tree mode below does not.
        assertTrue(all.hasOptionalFolders());
        // A database in flat mode has no child list at all, null rather than empty.
        assertNull(((TeradataDatabase) all.getSchema("SALES")).getCatalogList());
        // DatabasesVX: ALICE herself and the databases she holds rights on
        assertEquals(List.of("ALICE", "finance", "SALES"), names(open("db-flat").getCatalogsList()));
    }

    @Test
    void hierarchyHasRootsChildrenAndParents() throws Exception {
        TeradataDatasource dataSource = open("db-tree", "show-all-databases", "true", "show-db-hierarchically@", "true");
        // DBC, owned by DBC, self-owned, and ALICE (a user created by her owner) are on the first level
        assertEquals(List.of("ALICE", "Archive", "BOB", "DBC", "SALES"), names(dataSource.getCatalogsList()));
        assertFalse(dataSource.hasOptionalFolders());
        TeradataDatabase sales = (TeradataDatabase) dataSource.getSchema("SALES");
        // ALICE shows both on the first level and under SALES.
        assertEquals(List.of("ALICE", "finance"), names(sales.getCatalogList()));
        // Parent links follow ownership: finance hangs under SALES, and SALES under the data
        // source itself.
        assertSame(sales, dataSource.getSchema("finance").getParentObject());
        assertSame(dataSource, sales.getParentObject());
        // A database without children gives null, not an empty list.
        assertNull(((TeradataDatabase) dataSource.getSchema("DBC")).getCatalogList());
        // the owner GHOST is not listed: no parent, not on the first level
        assertSame(dataSource, dataSource.getSchema("Orphan").getParentObject());
        // refreshing a database empties its children until the tree is linked again
        sales.refreshObject(MONITOR);
        assertEquals(List.of(), names(sales.getCatalogList()));
    }

    @Test
    void hideUsersDropsUserDatabases() throws Exception {
        TeradataDatasource dataSource = open("db-hide", "show-all-databases", "true", "hide-users@", "true");
        // ALICE and BOB, both users, are gone; the other five stay in sorted order.
        assertEquals(List.of("Archive", "DBC", "finance", "Orphan", "SALES"), names(dataSource.getCatalogsList()));
    }

    @Test
    void failedDictionaryQueryFallsBackToTheDriversSchemas() throws Exception {
        TeradataDatasource dataSource = open("db-fallback");
        try (JDBCSession session = DBUtils.openMetaSession(MONITOR, dataSource, "test"); JDBCStatement statement = session.createStatement()) {
            // Dropping the view makes the dictionary query fail, so loadSchemas uses the driver's
            // schema list instead.
            statement.execute("DROP VIEW DBC.DatabasesVX");
            List<?> schemas = dataSource.getMetaModel().loadSchemas(session, dataSource, null);
            // Seven schemas come back, as plain driver objects.
            assertEquals(7, schemas.size());
            assertFalse(schemas.get(0) instanceof TeradataDatabase);
            // Once the server is shut down the fallback fails too, and the error surfaces as
            // DBDatabaseException.
            statement.execute("SHUTDOWN");
            assertThrows(DBDatabaseException.class, () -> dataSource.getMetaModel().loadSchemas(session, dataSource, null));
        }
    }

    @Test
    void macrosOfADatabase() throws Exception {
        TeradataDatabase sales = (TeradataDatabase) open("db-macro").getSchema("SALES");
        // SALES holds one macro; another name looks up to null.
        assertEquals(List.of("MONTHLY_REPORT"), sales.getMacros(MONITOR).stream().map(TeradataMacro::getName).toList());
        TeradataMacro macro = sales.getMacro(MONITOR, "MONTHLY_REPORT");
        assertEquals("BOB", macro.getCreatorName());
        // The definition is built as a REPLACE MACRO with the schema-qualified name.
        assertEquals("REPLACE MACRO SALES.MONTHLY_REPORT AS (SELECT * FROM SALES.ORDERS;);", macro.getObjectDefinitionText(MONITOR, Map.of()));
        assertEquals("SALES.MONTHLY_REPORT", macro.getFullyQualifiedName(DBPEvaluationContext.DDL));
        assertNull(sales.getMacro(MONITOR, "CLOSE_MONTH"));
    }

    @Test
    void zonesAndMaps() throws Exception {
        TeradataDatasource dataSource = open("db-zones");
        // Both zones come back, ZONE_A first.
        assertEquals(List.of("ZONE_A", "ZONE_B"), dataSource.getZones(MONITOR).stream().map(TeradataZone::getName).toList());
        TeradataZone zone = dataSource.getZone(MONITOR, "ZONE_B");
        assertEquals("User", zone.getRootType());
        // The DDL names the zone's root, here the user ALICE.
        assertEquals("CREATE ZONE ZONE_B ROOT ALICE", zone.getObjectDefinitionText(MONITOR, Map.of()));
        TeradataMap sparse = dataSource.getMap(MONITOR, "SPARSE_MAP");
        assertEquals("Sparse", sparse.getMapKind());
        assertFalse(sparse.isSystem());
        assertEquals("CREATE MAP SPARSE_MAP FROM TD_MAP1 SPARSE AMPCOUNT = 4", sparse.getObjectDefinitionText(MONITOR, Map.of()));
        // The maps are copied to a list to take the second by position, TD_MAP1.
        TeradataMap system = List.copyOf(dataSource.getMaps(MONITOR)).get(1);
        assertEquals("Contiguous", system.getMapKind());
        assertTrue(system.isSystem());
        // A system map's DDL is just its name; a sparse one adds its source map and AMP count.
        assertEquals("CREATE MAP TD_MAP1", system.getObjectDefinitionText(MONITOR, Map.of()));
    }

    @Test
    void rolesResolveMembersPrivilegesAndUsers() throws Exception {
        TeradataDatasource dataSource = open("db-roles");
        assertEquals(List.of("ALICE", "BOB", "CAROL"), dataSource.getUsers(MONITOR).stream().map(TeradataUser::getName).toList());
        TeradataRole analyst = dataSource.getRole(MONITOR, "R_ANALYST");
        List<TeradataRoleMember> members = List.copyOf(analyst.getRoleMembers(MONITOR));
        // Members resolve to the same user and role objects the data source returns.
        assertSame(dataSource.getUser(MONITOR, "ALICE"), members.get(0).getGrantee());
        assertSame(dataSource.getRole(MONITOR, "R_ADMIN"), members.get(2).getGrantee());
        // A member's name joins role and grantee with an underscore.
        assertEquals("R_ANALYST_R_ADMIN", analyst.getRoleMember(MONITOR, "R_ANALYST_R_ADMIN").getName());
        // a grantee that is not found keeps the row's name
        assertNull(dataSource.getRole(MONITOR, "R_READ").getRoleMember(MONITOR, "R_READ_DAVE").getGrantee());
        // its own rights (an unknown code reads as R, a missing one is skipped) and those of R_READ,
        // one of them on a database that is not listed
        assertEquals(List.of("R_ANALYST_DBC_All_Retrieve or Select", "R_ANALYST_SALES_ORDERS_Retrieve or Select", "R_ANALYST_SALES_ORDERS_Retrieve or Select", "R_ANALYST_finance_LEDGER_Update"),
            analyst.getPrivileges(MONITOR).stream().map(TeradataPrivilege::getName).sorted().toList());
        // Only ALICE and CAROL of the three users are listed for R_ANALYST.
        assertEquals(List.of("ALICE", "CAROL"), analyst.getUsers(MONITOR).stream().map(TeradataUser::getName).toList());
        // R_ADMIN is external, so its DDL says so.
        assertEquals("CREATE EXTERNAL ROLE R_ADMIN", dataSource.getRole(MONITOR, "R_ADMIN").getObjectDefinitionText(MONITOR, Map.of()));
    }

    @Test
    void profilesResolveDefaultsUsersAndDefinition() throws Exception {
        TeradataDatasource dataSource = open("db-profiles", "show-all-databases", "true");
        TeradataProfile analyst = dataSource.getProfile(MONITOR, "P_ANALYST");
        // Defaults resolve to the same database and map objects the data source hands out.
        assertSame(dataSource.getSchema("SALES"), analyst.getDefaultDB());
        assertSame(dataSource.getMap(MONITOR, "SPARSE_MAP"), analyst.getDefaultMap());
        assertEquals(List.of("ALICE", "BOB"), analyst.getUsers(MONITOR).stream().map(TeradataUser::getName).toList());
        // The DDL puts each clause on a tab-indented line and the password settings in one
        // parenthesised group.
        assertEquals("CREATE PROFILE P_ANALYST AS \n\tACCOUNT = 'acct1'\n\tDEFAULT MAP = SPARSE_MAP OVERRIDE ON ERROR"
            + "\n\tDEFAULT DATABASE = SALES\n\tSPOOL = 1000000\n\tPASSWORD = (EXPIRE = 90,\n\t\tMINCHAR = 8,\n\t\tMAXCHAR = 30,"
            + "\n\t\tDIGITS = 'R',\n\t\tRESTRICTWORDS = 'Y',\n\t\tMAXLOGONATTEMPTS = 3,\n\t\tLOCKEDUSEREXPIRE = 60,\n\t\tREUSE = 10)\n\tQUERY_BAND = 'dept=sales;' (DEFAULT)",
            analyst.getObjectDefinitionText(MONITOR, Map.of()));
        // a user as default database and an unknown map are not resolved
        TeradataProfile basic = dataSource.getProfile(MONITOR, "P_BASIC");
        assertNull(basic.getDefaultDB());
        assertNull(basic.getDefaultMap());
        // A profile with nothing set still gets an EXPIRE = 0 password clause.
        assertEquals("CREATE PROFILE P_BASIC AS \n\tPASSWORD = (EXPIRE = 0)", basic.getObjectDefinitionText(MONITOR, Map.of()));
    }

    @Test
    void refreshEmptiesCachesAndFirstLevel() throws Exception {
        TeradataDatasource dataSource = open("db-refresh", "show-all-databases", "true", "show-db-hierarchically@", "true");
        // Loaded before the change so that the cache already holds it.
        TeradataRole role = dataSource.getRole(MONITOR, "R_ADMIN");
        try (JDBCSession session = DBUtils.openMetaSession(MONITOR, dataSource, "test");
             JDBCPreparedStatement statement = session.prepareStatement("DELETE FROM DBC.DatabasesV WHERE DatabaseName = ?")) {
            // Deleting the Archive row shows whether the first level is read again.
            statement.setString(1, "Archive");
            statement.executeStatement();
        }
        // Without refresh the cached role is handed back unchanged.
        assertSame(role, dataSource.getRole(MONITOR, "R_ADMIN"));
        dataSource.refreshObject(MONITOR);
        // Refresh drops the role cache, so a new object is loaded.
        assertFalse(role == dataSource.getRole(MONITOR, "R_ADMIN"));
        // Archive is gone from the first level after refresh.
        assertEquals(List.of("ALICE", "BOB", "DBC", "SALES"), names(dataSource.getCatalogsList()));
    }

    @Test
    void errorCode165IsAnUnsupportedFeature() throws Exception {
        // the TLS form of the URL reaches the stand-in too
        TeradataDatasource dataSource = open("db-errors", "use-tls-protocol@", "true");
        // Code 165 is found on the SQLException wrapped as cause.
        assertEquals(DBPErrorAssistant.ErrorType.FEATURE_UNSUPPORTED,
            dataSource.discoverErrorType(new RuntimeException(new SQLException("no", "HY000", 165))));
        // Code 3807 is classed as a normal error.
        assertEquals(DBPErrorAssistant.ErrorType.NORMAL, dataSource.discoverErrorType(new SQLException("no", "HY000", 3807)));
    }
}
