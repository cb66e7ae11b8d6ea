/*
 * Formats date and time values for display. For UI and native formats, a Date in a column that
 * carries its own date format is rendered with that format, and every other case goes to the
 * generic JDBC handler. The time and timestamp types with time zone are mapped to their own
 * formatter IDs.
 */
package com.renritor.db.teradata.data;

import com.renritor.db.teradata.model.TeradataConstants;
import com.renritor.db.teradata.model.TeradataDateFormat;
import com.renritor.db.teradata.model.TeradataTableColumn;

import java.util.Date;

import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.impl.jdbc.data.handlers.JDBCDateTimeValueHandler;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class TeradataDateTimeValueHandler extends JDBCDateTimeValueHandler {

    public TeradataDateTimeValueHandler(DBDFormatSettings formatSettings) {
        super(formatSettings);
    }

    @Override
    public String getValueDisplayString(DBSTypedObject column, Object value, DBDDisplayFormat format) {
        // Only java.util.Date values, including its SQL subclasses, shown in UI or NATIVE format
        // take the column path. Other display formats always use the parent.
        if (value instanceof Date && (format == DBDDisplayFormat.UI || format == DBDDisplayFormat.NATIVE)) {
            if (column instanceof TeradataTableColumn) {
                TeradataDateFormat dateFormat = ((TeradataTableColumn) column).getDateFormat();
                // A column with no date format falls through to the parent's formatting rather
                // than failing.
                if (dateFormat != null) {
                    return dateFormat.format(value);
                }
            }
        }
        return super.getValueDisplayString(column, value, format);
    }

    @Override
    protected String getFormatterId(DBSTypedObject column) {
        // Any type name other than the two time zone constants uses the parent's formatter ID.
        switch (column.getTypeName()) {
            case TeradataConstants.TYPE_TIME_WITH_TIMEZONE:
                return "timetz";
            case TeradataConstants.TYPE_TIMESTAMP_WITH_TIMEZONE:
                return "timestamptz";
            default:
                return super.getFormatterId(column);
        }
    }

}
