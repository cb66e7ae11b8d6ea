/*
 * Searches a Teradata connection by name mask and turns the matches into lazy references to
 * tables, views, procedures, triggers, TeradataObjectType.M objects, zones and maps. All
 * table-like kinds are found with one DBC.TablesV query whose TableKind list is built from the
 * requested types, while zones and maps each have their own catalog query. Every search appends to
 * one shared result list and limits its query with TOP to the room left under the caller's
 * maximum, so searches that run earlier shrink the later ones. Each reference looks up the real
 * object only when it is resolved, and throws if the object is no longer found.
 */
package com.renritor.db.teradata.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.ext.generic.model.GenericProcedure;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTable;
import org.jkiss.dbeaver.ext.generic.model.GenericView;
import org.jkiss.dbeaver.ext.teradata.model.TeradataTrigger;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCStructureAssistant;
import org.jkiss.dbeaver.model.impl.struct.AbstractObjectReference;
import org.jkiss.dbeaver.model.impl.struct.RelationalObjectType;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectReference;
import org.jkiss.dbeaver.model.struct.DBSObjectType;
import org.jkiss.utils.ArrayUtils;

/**
 * Structure assistant
 */
public class TeradataStructureAssistant extends JDBCStructureAssistant<JDBCExecutionContext> {

    /**
     * Used to map database names to schemas and to resolve map and zone references.
     */
    private TeradataDatasource dataSource;

    TeradataStructureAssistant(TeradataDatasource datasource) {
        dataSource = datasource;
    }

    @Override
    protected JDBCDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Search accepts all seven types, autocomplete uses only tables, views and procedures, and
     * hyperlinks use only tables and views.
     */
    @Override
    public DBSObjectType[] getSupportedObjectTypes() {
        return new DBSObjectType[]{
            RelationalObjectType.TYPE_TABLE,
            RelationalObjectType.TYPE_VIEW,
            RelationalObjectType.TYPE_PROCEDURE,
            RelationalObjectType.TYPE_TRIGGER,
            TeradataObjectType.M,
            TeradataObjectType.ZONE,
            TeradataObjectType.MAP
        };
    }

    @Override
    public DBSObjectType[] getAutoCompleteObjectTypes() {
        return new DBSObjectType[]{
            RelationalObjectType.TYPE_TABLE,
            RelationalObjectType.TYPE_VIEW,
            RelationalObjectType.TYPE_PROCEDURE,
        };
    }

    @Override
    public DBSObjectType[] getHyperlinkObjectTypes() {
        return new DBSObjectType[]{
            RelationalObjectType.TYPE_TABLE,
            RelationalObjectType.TYPE_VIEW,
        };
    }

