/*
 * Generic data type that normalizes Teradata's short time zone type names as it is built. The
 * metadata constructor passes the reported name through fixSystemDataTypeName before the
 * superclass stores it. The copy constructor takes the name from the given type unchanged.
 */
package com.renritor.db.teradata.model;

import org.jkiss.dbeaver.ext.generic.model.GenericDataType;
import org.jkiss.dbeaver.ext.generic.model.GenericStructContainer;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class TeradataDataType extends GenericDataType {

    public TeradataDataType(GenericStructContainer owner, int valueType, String name, String remarks, boolean unsigned, boolean searchable, int precision, int minScale, int maxScale) {
        super(owner, valueType, TeradataDataType.fixSystemDataTypeName(name), remarks, unsigned, searchable, precision, minScale, maxScale);
    }

    /**
     * For example, TIMESTAMP WITH ZONE becomes TIMESTAMP WITH TIME ZONE and TIME WITH ZONE becomes
     * TIME WITH TIME ZONE. Any other name is returned as is. Because this is a string switch, a
     * null name throws NullPointerException.
     */
    private static String fixSystemDataTypeName(String name) {
        switch (name) {
            case TeradataConstants.TYPE_TIMESTAMP_WITH_ZONE:
                return TeradataConstants.TYPE_TIMESTAMP_WITH_TIMEZONE;
            case TeradataConstants.TYPE_TIME_WITH_ZONE:
                return TeradataConstants.TYPE_TIME_WITH_TIMEZONE;
            default:
                return name;
        }
    }

    public TeradataDataType(GenericStructContainer owner, DBSTypedObject type) {
        super(owner, type);
    }

}
