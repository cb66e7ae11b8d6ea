/*
 * Models a Teradata profile, built either from a catalog result row (persisted) or from just a
 * name (new, not persisted). The row constructor resolves the default database among non-user
 * TeradataDatabase schemas and the default map through the data source. The editable properties
 * have setters that change only this object. getObjectDefinitionText renders CREATE or MODIFY
 * PROFILE from the current field values. The nested list providers give the choices for the
 * default map and default database editors, and getUsers finds the data source's users that
 * reference this profile by name.
 */
package com.renritor.db.teradata.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.model.DBPNamedObject2;
import org.jkiss.dbeaver.model.DBPSaveableObject;
import org.jkiss.dbeaver.model.DBPScriptObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCUtils;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.IPropertyValueListProvider;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.meta.PropertyLength;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.utils.ByteNumberFormat;
import org.jkiss.utils.CommonUtils;

public class TeradataProfile implements DBSObject, DBPScriptObject, DBPNamedObject2, DBPSaveableObject {

    private static final Log log = Log.getLog(TeradataProfile.class);

    /**
     * Property-sheet categories that group the password and query band getters apart from the
     * general properties.
     */
    private static final String CAT_PASSWORD = "Password";
    private static final String CAT_QUERY_BAND = "Query Band";

    private final TeradataDatasource datasource;
    private String name;
    private String creatorName;
    private String defaultAccount;
    /**
     * Only a non-user TeradataDatabase is ever assigned here from the row, matching the choices
     * DatabaseListProvider offers.
     */
    private TeradataDatabase defaultDB;
    /**
     * Stored as a raw number and shown through ByteNumberFormat; zero or less is left out of the
     * generated DDL, as is tempSpace.
     */
    private long spoolSpace;
    private long tempSpace;
    private TeradataMap defaultMap;
    /**
     * True only when the MapOverride column is exactly "E". It is rendered only when defaultMap is
     * set.
     */
    private boolean overrideMapOnError;
    private Date createdTimestamp;
    private String description;
    /**
     * Numeric password settings read as longs; in the DDL each is written only when above zero,
     * except expirePassword, which is always written.
     */
    private long passwordMinChar;
    private long passwordMaxChar;
    private long expirePassword;
    private long reusePassword;
    private long lockUser;
    private long maxLogonAttempts;
    private String passwordDigits;
    private String passwordSpecChar;
    private boolean passwordRestrictWords;
    private String queryBand;
    private String queryBandDefault;
    private String ignoreQueryBandValues;
    
    /**
     * Set to true by the row constructor and to false by the name-only constructor; isPersisted
     * reports it.
     */
    private boolean persisted;

