package com.renritor.db.teradata.data;

import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataTableColumn;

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
        if (TeradataTableColumn.isDateTimeType(typedObject.getTypeID())) {
            return new TeradataDateTimeValueHandler(preferences);
        }
        if (TeradataTableColumn.isNumericType(typedObject.getTypeID())) {
            return new TeradataNumericValueHandler(typedObject, preferences);
        }
        return null;
    }
}
