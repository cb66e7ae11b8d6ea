/*
 * Extends the Teradata metadata model so that schemas, unique keys and table columns are read from
 * the DBC dictionary views rather than from generic JDBC metadata. loadSchemas queries the
 * database list, wraps each row in a TeradataDatabase and, when the data source asks for it, links
 * each database under its owner and registers top-level entries on the TeradataDatasource. The two
 * prepare methods build parameterised queries whose column aliases (TABLE_NAME, COLUMN_NAME,
 * KEY_SEQ, COLUMN_SIZE and so on) are the names that getUniqueConstraintType and fetchTableColumn
 * read back from each row. caseDisplaySize supplies the SQL expression that turns a type code into
 * a display size for the column query.
 */
package com.renritor.db.teradata.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBDatabaseException;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericCatalog;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.teradata.model.TeradataMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPErrorAssistant;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;
import org.jkiss.utils.CommonUtils;

public class TeradataMetaModelExt extends TeradataMetaModel {
	private static final Log log = Log.getLog(TeradataMetaModelExt.class);

	/**
	 * Returns the Teradata-specific data source; loadSchemas casts the data source it receives to
	 * this type.
	 */
	public GenericDataSource createDataSourceImpl(DBRProgressMonitor monitor, DBPDataSourceContainer container)
			throws DBException {
		return new TeradataDatasource(monitor, container, this);
	}

	@Override
	public TeradataDataTypeCache createDataTypeCache(GenericStructContainer container) {
		return new TeradataDataTypeCache(container);
	}

	@Override
	public List<GenericSchema> loadSchemas(JDBCSession session, GenericDataSource dataSource,
			GenericCatalog genericCatalog) throws DBException {
		TeradataDatasource tdds = (TeradataDatasource) dataSource;

		boolean showDatabasesHierarchically = tdds.showDatabasesHierarchically();

		// DatabasesV is used when all databases are to be shown and DatabasesVX otherwise;
		// ordering by name also fixes the order of the returned list and of the children added
		// below.
		String dbTable = tdds.showAllDatabases() ? "DatabasesV" : "DatabasesVX";
		String statement = "SELECT * FROM DBC." + dbTable + " ORDER BY DatabaseName";
		// Becomes true only once a row is kept, so an empty result, or one where every row was
		// skipped, falls back to the inherited loader.
		boolean catalogsRead = false;
		List<TeradataDatabase> resultList = new ArrayList<>();
		try (JDBCStatement dbStat = session.createStatement()) {
			try (JDBCResultSet dbResult = dbStat.executeQuery(statement)) {
				while (dbResult != null && dbResult.next()) {
					String name = JDBCUtils.safeGetString(dbResult, "DatabaseName");
					// Rows without a name are dropped before any object is built.
					if (CommonUtils.isEmpty(name)) {
						continue;
					}

					String type = JDBCUtils.safeGetString(dbResult, "DBKind");
					boolean isUser = false;
					// A DBKind of U, in any case, flags the row as a user, and such rows are
					// skipped altogether when the hide-users provider property is true; the
					// property counts as false when absent.
					if ("U".equalsIgnoreCase(type)) {
						isUser = true;
						if (CommonUtils.getBoolean(
								dataSource.getContainer().getConnectionConfiguration().getProviderProperty(TeradataConstants.PROP_HIDE_USERS),
								false)) {
							continue;
						}
					}
					TeradataDatabase database = new TeradataDatabase(tdds, name, isUser, dbResult);
					resultList.add(database);
					catalogsRead = true;
				}
			}
		} catch (SQLException e) {
			// A lost connection is rethrown as a database exception; any other SQL error is
			// swallowed and treated like an empty result, so the inherited loader runs instead.
			if (dataSource.discoverErrorType(e) == DBPErrorAssistant.ErrorType.CONNECTION_LOST)
				throw new DBDatabaseException(e, dataSource);
			catalogsRead = false;
		}
		// The fallback passes a null catalog rather than the one received.
		if (!catalogsRead)
			return super.loadSchemas(session, dataSource, null);

		// Each database either goes to the first level or is attached under the database whose
		// name equals its owner name; the inner search is a linear scan over the whole list, and
		// owner matching is case-sensitive while the head-database checks ignore case.
		if (showDatabasesHierarchically) {
			for (TeradataDatabase database : resultList) {
				String databaseName = database.getName();
				String ownerName = database.getOwnerName();

				// A database goes straight to the first level when it is the head database, has no
				// owner, owns itself, or is owned by the head database; for example, a database X
				// with owner X is top-level and becomes nobody's child.
				if (TeradataConstants.HEAD_DATABASE_NAME.equalsIgnoreCase(databaseName) || CommonUtils.isEmpty(ownerName) || databaseName.equals(ownerName) || TeradataConstants.HEAD_DATABASE_NAME.equalsIgnoreCase(ownerName)) {
					tdds.addDatabaseToFirstLevel(database);
					continue;
				}

				boolean found = false;
				// Only the first database with a matching name becomes the parent, and the link is
				// set on both sides.
				for (TeradataDatabase catalog : resultList) {
					if (catalog.getName().equals(ownerName)) {
						catalog.addChildDatabase(database);
						database.setParentDatabase(catalog);
						found = true;
						break;
					}
				}

				// A database whose owner is not in the list is logged and left out of the
				// hierarchy: it is neither a child nor top-level, though it stays in the returned
				// list.
				if (!found) {
					log.warn("Cannot find owner database '" + ownerName + "'");
					continue;
				}

				// A user whose owner name equals its creator name, ignoring case, is added to the
				// first level as well as having been attached to its owner above.
				if (database.isUser() && database.getOwnerName().equalsIgnoreCase(database.getCreatorName())) {
					tdds.addDatabaseToFirstLevel(database);
				}
			}
		}
		// The full flat list is returned whether or not the hierarchy pass ran; the copy widens
		// the element type to GenericSchema.
		return new ArrayList<>(resultList);
	}