    /**
     * Reads all columns eagerly from the current row of resultSet; the monitor is used only for
     * the default map lookup.
     */
    public TeradataProfile(DBRProgressMonitor monitor, TeradataDatasource datasource, String name, JDBCResultSet resultSet) {
        this.datasource = datasource;
        this.name = name;

        this.creatorName = JDBCUtils.safeGetString(resultSet, TeradataConstants.CREATOR_NAME);
        this.defaultAccount = JDBCUtils.safeGetString(resultSet, "DefaultAccount");
        String defaultDBName = JDBCUtils.safeGetString(resultSet, "DefaultDB");
        // Linear scan for the first non-user TeradataDatabase whose name equals the value exactly
        // (case-sensitive). A user entry with the same name is skipped, and no match leaves
        // defaultDB null.
        if (!CommonUtils.isEmpty(defaultDBName)) {
            List<GenericSchema> schemas = datasource.getSchemas();
            for (GenericSchema schema : schemas) {
                if (schema instanceof TeradataDatabase database) {
                    if (!database.isUser() && defaultDBName.equals(database.getName())) {
                        this.defaultDB = database;
                        break;
                    }
                }
            }
        }
        this.spoolSpace = JDBCUtils.safeGetLong(resultSet, "SpoolSpace");
        this.tempSpace = JDBCUtils.safeGetLong(resultSet, "TempSpace");
        String defaultMapName = JDBCUtils.safeGetString(resultSet, TeradataConstants.DEFAULT_MAP_NAME);
        if (!CommonUtils.isEmpty(defaultMapName)) {
            // A failed map lookup is only logged, so the profile is still built with defaultMap
            // null.
            try {
                this.defaultMap = datasource.getMap(monitor, defaultMapName);
            } catch (DBException e) {
                log.debug("Can't find map object with name " + defaultMapName);
            }
        }
        // Any other value, including null, gives false.
        this.overrideMapOnError = "E".equals(JDBCUtils.safeGetString(resultSet, "MapOverride"));
        this.createdTimestamp = JDBCUtils.safeGetTimestamp(resultSet, TeradataConstants.CREATE_TIME_STAMP);
        this.description = JDBCUtils.safeGetString(resultSet, TeradataConstants.COMMENT_STRING);

        this.passwordMinChar = JDBCUtils.safeGetLong(resultSet, "PasswordMinChar");
        this.passwordMaxChar = JDBCUtils.safeGetLong(resultSet, "PasswordMaxChar");
        this.expirePassword = JDBCUtils.safeGetLong(resultSet, "ExpirePassword");
        this.reusePassword = JDBCUtils.safeGetLong(resultSet, "PasswordReuse");
        this.lockUser = JDBCUtils.safeGetLong(resultSet, "LockedUserExpire");
        this.maxLogonAttempts = JDBCUtils.safeGetLong(resultSet, "MaxLogonAttempts");
        this.passwordDigits = JDBCUtils.safeGetString(resultSet, "PasswordDigits");
        this.passwordSpecChar = JDBCUtils.safeGetString(resultSet, "PasswordSpecChar");
        // Compared with DEFAULT_YES_VALUE; any other value, including null, gives false.
        this.passwordRestrictWords = TeradataConstants.DEFAULT_YES_VALUE.equals(JDBCUtils.safeGetString(resultSet, "PasswordRestrictWords"));

        this.queryBand = JDBCUtils.safeGetString(resultSet, "Queryband");
        this.queryBandDefault = JDBCUtils.safeGetString(resultSet, "QuerybandDefault");
        this.ignoreQueryBandValues = JDBCUtils.safeGetString(resultSet, "IgnoreQuerybandValues");
        this.persisted = true;
    }

    /**
     * Every other field keeps its Java default (null, 0 or false). The DDL for a new profile named
     * P is therefore "CREATE PROFILE P AS", followed on the next line by "PASSWORD = (EXPIRE =
     * 0)".
     */
    public TeradataProfile(TeradataDatasource datasource, String name) {
        this.datasource = datasource;
        this.name = name;
        this.persisted = false;
    }

    @Override
    public DBSObject getParentObject() {
        return datasource;
    }

    @Override
    public TeradataDatasource getDataSource() {
        return datasource;
    }

