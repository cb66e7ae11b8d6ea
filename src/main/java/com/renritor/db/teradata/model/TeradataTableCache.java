/*
 * Loads a table's or view's columns through the inherited cache logic and then, for a view whose
 * columns were not yet cached, enriches them from one Teradata "help column" statement. The base
 * load runs first and fills the child cache. The cached column list then supplies both the names
 * for the statement and the columns that result rows are written into, matched by position.
 * Failures while reading these extra details are logged and do not abort the load.
 */
package com.renritor.db.teradata.model;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericDataSource;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.ext.generic.model.TableCache;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

/**
 * Teradata table cache
 * <p>
 * This class overrides:
 * - The view table load method to add some extra information to the view column
 * such as valueType, valueFormat etc.
 */
public class TeradataTableCache extends TableCache {

  private static final Log log = Log.getLog(TeradataTableCache.class);

  protected TeradataTableCache(GenericDataSource dataSource) {
    super(dataSource);
  }

  @Override
  public synchronized void loadChildren(
      DBRProgressMonitor monitor,
      GenericStructContainer owner,
      GenericTableBase forObject)
      throws DBException {
    // Read before the base load, which fills the cache; checked afterwards it would be true, so
    // the enrichment below runs only on a view's first load.
    boolean isCached = isChildrenCached(forObject);

    super.loadChildren(monitor, owner, forObject);

    if (forObject != null && forObject.isView() && !isCached) {
      List<GenericTableColumn> children =
          getChildrenCache(forObject).getCachedObjects();

      StringBuilder sql = new StringBuilder();
      sql.append("help column ");
      // A comma follows every name but the last: with columns A and B, index 0 gets a comma and
      // index 1 does not, so one statement covers both.
      for (int i = 0; i < children.size(); i++) {
        sql.append(DBUtils.getFullQualifiedName(forObject.getDataSource(), owner, forObject, children.get(i)));
        if (i != children.size() - 1) {
          sql.append(",");
        }
      }

      try (JDBCSession session = (JDBCSession) DBUtils.openMetaSession(monitor, owner, "Load child objects");
           JDBCPreparedStatement dbStat = session.prepareStatement(sql.toString())) {
        dbStat.setFetchSize(1000);
        dbStat.executeStatement();
        JDBCResultSet dbResult = dbStat.getResultSet();
        if (dbResult != null) {
          try {
            int i = 0;
            while (dbResult.next()) {
              // Row i is paired with the i-th cached column; the checks below skip the write when
              // the names differ or the column is not a Teradata column, and i still advances.
              GenericTableColumn column = children.get(i);

              String columnName = JDBCUtils.safeGetString(dbResult, "Column Name");
              if (CommonUtils.isNotEmpty(columnName) &&
                  column.getName().equals(columnName.trim()) &&
                  column instanceof TeradataTableColumn) {
                TeradataTableColumn teraColumn = (TeradataTableColumn) column;

                String columnTypeCode = JDBCUtils.safeGetString(dbResult, "Type");

                // Maps the type code to an enum constant; when this yields null, the value type
                // and type name stay as the base load set them.
                TeradataValueType teradataValueType =
                    CommonUtils.valueOf(TeradataValueType.class, columnTypeCode);

                if (teradataValueType != null) {
                  teraColumn.setValueType(teradataValueType.getTypeId());

                  // Load additional type info
                  String columnUDTName = JDBCUtils.safeGetString(dbResult, "UDT Name");
                  String storageFormat = JDBCUtils.safeGetString(dbResult, "Storage Format");
                  teraColumn.setTypeName(teradataValueType.getTypeName(columnUDTName, storageFormat));
                }

                String valueFormat = JDBCUtils.safeGetString(dbResult, "Format");
                if (CommonUtils.isNotEmpty(valueFormat)) {
                  teraColumn.setValueFormat(valueFormat.trim());
                }

                // Required unless the Nullable value equals the yes constant, so an absent or any
                // other value marks the column required.
                teraColumn.setRequired(
                    !TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(dbResult, "Nullable")));

                teraColumn.setMaxLength(
                    JDBCUtils.safeGetLong(dbResult, "Max Length"));
              }
              i++;
            }
          } finally {
            dbResult.close();
          }
        }
      } catch (Exception e) {
        // Any failure, in the statement or the row reads, is only logged; the columns keep what
        // the base load gave them.
        log.error("Reading the metadata of the teradata view failed", e);
      }
    }
  }

}
