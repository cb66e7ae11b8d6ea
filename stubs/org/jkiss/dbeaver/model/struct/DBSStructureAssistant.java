/* Stand-in for the host's API, written from this plug-in's callers. */
package org.jkiss.dbeaver.model.struct;

import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBSStructureAssistant<CONTEXT extends DBCExecutionContext> {
    DBSObjectType[] getSupportedObjectTypes();

    DBSObjectType[] getAutoCompleteObjectTypes();

    DBSObjectType[] getHyperlinkObjectTypes();

    List<DBSObjectReference> findObjectsByMask(DBRProgressMonitor monitor, CONTEXT executionContext, ObjectsSearchParams params) throws DBException;

    boolean supportsSearchInCommentsFor(DBSObjectType objectType);

    boolean supportsSearchInDefinitionsFor(DBSObjectType objectType);

    /**
     * What a search looks for: object types and a LIKE mask, and where and how to look.
     */
    class ObjectsSearchParams {
        private final DBSObjectType[] objectTypes;
        private final String mask;
        private boolean caseSensitive;
        private boolean searchInComments;
        private boolean searchInDefinitions;
        private DBSObject parentObject;
        private boolean globalSearch;
        private int maxResults = Integer.MAX_VALUE;

        public ObjectsSearchParams(DBSObjectType[] objectTypes, String mask) {
            this.objectTypes = objectTypes;
            this.mask = mask;
        }

        public DBSObjectType[] getObjectTypes() {
            return objectTypes;
        }

        public String getMask() {
            return mask;
        }

        public boolean isCaseSensitive() {
            return caseSensitive;
        }

        public void setCaseSensitive(boolean caseSensitive) {
            this.caseSensitive = caseSensitive;
        }

        public boolean isSearchInComments() {
            return searchInComments;
        }

        public void setSearchInComments(boolean searchInComments) {
            this.searchInComments = searchInComments;
        }

        public boolean isSearchInDefinitions() {
            return searchInDefinitions;
        }

        public void setSearchInDefinitions(boolean searchInDefinitions) {
            this.searchInDefinitions = searchInDefinitions;
        }

        public DBSObject getParentObject() {
            return parentObject;
        }

        public void setParentObject(DBSObject parentObject) {
            this.parentObject = parentObject;
        }

        public boolean isGlobalSearch() {
            return globalSearch;
        }

        public void setGlobalSearch(boolean globalSearch) {
            this.globalSearch = globalSearch;
        }

        public int getMaxResults() {
            return maxResults;
        }

        public void setMaxResults(int maxResults) {
            this.maxResults = maxResults;
        }
    }
}
