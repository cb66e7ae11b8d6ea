/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.jdbc.data.handlers;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

/**
 * Shows a date with the settings' pattern for the column's formatter id.
 */
public class JDBCDateTimeValueHandler implements DBDValueHandler {
    private final DBDFormatSettings formatSettings;

    public JDBCDateTimeValueHandler(DBDFormatSettings formatSettings) {
        this.formatSettings = formatSettings;
    }

    @Override
    public String getValueDisplayString(DBSTypedObject column, Object value, DBDDisplayFormat format) {
        // The display format argument is ignored in this stub, so every format gives the same
        // text, while DBeaver's handler lets the format choose the output.
        if (value instanceof Date) {
            return new SimpleDateFormat(formatSettings.getFormatterPattern(getFormatterId(column))).format(value);
        }
        return value == null ? "" : value.toString();
    }

    protected String getFormatterId(DBSTypedObject column) {
        switch (column.getTypeID()) {
            case Types.DATE:
                return "date";
            case Types.TIME, Types.TIME_WITH_TIMEZONE:
                return "time";
            default:
                return "timestamp";
        }
    }
}