	/**
	 * Reads key columns from DBC.IndicesV under the aliases the generic key loader expects,
	 * selecting only index types K and U.
	 */
	public JDBCStatement prepareUniqueConstraintsLoadStatement(@NotNull JDBCSession session,
			@NotNull GenericStructContainer owner, @Nullable GenericTableBase forParent) throws SQLException {
		final JDBCPreparedStatement dbStat = session
				.prepareStatement("SELECT TableName AS TABLE_NAME, ColumnName AS COLUMN_NAME, "
						+ "CAST (ColumnPosition as SMALLINT) as KEY_SEQ, IndexName AS PK_NAME, IndexType\n" + "FROM DBC.IndicesV\n"
						+ "WHERE IndexType IN ('K','U')\n" + "AND DatabaseName = ?"
						+ (forParent != null ? " AND TableName = ?" : "") + "\n"
						+ "ORDER BY TableName, ColumnPosition");
		// With a table given, parameter 1 is that table's schema name and parameter 2 its name;
		// otherwise the only parameter is the owner's own name, and the table filter is absent
		// from the SQL so the positions line up.
		if (forParent != null) {
			dbStat.setString(1, forParent.getSchema().getName());
			dbStat.setString(2, forParent.getName());
		} else
			dbStat.setString(1, owner.getName());

		return dbStat;
	}

	@Override
	public DBSEntityConstraintType getUniqueConstraintType(JDBCResultSet dbResult) throws DBException, SQLException {
		// U maps to a unique key and any other non-null type, which for rows from the query above
		// means K, maps to a primary key; only a missing IndexType falls through to the inherited
		// rule.
		String type = JDBCUtils.safeGetString(dbResult, "IndexType");
		if (type != null)
			if ("U".equals(type))
				return DBSEntityConstraintType.UNIQUE_KEY;
			else
				return DBSEntityConstraintType.PRIMARY_KEY;

		return super.getUniqueConstraintType(dbResult);
	}

	public boolean supportsUniqueKeys() {
		return true;
	}

