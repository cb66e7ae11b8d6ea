/*
 * Holds the constants shared by the Teradata classes: default ports, keys for connection and
 * authentication properties, names of dictionary columns read when model objects are built, and
 * spellings of data types. The package-private column names are read only by model classes in this
 * package, such as the TeradataDatabase constructor.
 */
package com.renritor.db.teradata.model;

/**
 * Teradata constants
 */
public class TeradataConstants {
    public static final int DEFAULT_PORT_PLAIN = 1025;
    public static final int DEFAULT_PORT_TDS = 443;

    public static final String PROP_USE_TLS_PROTOCOL = "use-tls-protocol@";
    public static final String PROP_SHOW_DB_HIERARCHICALLY = "show-db-hierarchically@";
    public static final String PROP_HIDE_USERS = "hide-users@";
    /**
     * The preference initializer gives this key a default of true.
     */
    public static final String PROP_USE_FORMAT = "data-format@";

    public static final String PROP_SHOW_ALL_DATABASES = "show-all-databases";

    public static final String AUTH_PROP_USE_LDAP_MECHANISM = "use_ldap_mechanism@";
    public static final String AUTH_PROP_LDAP_EXTRA_INFO = "ldap_extra_info@";
    /**
     * LOGMECH is the property key, and the three values below are the login mechanisms it can be
     * set to.
     */
    public static final String AUTH_PROP_LOGIN_MECHANISM = "LOGMECH";
    public static final String AUTH_PROP_LOGIN_MECHANISM_SSO = "BROWSER";
    public static final String AUTH_PROP_LOGIN_MECHANISM_LDAP = "LDAP";
    public static final String AUTH_PROP_LOGIN_MECHANISM_KRB5 = "KRB5";

    /**
     * TeradataDatabase.getCatalogList returns null for the database with this name, so it never
     * lists child databases even in hierarchical mode.
     */
    public static final String HEAD_DATABASE_NAME = "DBC";
    /**
     * Column names read from dictionary rows by the model constructors, such as TeradataDatabase's,
     * to fill owner, creator, timestamps and comment.
     */
    static final String CREATE_TIME_STAMP = "CreateTimeStamp";
    static final String ALTER_TIME_STAMP = "LastAlterTimeStamp";
    static final String COMMENT_STRING = "CommentString";
    static final String CREATOR_NAME = "CreatorName";
    static final String OWNER_NAME = "OwnerName";

    static final String DEFAULT_MAP_NAME = "DefaultMapName";
    static final String DEFAULT_YES_VALUE = "Y";

    /**
     * TeradataDataType maps the short forms below onto these full spellings, so type names that
     * end with ZONE only come out in the TIME ZONE form.
     */
    public static final String TYPE_TIME_WITH_TIMEZONE = "TIME WITH TIME ZONE";
    public static final String TYPE_TIMESTAMP_WITH_TIMEZONE = "TIMESTAMP WITH TIME ZONE";
    public static final String TYPE_TIMESTAMP_WITH_ZONE = "TIMESTAMP WITH ZONE";
    public static final String TYPE_TIME_WITH_ZONE = "TIME WITH ZONE";

}
