package com.renritor.db.teradata.data;

import com.renritor.db.teradata.model.TeradataDatasource;

import java.sql.Types;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.data.DBDValueHandlerProvider;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

/**
 * Hands the host the Teradata handlers, which show values in a column's FORMAT: one for date, time
 * and timestamp columns, one for numeric columns. Other columns keep the host's own handler.
 */
public class TeradataValueHandlerProvider implements DBDValueHandlerProvider {

    @Override
    public DBDValueHandler getValueHandler(DBPDataSource dataSource, DBDFormatSettings preferences, DBSTypedObject typedObject) {
        if (!(dataSource instanceof TeradataDatasource)) {
            return null;
        }
        switch (typedObject.getTypeID()) {
            case Types.DATE, Types.TIME, Types.TIMESTAMP, Types.TIME_WITH_TIMEZONE, Types.TIMESTAMP_WITH_TIMEZONE:
                return new TeradataDateTimeValueHandler(preferences);
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.NUMERIC, Types.FLOAT, Types.DOUBLE, Types.REAL:
                return new TeradataNumericValueHandler(typedObject, preferences);
            default:
                return null;
        }
    }
}