	/**
	 * Builds one query over DBC.TablesV and DBC.ColumnsV returning every column of a schema, or of
	 * one table, under the aliases fetchTableColumn reads.
	 */
	public JDBCStatement prepareTableColumnLoadStatement(@NotNull JDBCSession session,
			@NotNull GenericStructContainer owner, @Nullable GenericTableBase forTable) throws SQLException {
		StringBuilder sql = new StringBuilder();
		// For a user-defined type whose TypeKind is D, the size comes from the base type's code
		// found through SYSUDTLIB, yet still uses this column's own ColumnLength; other columns
		// use their own code and length.
		sql.append("select t.DatabaseName as TABLE_SCHEM, t.TableName as TABLE_NAME, ")
				.append("c.ColumnName as COLUMN_NAME, c.ColumnType, ").append(" (CASE WHEN c.COLUMNTYPE = 'UT' AND u.TypeKind = 'D' THEN ")
				.append(caseDisplaySize("BaseTypes.COLUMNTYPE", "c.ColumnLength")).append(" ELSE ")
				.append(caseDisplaySize("c.COLUMNTYPE", "c.COLUMNLENGTH")).append(" END) AS COLUMN_SIZE").append(", ")
				.append("cast ((CASE WHEN (c.COLUMNTYPE = 'N' OR c.COLUMNTYPE = 'UT' AND BaseTypes.COLUMNTYPE = 'N') AND ")
				.append("c.DECIMALFRACTIONALDIGITS = -128 THEN 0 ELSE c.DECIMALFRACTIONALDIGITS END) as integer) as DECIMAL_DIGITS").append(", ")
				.append("c.Nullable, c.CommentString as REMARKS, c.DefaultValue as COLUMN_DEF, ")
				.append("cast (c.ColumnLength as integer) as CHAR_OCTET_LENGTH").append(", ")
				.append("cast ((row_number () over (partition by TABLE_SCHEM, ")
				.append("TABLE_NAME order by c.ColumnID)) as integer) as ORDINAL_POSITION")
				.append(", c.ColumnFormat, c.ColumnUDTName");
		// On servers older than 16.0 the row has no StorageFormat column for fetchTableColumn to
		// read.
		if (owner.getDataSource().isServerVersionAtLeast(16, 0))
			sql.append(", c.StorageFormat");

		// Name comparisons are made not case specific, only table kinds O, Q, T and V are kept,
		// and the left joins keep columns that have no UDT or base type.
		sql.append(" from DBC.TablesV t join DBC.ColumnsV c on t.DatabaseName = c.DatabaseName " + "and t.TableName = c.TableName ")
				.append("left outer join DBC.UDTInfoV u on c.ColumnUDTName = u.TypeName ")
				.append("left outer join DBC.ColumnsV BaseTypes on u.TypeKind = 'D' and 'SYSUDTLIB' = ")
				.append("BaseTypes.DatabaseName (not casespecific) and u.TypeName (not casespecific) =")
				.append("BaseTypes.TableName (not casespecific) ")
				.append("where t.TableKind IN ('O', 'Q', 'T', 'V') and c.DatabaseName (not casespecific) =? ");
		// The table filter is appended only when a table is given, matching the second parameter
		// bound below.
		if (forTable != null)
			sql.append("and c.TableName (not casespecific) =?");
		sql.append(" order by TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION");

		final JDBCPreparedStatement dbStat = session.prepareStatement(sql.toString());

		// Parameter 1 is the table's schema name when a table is given and owner.getSchema()
		// otherwise, unlike the unique-key query, which binds owner.getName().
		if (forTable != null) {
			dbStat.setString(1, forTable.getSchema().getName());
			dbStat.setString(2, forTable.getName());
		} else
			dbStat.setString(1, owner.getSchema().getName());

		return dbStat;
	}

	public GenericTableColumn fetchTableColumn(@NotNull JDBCSession session, @NotNull GenericStructContainer owner,
			@NotNull GenericTableBase table, @NotNull JDBCResultSet dbResult) {
		String columnName = JDBCUtils.safeGetString(dbResult, "COLUMN_NAME");
		String columnTypeCode = JDBCUtils.safeGetString(dbResult, "ColumnType");
		// The ColumnType code is looked up as a TeradataValueType constant; when none matches,
		// valueType stays 0 and typeName stays empty.
		TeradataValueType teradataValueType = CommonUtils.valueOf(TeradataValueType.class,
				columnTypeCode);
		int valueType = 0;
		String typeName = "";
		if (teradataValueType != null) {
			valueType = teradataValueType.getTypeId();
			String columnUDTName = JDBCUtils.safeGetString(dbResult, "ColumnUDTName");
			String storageFormat = JDBCUtils.safeGetString(dbResult, "StorageFormat");
			typeName = teradataValueType.getTypeName(columnUDTName, storageFormat);
		}
		long columnSize = JDBCUtils.safeGetLong(dbResult, "COLUMN_SIZE");
		// The column counts as not-null unless Nullable equals the configured yes value.
		boolean isNotNull = !TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(dbResult, "Nullable"));
		Integer scale = null;
		// A failure reading the scale is logged and leaves scale null rather than aborting the
		// column load.
		try {
			scale = JDBCUtils.safeGetInteger(dbResult, "DECIMAL_DIGITS");
		} catch (Throwable e) {
			log.warn("Error getting column scale", e);
		}
		// Precision is derived from the resolved value type and the computed COLUMN_SIZE, so an
		// unmatched type code passes type 0 here.
		Integer precision = extractPrecisionOfNumericColumn(valueType, columnSize);
		String defaultValue = JDBCUtils.safeGetString(dbResult, "COLUMN_DEF");
		String remarks = JDBCUtils.safeGetString(dbResult, "REMARKS");
		long charLength = JDBCUtils.safeGetLong(dbResult, "CHAR_OCTET_LENGTH");
		int ordinalPos = JDBCUtils.safeGetInt(dbResult, "ORDINAL_POSITION");

