/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCDataSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class DBUtils {
    public static Comparator<DBPNamedObject> nameComparatorIgnoreCase() {
        return Comparator.comparing(DBPNamedObject::getName, String.CASE_INSENSITIVE_ORDER);
    }

    public static JDBCSession openMetaSession(DBRProgressMonitor monitor, DBSObject object, String task) {
        // This stub opens the session on the data source's default context and works only for JDBC
        // data sources; the host's version returns a general session from the object's metadata
        // context for any data source.
        return ((JDBCDataSource) object.getDataSource()).getDefaultContext().openSession(monitor, DBCExecutionPurpose.META, task);
    }

    public static String getQuotedIdentifier(DBSObject object) {
        return object.getDataSource().getSQLDialect().getQuotedIdentifier(object.getName());
    }

    public static String getFullQualifiedName(DBPDataSource dataSource, DBPNamedObject... path) {
        return getFullyQualifiedName(dataSource, Arrays.stream(path).map(DBPNamedObject::getName).toArray(String[]::new));
    }

    public static String getFullyQualifiedName(DBPDataSource dataSource, String... names) {
        return Stream.of(names).map(dataSource.getSQLDialect()::getQuotedIdentifier).collect(Collectors.joining("."));
    }

    public static String getObjectFullName(DBSObject object, DBPEvaluationContext context) {
        return object instanceof DBPQualifiedObject qualified ? qualified.getFullyQualifiedName(context) : getQuotedIdentifier(object);
    }
}
