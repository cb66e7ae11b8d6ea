/*
 * Copies the SQL warning chain attached to a statement into the output writer, one message per
 * line, and rethrows a driver failure as a DBCException.
 */
package com.renritor.db.teradata.model;

import java.sql.SQLException;
import java.sql.SQLWarning;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.exec.output.DBCOutputWriter;
import org.jkiss.dbeaver.model.exec.output.DBCServerOutputReader;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Writes the messages that the server returned for an executed statement, its SQL warnings, one
 * line each.
 */
public class TeradataServerOutputReader implements DBCServerOutputReader {

    @Override
    public void readServerOutput(DBRProgressMonitor monitor, DBCExecutionContext context, JDBCStatement statement, DBCOutputWriter output) throws DBCException {
        try {
            // Starts at getWarnings and follows getNextWarning until it returns null, so a
            // statement without warnings writes no line.
            for (SQLWarning warning = statement.getWarnings(); warning != null; warning = warning.getNextWarning()) {
                output.println(warning.getMessage());
            }
        } catch (SQLException e) {
            // A failure while reading the chain ends the loop; lines already written stay in the
            // output.
            throw new DBCException("Can't read the server output", e);
        }
    }
}