		String formatValue = JDBCUtils.safeGetString(dbResult, "ColumnFormat");

		return new TeradataTableColumn(table, columnName, typeName, valueType, valueType, ordinalPos, columnSize,
				charLength, scale, precision, 10, isNotNull, remarks, defaultValue, false, false, formatValue);
	}

	/**
	 * Builds a SQL CASE that maps the code in typeColumn to a display size, cast to INTEGER.
	 * Fixed-size codes get constants (I2 gives 5, I8 gives 19), interval and time codes add a
	 * constant to c.DECIMALTOTALDIGITS (DH with 2 digits gives 6), N with -128 total digits gives
	 * 40, and the listed character codes halve the length when c.CHARTYPE is 2 or 4 (CV of length
	 * 200 gives 100). Unmatched codes return lengthColumn, and the query must alias ColumnsV as c.
	 */
	private static String caseDisplaySize(final String typeColumn, final String lengthColumn) {
		return " CAST ((CASE WHEN " + typeColumn + " = 'AT' THEN 15 " + "WHEN (" + typeColumn + " = 'CF' OR "
				+ typeColumn + " = 'CO' OR " + typeColumn + " = 'CV' OR " + typeColumn + " = 'GF' OR " + typeColumn
				+ " = 'GV' OR " + typeColumn + " = 'JN' OR " + typeColumn + " = 'XM') "
				+ "AND (c.CHARTYPE = 2 OR c.CHARTYPE = 4) THEN " + lengthColumn + " / 2 " + "WHEN " + typeColumn
				+ " = 'D' THEN c.DECIMALTOTALDIGITS " + "WHEN " + typeColumn + " = 'DA' THEN 10 WHEN " + typeColumn
				+ " = 'DH' THEN 4 + c.DECIMALTOTALDIGITS " + "WHEN " + typeColumn + " = 'DM' THEN 7 + c.DECIMALTOTALDIGITS WHEN "
				+ typeColumn + " = 'DS' THEN 17 + c.DECIMALTOTALDIGITS WHEN " + typeColumn
				+ " = 'DY' THEN 1 + c.DECIMALTOTALDIGITS WHEN " + typeColumn + " = 'F' THEN 15 WHEN " + typeColumn
				+ " = 'HM' THEN 4 + c.DECIMALTOTALDIGITS WHEN " + typeColumn + " = 'HR' THEN 1 + c.DECIMALTOTALDIGITS WHEN "
				+ typeColumn + " = 'HS' THEN 14 + c.DECIMALTOTALDIGITS WHEN " + typeColumn + " = 'I1' THEN 3 WHEN "
				+ typeColumn + " = 'I2' THEN 5 WHEN " + typeColumn + " = 'I'  THEN 10 WHEN " + typeColumn
				+ " = 'I8' THEN 19 WHEN " + typeColumn + " = 'MI' THEN 1 + c.DECIMALTOTALDIGITS WHEN " + typeColumn
				+ " = 'MO' THEN 1 + c.DECIMALTOTALDIGITS WHEN " + typeColumn + " = 'MS' THEN 11 + c.DECIMALTOTALDIGITS WHEN "
				+ typeColumn
				+ " = 'N'  THEN (CASE WHEN c.DECIMALTOTALDIGITS = -128 THEN 40 ELSE c.DECIMALTOTALDIGITS END) WHEN " + typeColumn
				+ " = 'PD' THEN 28 WHEN " + typeColumn + " = 'PM' THEN 72 WHEN " + typeColumn + " = 'PS' THEN 60 WHEN "
				+ typeColumn + " = 'PT' THEN 38 WHEN " + typeColumn + " = 'PZ' THEN 50 WHEN " + typeColumn
				+ " = 'SC' THEN 8 + c.DECIMALTOTALDIGITS WHEN " + typeColumn + " = 'SZ' THEN 32 WHEN " + typeColumn
				+ " = 'TS' THEN 26 WHEN " + typeColumn + " = 'TZ' THEN 21 WHEN " + typeColumn
				+ " = 'YM' THEN 4 + c.DECIMALTOTALDIGITS WHEN " + typeColumn + " = 'YR' THEN 1 + c.DECIMALTOTALDIGITS "
				+ "ELSE " + lengthColumn + " END) AS INTEGER)";
	}
}
