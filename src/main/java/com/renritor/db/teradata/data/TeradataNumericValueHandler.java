/*
 * Formats numbers for display with the column's own numeric format when it has one, in UI or
 * native display, and otherwise defers to the generic JDBC number handler.
 */
package com.renritor.db.teradata.data;

import com.renritor.db.teradata.model.TeradataNumericFormat;
import com.renritor.db.teradata.model.TeradataTableColumn;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.impl.jdbc.data.handlers.JDBCNumberValueHandler;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class TeradataNumericValueHandler extends JDBCNumberValueHandler {

    public TeradataNumericValueHandler(DBSTypedObject type, DBDFormatSettings formatSettings) {
        super(type, formatSettings);
    }

    @Override
    public synchronized String getValueDisplayString(@NotNull DBSTypedObject column, Object value, DBDDisplayFormat format) {
        // All three conditions must hold: the value is a Number, the format is UI or NATIVE, and
        // the column is the driver's table column type.
        if (value instanceof Number && (format == DBDDisplayFormat.UI || format == DBDDisplayFormat.NATIVE) && column instanceof TeradataTableColumn) {
            TeradataNumericFormat numericFormat = ((TeradataTableColumn) column).getNumericFormat();
            if (numericFormat != null) {
                try {
                    // The column format throws IllegalArgumentException for a value it cannot
                    // represent. That exception is caught and control drops to the parent's
                    // default formatting below.
                    return numericFormat.format((Number) value);
                } catch (IllegalArgumentException e) {
                    // Value doesn't fit the column format, fallback to default format
                }
            }
        }
        return super.getValueDisplayString(column, value, format);
    }
}
