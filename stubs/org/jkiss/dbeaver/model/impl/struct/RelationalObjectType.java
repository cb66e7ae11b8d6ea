/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.struct;

import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectType;

public enum RelationalObjectType implements DBSObjectType {
    TYPE_TABLE("Table", DBIcon.TREE_TABLE),
    TYPE_VIEW("View", DBIcon.TREE_VIEW),
    TYPE_PROCEDURE("Procedure", DBIcon.TREE_PROCEDURE),
    TYPE_TRIGGER("Trigger", DBIcon.TREE_TRIGGER);

    private final String typeName;
    private final DBPImage image;

    RelationalObjectType(String typeName, DBPImage image) {
        this.typeName = typeName;
        this.image = image;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDescription() {
        return typeName;
    }

    @Override
    public DBPImage getImage() {
        return image;
    }

    @Override
    public Class<? extends DBSObject> getTypeClass() {
        // Each constant gives DBSObject.class in this stub, unlike DBeaver, where each type names
        // its own class.
        return DBSObject.class;
    }
}
