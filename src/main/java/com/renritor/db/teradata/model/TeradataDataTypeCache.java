/*
 * Data type cache that turns each type-info row from the driver into a TeradataDataType, so the
 * short time zone type names are normalized as types are loaded.
 */
package com.renritor.db.teradata.model;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericDataType;
import org.jkiss.dbeaver.ext.generic.model.GenericDataTypeCache;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;

class TeradataDataTypeCache extends GenericDataTypeCache {

    private static final Log log = Log.getLog(TeradataDataTypeCache.class);

    public TeradataDataTypeCache(GenericStructContainer container)
    {
        super(container);
    }

    @Override
    protected GenericDataType makeDataType(JDBCResultSet dbResult, String tcName, int tcValueType) {
        // The local type name is used as the remarks. SEARCHABLE becomes a boolean by treating any
        // nonzero value as searchable: 0 gives false, and 2 or 3 give true. The cast requires the
        // cache owner to be a GenericStructContainer, which the constructor's parameter type
        // guarantees.
        return new TeradataDataType((GenericStructContainer) owner, tcValueType, tcName,
                JDBCUtils.safeGetString(dbResult, "LOCAL_TYPE_NAME"),
                JDBCUtils.safeGetBoolean(dbResult, "UNSIGNED_ATTRIBUTE"),
                JDBCUtils.safeGetInt(dbResult, "SEARCHABLE") != 0,
                JDBCUtils.safeGetInt(dbResult, "PRECISION"),
                JDBCUtils.safeGetInt(dbResult, "MINIMUM_SCALE"),
                JDBCUtils.safeGetInt(dbResult, "MAXIMUM_SCALE"));
    }
}
