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
    private final DBRProgressMonitor monitor;

    private JDBCProxy(Object target, DBRProgressMonitor monitor) {
        this.target = target;
        this.monitor = monitor;
    }

    static JDBCSession session(Connection connection, DBRProgressMonitor monitor) {
        return (JDBCSession) wrap(connection, monitor);
    }

    private static Object wrap(Object value, DBRProgressMonitor monitor) {
        Class<?> type = value instanceof Connection ? JDBCSession.class : value instanceof PreparedStatement ? JDBCPreparedStatement.class
            : value instanceof Statement ? JDBCStatement.class : value instanceof ResultSet ? JDBCResultSet.class
            : value instanceof DatabaseMetaData ? DatabaseMetaData.class : null;
        if (type == null || Proxy.isProxyClass(value.getClass()) && Proxy.getInvocationHandler(value) instanceof JDBCProxy) {
            return value;
        }
        return Proxy.newProxyInstance(JDBCProxy.class.getClassLoader(), new Class<?>[]{type}, new JDBCProxy(value, monitor));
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
        }
        try {
            Object result = method.invoke(target, args);
            return result == null || target instanceof ResultSet ? result : wrap(result, monitor);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
