/*
 * Checks the JDBC URL that the provider builds from a connection configuration: the database and
 * port slots of the driver's sample URL, the port key that changes with TLS, and the LDAP logon
 * settings appended after it.
 */
package com.renritor.db.teradata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.junit.jupiter.api.Test;

class TeradataDataSourceProviderTest {

    /**
     * Builds a container for host td1 and user alice, then sets the port separately because
     * container takes none; a null or empty port is passed through unchanged.
     */
    private static String url(String database, String port, String... providerProperties) throws Exception {
        DBPDataSourceContainer container = TeradataTestSupport.container("td1", database, "alice", providerProperties);
        container.getConnectionConfiguration().setHostPort(port);
        return container.getDriver().getDataSourceProvider().getConnectionURL(container.getDriver(), container.getConnectionConfiguration());
    }

    @Test
    void genericUrlComesFromTheDriversSampleUrl() throws Exception {
        assertEquals("jdbc:teradata://td1/DATABASE=SALES,DBS_PORT=1025", url("SALES", "1025"));
    }

    @Test
    void tlsUsesHttpsPortWithDefault443() throws Exception {
        assertEquals("jdbc:teradata://td1/DATABASE=SALES,HTTPS_PORT=8443", url("SALES", "8443", "use-tls-protocol@", "true"));
        // With TLS and no port, 443 is written as HTTPS_PORT.
        assertEquals("jdbc:teradata://td1/DATABASE=SALES,HTTPS_PORT=443", url("SALES", null, "use-tls-protocol@", "true"));
    }

    @Test
    void ldapUsesDbsPortAndLogonMechanism() throws Exception {
        // An empty port under LDAP still yields DBS_PORT=1025, and ldap_extra_info is quoted into
        // LOGDATA after LOGMECH.
        assertEquals("jdbc:teradata://td1/DATABASE=SALES,DBS_PORT=1025,LOGMECH=LDAP", url("SALES", "", "use_ldap_mechanism@", "true"));
        assertEquals("jdbc:teradata://td1/DATABASE=SALES,DBS_PORT=2000,LOGMECH=LDAP,LOGDATA='realm=corp'",
            url("SALES", "2000", "use_ldap_mechanism@", "true", "ldap_extra_info@", "realm=corp"));
    }

    @Test
    void tlsWithLdapKeepsHttpsPortAndAddsLogonMechanism() throws Exception {
        assertEquals("jdbc:teradata://td1/DATABASE=SALES,HTTPS_PORT=443,LOGMECH=LDAP",
            url("SALES", null, "use-tls-protocol@", "true", "use_ldap_mechanism@", "true"));
    }

    @Test
    void emptyDatabaseFallsBackToUserName() throws Exception {
        // An empty database name is replaced by the user name alice.
        assertEquals("jdbc:teradata://td1/DATABASE=alice,HTTPS_PORT=443", url("", null, "use-tls-protocol@", "true"));
    }
}
