/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.model.DBPImage;

public interface DBSObjectType {
    String getTypeName();

    String getDescription();

    DBPImage getImage();

    Class<? extends DBSObject> getTypeClass();
}
