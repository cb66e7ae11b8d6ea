/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.impl.sql.edit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPNamedObject2;
import org.jkiss.dbeaver.model.edit.DBECommand;
import org.jkiss.dbeaver.model.edit.DBECommandContext;
import org.jkiss.dbeaver.model.edit.DBEPersistAction;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.impl.SimpleObjectCache;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.cache.DBSObjectCache;

/**
 * Records create, change, delete and rename commands in a command context; each command gives the
 * SQL that the editor builds for it.
 */
public abstract class SQLObjectEditor<OBJECT_TYPE extends DBSObject, CONTAINER_TYPE> {

    public boolean canCreateObject(Object container) {
        return true;
    }

    public boolean canDeleteObject(OBJECT_TYPE object) {
        return true;
    }

    public long getMakerOptions(DBPDataSource dataSource) {
        return 0;
    }

    public abstract DBSObjectCache<? extends DBSObject, OBJECT_TYPE> getObjectsCache(OBJECT_TYPE object);

    protected abstract OBJECT_TYPE createDatabaseObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException;

    protected abstract void addObjectCreateActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectCreateCommand command, Map<String, Object> options) throws DBException;

    protected void addObjectModifyActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actionList, ObjectChangeCommand command, Map<String, Object> options) throws DBException {
    }

    protected abstract void addObjectExtraActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, NestedObjectCommand<OBJECT_TYPE, PropertyHandler> command, Map<String, Object> options) throws DBException;

    protected abstract void addObjectDeleteActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectDeleteCommand command, Map<String, Object> options) throws DBException;

    protected void addObjectRenameActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, ObjectRenameCommand command, Map<String, Object> options) throws DBException {
    }

    public OBJECT_TYPE createNewObject(DBRProgressMonitor monitor, DBECommandContext context, Object container, Object copyFrom, Map<String, Object> options) throws DBException {
        if (!canCreateObject(container)) {
            throw new DBException("Objects of this type can't be created here");
        }
        OBJECT_TYPE object = createDatabaseObject(monitor, context, container, copyFrom, options);
        ObjectCreateCommand command = new ObjectCreateCommand(object, Set.of());
        context.addCommand(persist((m, c, actions, o) -> {
            addObjectCreateActions(m, c, actions, command, o);
            addObjectExtraActions(m, c, actions, command, o);
        }));
        cache(object).cacheObject(object);
        return object;
    }

    /**
     * Records that the named properties of the object were changed.
     */
    public void changeObject(DBECommandContext context, OBJECT_TYPE object, String... properties) {
        ObjectChangeCommand command = new ObjectChangeCommand(object, Set.of(properties));
        context.addCommand(persist((m, c, actions, o) -> {
            addObjectModifyActions(m, c, actions, command, o);
            addObjectExtraActions(m, c, actions, command, o);
        }));
    }

    public void deleteObject(DBECommandContext context, OBJECT_TYPE object, Map<String, Object> options) throws DBException {
        if (!canDeleteObject(object)) {
            throw new DBException("Object " + object.getName() + " can't be deleted");
        }
        ObjectDeleteCommand command = new ObjectDeleteCommand(object);
        context.addCommand(persist((m, c, actions, o) -> addObjectDeleteActions(m, c, actions, command, o)));
        cache(object).removeObject(object);
    }

    protected void processObjectRename(DBECommandContext commandContext, OBJECT_TYPE object, Map<String, Object> options, String newName) throws DBException {
        ObjectRenameCommand command = new ObjectRenameCommand(object, object.getName(), newName);
        if (object instanceof DBPNamedObject2 named) {
            named.setName(newName);
        }
        commandContext.addCommand(persist((m, c, actions, o) -> addObjectRenameActions(m, c, actions, command, o)));
    }

    private DBSObjectCache<?, OBJECT_TYPE> cache(OBJECT_TYPE object) {
        DBSObjectCache<?, OBJECT_TYPE> cache = getObjectsCache(object);
        return cache != null ? cache : new SimpleObjectCache<>();
    }

    private static DBECommand persist(Step step) {
        return (monitor, executionContext) -> {
            List<DBEPersistAction> actions = new ArrayList<>();
            // In this stub each command builds its actions with a fresh empty options map, so
            // options given to createNewObject or deleteObject never reach the builders, while
            // DBeaver passes the save call's options through.
            step.addActions(monitor, executionContext, actions, new HashMap<>());
            return actions;
        };
    }

    private interface Step {
        void addActions(DBRProgressMonitor monitor, DBCExecutionContext executionContext, List<DBEPersistAction> actions, Map<String, Object> options) throws DBException;
    }

    public static class PropertyHandler {
    }

    public interface NestedObjectCommand<OBJECT_TYPE extends DBSObject, HANDLER_TYPE> {
        OBJECT_TYPE getObject();

        boolean hasProperty(String id);
    }

    public class ObjectCreateCommand implements NestedObjectCommand<OBJECT_TYPE, PropertyHandler> {
        private final OBJECT_TYPE object;
        private final Set<String> properties;

        ObjectCreateCommand(OBJECT_TYPE object, Set<String> properties) {
            this.object = object;
            this.properties = properties;
        }

        @Override
        public OBJECT_TYPE getObject() {
            return object;
        }

        @Override
        public boolean hasProperty(String id) {
            return properties.contains(id);
        }
    }

    public class ObjectChangeCommand extends ObjectCreateCommand {
        ObjectChangeCommand(OBJECT_TYPE object, Set<String> properties) {
            super(object, properties);
        }
    }

    /**
     * Static, so that a subclass may name it as SQLObjectEditor.ObjectDeleteCommand; getObject
     * gives the object as the type the caller expects.
     */
    public static class ObjectDeleteCommand {
        private final DBSObject object;

        ObjectDeleteCommand(DBSObject object) {
            this.object = object;
        }

        @SuppressWarnings("unchecked")
        public <T extends DBSObject> T getObject() {
            return (T) object;
        }
    }

    public static class ObjectRenameCommand extends ObjectDeleteCommand {
        private final String oldName;
        private final String newName;

        ObjectRenameCommand(DBSObject object, String oldName, String newName) {
            super(object);
            this.oldName = oldName;
            this.newName = newName;
        }

        public String getOldName() {
            return oldName;
        }

        public String getNewName() {
            return newName;
        }
    }
}