    @Property(viewable = true, order = 1)
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        this.name = newName;
    }

    @Property(viewable = true, order = 2)
    public String getCreatorName() {
        return creatorName;
    }

    /**
     * The editor offers only the values from DatabaseListProvider, which rejects custom entries.
     */
    @Property(viewable = true, editable = true, updatable = true, listProvider = DatabaseListProvider.class, order = 3)
    public TeradataDatabase getDefaultDB() {
        return defaultDB;
    }

    public void setDefaultDB(TeradataDatabase defaultDB) {
        this.defaultDB = defaultDB;
    }

    @Property(viewable = true, editable = true, updatable = true, order = 4, formatter = ByteNumberFormat.class)
    public long getSpoolSpace() {
        return spoolSpace;
    }

    public void setSpoolSpace(long spoolSpace) {
        this.spoolSpace = spoolSpace;
    }

    @Property(viewable = true, editable = true, updatable = true, order = 5, formatter = ByteNumberFormat.class)
    public long getTempSpace() {
        return tempSpace;
    }

    public void setTempSpace(long tempSpace) {
        this.tempSpace = tempSpace;
    }

    /**
     * The editor offers only the data source maps from MapListProvider.
     */
    @Property(viewable = true, editable = true, updatable = true, listProvider = MapListProvider.class, order = 6)
    public TeradataMap getDefaultMap() {
        return defaultMap;
    }

    public void setDefaultMap(TeradataMap defaultMap) {
        this.defaultMap = defaultMap;
    }

    @Property(viewable = true, editable = true, updatable = true, order = 7)
    public boolean isOverrideMapOnError() {
        return overrideMapOnError;
    }

    public void setOverrideMapOnError(boolean overrideMapOnError) {
        this.overrideMapOnError = overrideMapOnError;
    }

    @Property(viewable = true, order = 8)
    public Date getCreatedTimestamp() {
        return createdTimestamp;
    }

    @Property(viewable = true, order = 9, category = CAT_PASSWORD)
    public long getPasswordMinChar() {
        return passwordMinChar;
    }

    @Property(viewable = true, order = 10, category = CAT_PASSWORD)
    public long getPasswordMaxChar() {
        return passwordMaxChar;
    }

    @Property(viewable = true, order = 11, category = CAT_PASSWORD)
    public long getExpirePassword() {
        return expirePassword;
    }

    @Property(viewable = true, order = 12, category = CAT_PASSWORD)
    public long getReusePassword() {
        return reusePassword;
    }

    @Property(viewable = true, order = 13, category = CAT_PASSWORD)
    public long getLockUser() {
        return lockUser;
    }

    @Property(viewable = true, order = 14, category = CAT_PASSWORD)
    public long getMaxLogonAttempts() {
        return maxLogonAttempts;
    }

    @Property(viewable = true, order = 15, category = CAT_PASSWORD)
    public String getPasswordDigits() {
        return passwordDigits;
    }

    @Property(viewable = true, order = 16, category = CAT_PASSWORD)
    public String getPasswordSpecChar() {
        return passwordSpecChar;
    }

    @Property(viewable = true, order = 17, category = CAT_PASSWORD)
    public boolean getPasswordRestrictWords() {
        return passwordRestrictWords;
    }

    @Property(viewable = true, order = 18, category = CAT_QUERY_BAND)
    public String getQueryBand() {
        return queryBand;
    }

    @Property(viewable = true, order = 19, category = CAT_QUERY_BAND)
    public String getQueryBandDefault() {
        return queryBandDefault;
    }

    @Property(viewable = true, order = 20, category = CAT_QUERY_BAND)
    public String getIgnoreQueryBandValues() {
        return ignoreQueryBandValues;
    }

    @Property(viewable = true, updatable = true, length = PropertyLength.MULTILINE, order = 100)
    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    /**
     * Loads all data source users and keeps those whose profile name equals this name,
     * case-sensitively. If the data source has no users it returns null, not an empty list; if
     * users exist but none match, it returns an empty list.
     */
    @Association
    public Collection<TeradataUser> getUsers(DBRProgressMonitor monitor) throws DBException {
        Collection<TeradataUser> users = datasource.getUsers(monitor);
        if (!CommonUtils.isEmpty(users)) {
            return users.stream().filter(e -> name.equals(e.getProfileName())).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Builds the statement from the fields in a fixed order: account, default map, default
     * database, spool, temporary, password block, query band. Text values are inlined between
     * single quotes exactly as stored.
     */
    @Override
    public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) {
        StringBuilder sql = new StringBuilder(64);
        // A true "object.alter" option gives MODIFY; a missing or false one gives CREATE. The
        // options map itself must not be null.
        if (CommonUtils.getBoolean(options.get("object.alter"), false)) {
            sql.append("MODIFY ");
        }
        else {
            sql.append("CREATE ");
        }
        sql.append("PROFILE ").append(DBUtils.getQuotedIdentifier(this)).append(" AS ");
        if (!CommonUtils.isEmpty(defaultAccount)) {
            sql.append("\n\tACCOUNT = '").append(defaultAccount).append("'");
        }
        // OVERRIDE ON ERROR is written only after a DEFAULT MAP clause, so the flag has no effect
        // when no map is set.
        if (defaultMap != null) {
            sql.append("\n\tDEFAULT MAP = ").append(DBUtils.getQuotedIdentifier(defaultMap));
            if (overrideMapOnError) {
                sql.append(" OVERRIDE ON ERROR");
            }
        }
        if (defaultDB != null) {
            sql.append("\n\tDEFAULT DATABASE = ").append(DBUtils.getQuotedIdentifier(defaultDB));
        }
        // Zero means unset here, so an explicit zero spool or temporary size is never written.
        if (spoolSpace > 0) {
            sql.append("\n\tSPOOL = ").append(spoolSpace);
        }
        if (tempSpace > 0) {
            sql.append("\n\tTEMPORARY = ").append(tempSpace);
        }

        // The password block is always present, with EXPIRE first and the other items joined by a
        // comma, a newline and two tabs. For example, expire 90 and minchar 8 give "EXPIRE = 90,"
        // followed on the next line by "MINCHAR = 8)".
        sql.append("\n\tPASSWORD = (");
        StringJoiner joiner = new StringJoiner(",\n\t\t");
        joiner.add("EXPIRE = " + expirePassword);
        if (passwordMinChar > 0) {
            joiner.add("MINCHAR = " + passwordMinChar);
        }
        if (passwordMaxChar > 0) {
            joiner.add("MAXCHAR = " + passwordMaxChar);
        }
        if (!CommonUtils.isEmpty(passwordDigits)) {
            joiner.add("DIGITS = '" + passwordDigits + "'");
        }
        if (!CommonUtils.isEmpty(passwordSpecChar)) {
            joiner.add("SPECCHAR = '" + passwordSpecChar + "'");
        }
        if (passwordRestrictWords) {
            joiner.add("RESTRICTWORDS = 'Y'");
        }
        if (maxLogonAttempts > 0) {
            joiner.add("MAXLOGONATTEMPTS = " + maxLogonAttempts);
        }
        if (lockUser > 0) {
            joiner.add("LOCKEDUSEREXPIRE = " + lockUser);
        }
        if (reusePassword > 0) {
            joiner.add("REUSE = " + reusePassword);
        }
        sql.append(joiner).append(")");

        // The query band is written only when it is non-empty. "(DEFAULT)" is added when
        // queryBandDefault is "D" in either case.
        if (!CommonUtils.isEmpty(queryBand)) {
            sql.append("\n\tQUERY_BAND = '").append(queryBand).append("'");
            if ("D".equalsIgnoreCase(queryBandDefault)) {
                sql.append(" (DEFAULT)");
            }
        }

        return sql.toString();
    }

    /**
     * Offers every map of the data source as a choice for the default map, with no free-text
     * values.
     */
    public static class MapListProvider implements IPropertyValueListProvider<TeradataProfile> {
        @Override
        public boolean allowCustomValue() {
            return false;
        }

        @Override
        public Object[] getPossibleValues(TeradataProfile object) {
            return object.getDataSource().getMaps().toArray();
        }
    }

    /**
     * Offers the non-user TeradataDatabase schemas, using the same filter as the row constructor,
     * so any loaded default database appears among the choices.
     */
    public static class DatabaseListProvider implements IPropertyValueListProvider<TeradataProfile> {
        @Override
        public boolean allowCustomValue() {
            return false;
        }

        @Override
        public Object[] getPossibleValues(TeradataProfile object) {
            List<TeradataDatabase> databases = new ArrayList<>();
            List<GenericSchema> schemas = object.getDataSource().getSchemas();
            for (GenericSchema schema : schemas) {
                if (schema instanceof TeradataDatabase database) {
                    if (!database.isUser()) {
                        databases.add(database);
                    }
                }
            }
            return databases.toArray();
        }
    }
}