    @Override
    public List<DBSObjectReference> findObjectsByMask(DBRProgressMonitor monitor, JDBCExecutionContext executionContext, ObjectsSearchParams params)
        throws DBException
    {
        List<DBSObjectReference> result = new ArrayList<>();
        // One META session serves every search. The searches run in a fixed order: table-like
        // kinds, then zones, then maps.
        try (JDBCSession session = executionContext.openSession(monitor, DBCExecutionPurpose.META, "Find objects by mask")) {
            final DBSObjectType[] objectTypes = params.getObjectTypes();
            // Any of these five types triggers a single combined query; the private overload then
            // checks each type again to build the TableKind list.
            if (ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_TABLE) ||
                ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_VIEW) ||
                ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_PROCEDURE) ||
                ArrayUtils.contains(objectTypes, RelationalObjectType.TYPE_TRIGGER) ||
                ArrayUtils.contains(objectTypes, TeradataObjectType.M)) {
                findObjectsByMask(executionContext, session, params, result);
            }
            if (ArrayUtils.contains(objectTypes, TeradataObjectType.ZONE))
            {
                findZonesByMask(session, params, result);
            }
            if (ArrayUtils.contains(objectTypes, TeradataObjectType.MAP))
            {
                findMapsByMask(session, params, result);
            }
        } catch (SQLException ex) {
            // SQL failures from any of the searches are wrapped with the data source attached.
            throw new DBDatabaseException(ex, dataSource);
        }
        return result;
    }

    /**
     * Called with a single type. For types other than map and zone, the query still covers every
     * table-like type in params, not only objectType.
     */
    @Override
    protected void findObjectsByMask(JDBCExecutionContext executionContext, JDBCSession session, DBSObjectType objectType, ObjectsSearchParams params, List<DBSObjectReference> references) throws SQLException {
        if (objectType == TeradataObjectType.MAP) {
            findMapsByMask(session, params, references);
        } else if (objectType == TeradataObjectType.ZONE) {
            findZonesByMask(session, params, references);
        } else {
            findObjectsByMask(executionContext, session, params, references);
        }
    }

    private void findObjectsByMask(JDBCExecutionContext executionContext, JDBCSession session, ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException {
        List<DBSObjectType> objectTypesList = Arrays.asList(params.getObjectTypes());
        // Collects the enum constant names of the TeradataObjectType values mapped to each
        // requested class, each one quoted as a SQL string literal.
        final StringJoiner objectTypeClause = new StringJoiner(",");
        if (objectTypesList.contains(RelationalObjectType.TYPE_TABLE)) {
            addTypesToList(objectTypeClause, GenericTable.class);
        }
        if (objectTypesList.contains(RelationalObjectType.TYPE_VIEW)) {
            addTypesToList(objectTypeClause, GenericView.class);
        }
        if (objectTypesList.contains(RelationalObjectType.TYPE_PROCEDURE)) {
            addTypesToList(objectTypeClause, GenericProcedure.class);
        }
        if (objectTypesList.contains(RelationalObjectType.TYPE_TRIGGER)) {
            addTypesToList(objectTypeClause, TeradataTrigger.class);
        }
        if (objectTypesList.contains(TeradataObjectType.M)) {
            addTypesToList(objectTypeClause, TeradataMacro.class);
        }
        final boolean searchInComments = params.isSearchInComments();
        final boolean searchInDefinitions = params.isSearchInDefinitions();
        final boolean caseSensitive = params.isCaseSensitive();

        // An explicit GenericSchema parent wins; otherwise a search that is not global uses the
        // context's default schema when defaults exist; in all other cases the value is null and
        // no database filter is added.
        GenericSchema parentSchema =
            (params.getParentObject() instanceof GenericSchema) ? (GenericSchema) params.getParentObject() :
            !params.isGlobalSearch() ?
                    (executionContext.getContextDefaults() != null ?
                        (GenericSchema) executionContext.getContextDefaults().getDefaultSchema() :
                        null) :
            null;

        // TOP takes the room left under the limit, e.g. a maximum of 100 with 30 references
        // already found gives TOP 70. CommentString becomes column 4 only when comments are
        // searched.
        String sql = "SELECT TOP " + (params.getMaxResults() - result.size()) + " DataBaseName, TableName, TableKind " +
            (searchInComments ? ",CommentString" : "") +
            (searchInDefinitions ? ",RequestText" : "") +
            " FROM DBC.TablesV" +
            "\nWHERE TableKind IN (" + objectTypeClause.toString() + ")";
        // Case-sensitive searches add (CASESPECIFIC) after each pattern. The brackets keep the OR
        // alternatives inside the TableKind and database filters.
        sql += " AND (TableName LIKE ? " + (caseSensitive ? "(CASESPECIFIC)" : "");
        if (searchInComments) {
            sql += " OR CommentString LIKE ? " + (caseSensitive ? "(CASESPECIFIC)" : "");
        }
        if (searchInDefinitions) {
            sql += " OR RequestText LIKE ? " + (caseSensitive ? "(CASESPECIFIC)" : "");
        }
        sql += ")";
        if (parentSchema != null) {
            sql += " AND DataBaseName = ?";
        }
        sql += "\nORDER BY DataBaseName, TableName";

        final DBRProgressMonitor monitor = session.getProgressMonitor();
        try (JDBCPreparedStatement dbStat = session.prepareStatement(sql)) {
            // Parameter positions follow the flags: with comments, definitions and a schema, the
            // mask fills 1 to 3 and the schema 4; with neither flag, the schema is 2.
            dbStat.setString(1, params.getMask());
            if (searchInComments) {
                dbStat.setString(2, params.getMask());
            }
            if (searchInDefinitions) {
                dbStat.setString(searchInComments ? 3 : 2, params.getMask());
            }
            if (parentSchema != null) {
                dbStat.setString(searchInComments && searchInDefinitions ? 4 : (!searchInComments && !searchInDefinitions ? 2 : 3), parentSchema.getName());
            }
            try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                // The monitor is checked before each row, so cancelling stops the loop early but
                // keeps the references already added.
                while (!monitor.isCanceled() && dbResult.next()) {
                	String databaseName = dbResult.getString(1);
                    String objectName = dbResult.getString(2);
                    String tableType = dbResult.getString(3);
                    // Column 4 is read only when comments were selected; when only definitions
                    // were searched, column 4 holds RequestText and is not read.
                    String description = searchInComments ? dbResult.getString(4) : "";
                    // With no parent schema, each row's database is looked up by name, and rows
                    // whose database is not a known schema are skipped.
                    GenericSchema schema = (parentSchema != null) ? parentSchema : dataSource.getSchema(databaseName);
                    if (schema == null) continue;
                    // TableKind must equal a TeradataObjectType constant name, or Enum.valueOf
                    // throws IllegalArgumentException.
                    TeradataObjectType objectType = TeradataObjectType.valueOf(tableType);
                    result.add(new AbstractObjectReference<>(objectName, schema, description, objectType.getTypeClass(), objectType) {
                        @Override
                        public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
                            // The type looks the object up again when the reference is resolved,
                            // so a match that has since been dropped raises a DBException naming
                            // the type, the object and the schema.
                            DBSObject object = objectType.findObject(monitor, schema, objectName);
                            if (object == null) {
                                throw new DBException(objectType.getTypeName() + " '" + objectName + "' not found in schema '" + schema.getName() + "'");
                            }
                            return object;
                        }
                    });
                }
            }
        }
    }

    private void addTypesToList(StringJoiner objectTypeClause, Class<?> theClass) {
        // One class can map to several TeradataObjectType values, and all of them are added to the
        // clause.
        final List<TeradataObjectType> types = TeradataObjectType.getTypesForClass(theClass);
        types.forEach((e) -> {
            objectTypeClause.add("'" + e.name() + "'");
        });
    }

    /**
     * Maps belong to the data source rather than to a schema, so there is no database filter, and
     * references are parented to the data source.
     */
    private void findMapsByMask(JDBCSession session, ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException {
        final boolean searchInComments = params.isSearchInComments();
        final boolean caseSensitive = params.isCaseSensitive();

        String sql = "SELECT TOP " + (params.getMaxResults() - result.size()) +
                " MapName" +
                (searchInComments ? ", CommentString" : "") +
                "\nFROM DBC.MapsV" +
                "\nWHERE MapName LIKE ? " + (caseSensitive ? "(CASESPECIFIC)" : "");
        // The comment pattern is added only when comments are searched, and it then takes
        // parameter 2.
        if (searchInComments) {
            sql += " OR CommentString LIKE ? " + (caseSensitive ? "(CASESPECIFIC)" : "");
        }
        sql += "\nORDER BY MapName";

        final DBRProgressMonitor monitor = session.getProgressMonitor();
        try (JDBCPreparedStatement dbStat = session.prepareStatement(sql)) {
            dbStat.setString(1, params.getMask());
            if (searchInComments) {
                dbStat.setString(2, params.getMask());
            }
            try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                while (!monitor.isCanceled() && dbResult.next()) {
                    String objectName = dbResult.getString(1);
                    String description = searchInComments ? dbResult.getString(2) : "";
                    result.add(new AbstractObjectReference<>(objectName, dataSource, description, TeradataMap.class, TeradataObjectType.MAP) {
                        @Override
                        public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
                            // Resolution asks the data source for the map by name and throws if it
                            // returns null.
                            final TeradataMap map = dataSource.getMap(monitor, objectName);
                            if (map == null) {
                                throw new DBException("Can't find map '" + getName() + "'");
                            }
                            return map;
                        }
                    });
                }
            }
        }
    }

    /**
     * Only ZoneName is matched, which is why zones support neither comment nor definition search.
     */
    private void findZonesByMask(JDBCSession session, ObjectsSearchParams params, List<DBSObjectReference> result) throws SQLException {
        final boolean caseSensitive = params.isCaseSensitive();

        String sql = "SELECT TOP " + (params.getMaxResults() - result.size()) +
                " ZoneName FROM DBC.ZonesV" +
                "\nWHERE ZoneName LIKE ? " + (caseSensitive ? "(CASESPECIFIC)" : "");
        sql += "\nORDER BY ZoneName";

        final DBRProgressMonitor monitor = session.getProgressMonitor();
        try (JDBCPreparedStatement dbStat = session.prepareStatement(sql)) {
            dbStat.setString(1, params.getMask());
            try (JDBCResultSet dbResult = dbStat.executeQuery()) {
                while (!monitor.isCanceled() && dbResult.next()) {
                    String objectName = dbResult.getString(1);
                    // Zones carry no description because no comment column is selected.
                    result.add(new AbstractObjectReference<>(objectName, dataSource, null, TeradataZone.class, TeradataObjectType.ZONE) {
                        @Override
                        public DBSObject resolveObject(DBRProgressMonitor monitor) throws DBException {
                            final TeradataZone zone = dataSource.getZone(monitor, objectName);
                            if (zone == null) {
                                throw new DBException("Can't find zone '" + getName() + "'");
                            }
                            return zone;
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean supportsSearchInCommentsFor(DBSObjectType objectType) {
        // Matches findZonesByMask, which is the only search that never queries a comment column.
        return objectType != TeradataObjectType.ZONE;
    }

    @Override
    public boolean supportsSearchInDefinitionsFor(DBSObjectType objectType) {
        // Only the DBC.TablesV query reads RequestText, so zones and maps cannot search
        // definitions.
        return objectType != TeradataObjectType.ZONE && objectType != TeradataObjectType.MAP;
    }
}
