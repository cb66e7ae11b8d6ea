/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Gives the driver's connection, statements and result sets the host's JDBC session types.
 */
final class JDBCProxy implements InvocationHandler {
    private final Object target;
    private final Class<?> sqlType;
    private final DBRProgressMonitor monitor;

    private JDBCProxy(Object target, Class<?> sqlType, DBRProgressMonitor monitor) {
        this.target = target;
        this.sqlType = sqlType;
        this.monitor = monitor;
    }

    static JDBCSession session(Connection connection, DBRProgressMonitor monitor) {
        return (JDBCSession) wrap(connection, monitor);
    }

    private static Object wrap(Object value, DBRProgressMonitor monitor) {
        Class<?>[][] types = {{Connection.class, JDBCSession.class}, {PreparedStatement.class, JDBCPreparedStatement.class},
            {Statement.class, JDBCStatement.class}, {ResultSet.class, JDBCResultSet.class}, {DatabaseMetaData.class, DatabaseMetaData.class}};
        if (Proxy.isProxyClass(value.getClass()) && Proxy.getInvocationHandler(value) instanceof JDBCProxy) {
            return value;
        }
        for (Class<?>[] type : types) {
            if (type[0].isInstance(value)) {
                return Proxy.newProxyInstance(JDBCProxy.class.getClassLoader(), new Class<?>[]{type[1]}, new JDBCProxy(value, type[0], monitor));
            }
        }
        return value;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "getProgressMonitor":
                return monitor;
            case "executeStatement":
                return ((PreparedStatement) target).execute();
            case "close":
                if (target instanceof Connection) {
                    return null;
                }
                break;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return target.toString();
        }
        try {
            Object result = sqlType.getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
            return result == null || target instanceof ResultSet ? result : wrap(result, monitor);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
