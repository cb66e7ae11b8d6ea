/*
 * Drives the object managers for macros, maps, profiles, roles and triggers through one command
 * context per test and checks the DDL scripts they queue, in order, along with the caches they
 * update. Scripts are read from the context after the objects have changed, so they show each
 * object's state at that moment, not when its command was queued.
 */
package com.renritor.db.teradata.edit;

import static com.renritor.db.teradata.TeradataTestSupport.MONITOR;
import static com.renritor.db.teradata.TeradataTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.teradata.model.TeradataDatabase;
import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataMacro;
import com.renritor.db.teradata.model.TeradataMap;
import com.renritor.db.teradata.model.TeradataProfile;
import com.renritor.db.teradata.model.TeradataRole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.teradata.model.TeradataTrigger;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCFeatureNotSupportedException;
import org.junit.jupiter.api.Test;

class TeradataManagersTest {
    /**
     * Opened in a field initializer, which is why the constructor declares DBException; each test
     * instance gets its own connection and context.
     */
    private final TeradataDatasource dataSource = open("editors");
    private final DBECommandContext context = new DBECommandContext(dataSource.getDefaultContext());
    private final Map<String, Object> options = new HashMap<>();

    TeradataManagersTest() throws DBException {
    }

    /**
     * Returns the scripts of every command queued so far, in order; later calls in a test include
     * the earlier ones.
     */
    private List<String> scripts() throws DBException {
        return context.getPersistActions(MONITOR).stream().map(DBEPersistAction::getScript).toList();
    }

    @Test
    void macroIsCommentedAndDroppedButNotCreated() throws Exception {
        TeradataMacroManager manager = new TeradataMacroManager();
        TeradataDatabase sales = (TeradataDatabase) dataSource.getSchema("SALES");
        TeradataMacro macro = sales.getMacro(MONITOR, "MONTHLY_REPORT");
        // The apostrophe is doubled in the SQL string literal.
        macro.setDescription("Orders' totals");
        manager.changeObject(context, macro, "description");
        assertEquals(List.of("COMMENT ON MACRO SALES.MONTHLY_REPORT IS 'Orders'' totals'"), scripts());
        // The queued comment is rendered from the current description, so null turns into an empty
        // literal.
        macro.setDescription(null);
        manager.deleteObject(context, macro, options);
        assertEquals(List.of("COMMENT ON MACRO SALES.MONTHLY_REPORT IS ''", "DROP MACRO SALES.MONTHLY_REPORT"), scripts());
        // Deleting removes the macro from its database's cache at once, before any script runs.
        assertEquals(List.of(), sales.getMacroCache().getCachedObjects());
        // Macros cannot be created from here; the manager throws DBException.
        assertThrows(DBException.class, () -> manager.createNewObject(MONITOR, context, sales, null, options));
    }

    @Test
    void mapIsCommentedAndDroppedButNotCreated() throws Exception {
        TeradataMapManager manager = new TeradataMapManager();
        TeradataMap map = dataSource.getMap(MONITOR, "SPARSE_MAP");
        map.setDescription("main");
        manager.changeObject(context, map, "description");
        manager.deleteObject(context, map, options);
        // Maps have no schema prefix in their scripts.
        assertEquals(List.of("COMMENT ON MAP SPARSE_MAP IS 'main'", "DROP MAP SPARSE_MAP"), scripts());
        assertFalse(manager.canCreateObject(dataSource));
        // Creation is refused both by canCreateObject and by an exception.
        assertThrows(DBCFeatureNotSupportedException.class, () -> manager.createDatabaseObject(MONITOR, context, dataSource, null, options));
    }

    @Test
    void profileIsCreatedModifiedCommentedAndDropped() throws Exception {
        TeradataProfileManager manager = new TeradataProfileManager();
        TeradataProfile created = manager.createNewObject(MONITOR, context, dataSource, null, options);
        // The new profile goes into the cache under NewProfile when it is created.
        assertSame(created, dataSource.getProfileCache().getCachedObject("NewProfile"));
        TeradataProfile profile = dataSource.getProfile(MONITOR, "P_BASIC");
        profile.setSpoolSpace(500);
        manager.changeObject(context, profile, "spoolSpace");
        profile.setDescription("basic");
        manager.changeObject(context, profile, "description");
        manager.deleteObject(context, profile, options);
        // Each changeObject call queues a MODIFY with the current settings, and the description
        // change also queues a COMMENT.
        assertEquals(List.of("CREATE PROFILE NewProfile AS \n\tPASSWORD = (EXPIRE = 0)",
            "MODIFY PROFILE P_BASIC AS \n\tSPOOL = 500\n\tPASSWORD = (EXPIRE = 0)",
            "MODIFY PROFILE P_BASIC AS \n\tSPOOL = 500\n\tPASSWORD = (EXPIRE = 0)", "COMMENT ON PROFILE P_BASIC IS 'basic'",
            "DROP PROFILE P_BASIC"), scripts());
        assertFalse(dataSource.getProfileCache().getCachedObjects().contains(profile));
    }

    @Test
    void roleKeepsExternalOnCreateAndDropAndQuotesItsName() throws Exception {
        TeradataRoleManager manager = new TeradataRoleManager();
        TeradataRole created = manager.createNewObject(MONITOR, context, dataSource, null, options);
        // The rename after creation shows up in the CREATE script, double-quoted because of the
        // space.
        created.setName("New Role");
        TeradataRole external = dataSource.getRole(MONITOR, "R_ADMIN");
        external.setDescription("admins");
        manager.changeObject(context, external, "description");
        manager.deleteObject(context, external, options);
        // R_READ, unlike R_ADMIN, is dropped without EXTERNAL.
        manager.deleteObject(context, dataSource.getRole(MONITOR, "R_READ"), options);
        // External is set after queuing; the CREATE script follows it.
        created.setExternal(true);
        assertEquals(List.of("CREATE EXTERNAL ROLE \"New Role\"", "COMMENT ON ROLE R_ADMIN IS 'admins'", "DROP EXTERNAL ROLE R_ADMIN",
            "DROP ROLE R_READ"), scripts());
        created.setExternal(false);
        assertEquals("CREATE ROLE \"New Role\"", scripts().get(0));
        // Only a deleted role leaves the cache; the created one stays.
        assertTrue(dataSource.getRoleCache().getCachedObjects().contains(created));
    }

    @Test
    void triggerIsCommentedDroppedAndRenamedInItsSchema() throws Exception {
        TeradataTriggerManager manager = new TeradataTriggerManager();
        TeradataTrigger trigger = (TeradataTrigger) dataSource.getSchema("SALES").getTableTrigger(MONITOR, "ORDERS_AUDIT");
        // Renaming queues a RENAME with the schema on both names; later scripts use the new name.
        manager.renameObject(context, trigger, options, "ORDERS_LOG");
        trigger.setDescription("audit");
        // Changing the name adds no script of its own, as the three-item list shows.
        manager.changeObject(context, trigger, "name");
        manager.changeObject(context, trigger, "description");
        manager.deleteObject(context, trigger, options);
        assertEquals(List.of("RENAME TRIGGER SALES.ORDERS_AUDIT TO SALES.ORDERS_LOG", "COMMENT ON TRIGGER SALES.ORDERS_LOG IS 'audit'",
            "DROP TRIGGER SALES.ORDERS_LOG"), scripts());
        // Deleting empties the SALES trigger cache.
        assertEquals(List.of(), dataSource.getSchema("SALES").getTriggerCache().getCachedObjects());
    }
}
