/*
 * Exercises the plug-in as the host would load it: it reads the manifest and plugin.xml to start
 * the activator and run the preference initializer, connects with the Kerberos and LDAP
 * authentication models to see which logon settings reach the driver, and feeds the server output
 * reader both a built warning chain and a real statement. Interfaces that are needed but not
 * implemented here are replaced by dynamic proxies that answer a single method.
 */
package com.renritor.db.teradata;

import static com.renritor.db.teradata.TeradataTestSupport.MONITOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.teradata.auth.TeradataAuthModelKerberos;
import com.renritor.db.teradata.auth.TeradataLDAPAuthModel;
import com.renritor.db.teradata.internal.TeradataActivator;
import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.net.auth.krb5.AuthModelKerberosCredentials;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCStatement;
import org.jkiss.dbeaver.model.exec.output.DBCServerOutputReader;
import org.jkiss.dbeaver.model.impl.preferences.BundlePreferenceStore;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

class TeradataPluginTest {

    /**
     * Returns a proxy whose handler returns answer when the called method has the given name and
     * null for every other call, whatever the arguments.
     */
    private static <T> T answering(Class<T> type, String method, Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> m.getName().equals(method) ? answer : null));
    }

    @Test
    void bundleStartsItsActivatorAndPreferenceDefaults() throws Exception {
        // Relative paths, so the test must run with the project root as working directory.
        Manifest manifest = new Manifest(new FileInputStream("META-INF/MANIFEST.MF"));
        // Drops any directives after the first semicolon, keeping the bare symbolic name.
        String symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
        Bundle bundle = answering(Bundle.class, "getSymbolicName", symbolicName);
        // Instantiated reflectively from the Bundle-Activator header, so the test fails if the
        // header names a class without a public no-argument constructor.
        BundleActivator activator = (BundleActivator) Class.forName(manifest.getMainAttributes().getValue("Bundle-Activator")).getConstructor().newInstance();
        // The context proxy answers only getBundle, which is all that start reads.
        activator.start(answering(BundleContext.class, "getBundle", bundle));
        assertSame(activator, TeradataActivator.getDefault());
        assertSame(bundle, TeradataActivator.getDefault().getBundle());

        // Takes the first initializer element in plugin.xml; the regex needs the class attribute
        // to follow the element name after a single space.
        Matcher initializer = Pattern.compile("<initializer class=\"([\\w.]+)\"").matcher(Files.readString(Path.of("plugin.xml")));
        assertTrue(initializer.find());
        // The option reads false before the initializer runs and true after, which shows the
        // initializer sets its default.
        assertFalse(new BundlePreferenceStore(bundle).getBoolean("data-format@"));
        ((AbstractPreferenceInitializer) Class.forName(initializer.group(1)).getConstructor().newInstance()).initializeDefaultPreferences();
        assertTrue(new BundlePreferenceStore(bundle).getBoolean("data-format@"));
    }

    @Test
    void kerberosLogonUsesKrb5AndTheTeradataLoginModule() throws Exception {
        DBPDataSourceContainer container = TeradataTestSupport.container("logon-krb5", "SALES", "alice@CORP");
        TeradataAuthModelKerberos model = new TeradataAuthModelKerberos();
        container.getConnectionConfiguration().setAuthModel(model);
        TeradataDatasource dataSource = (TeradataDatasource) container.connect(MONITOR);
        try (JDBCSession session = DBUtils.openMetaSession(MONITOR, dataSource, "test")) {
            // The session's client info shows what the driver received: KRB5 as logon mechanism
            // and the full principal as user.
            assertEquals("KRB5", session.getClientInfo().getProperty("LOGMECH"));
            assertEquals("alice@CORP", session.getClientInfo().getProperty("user"));
        }
        Properties properties = new Properties();
        // A preset TD2 shows that initAuthentication overwrites LOGMECH rather than keeping an
        // existing value.
        properties.put("LOGMECH", "TD2");
        AuthModelKerberosCredentials credentials = model.loadCredentials(container, container.getConnectionConfiguration());
        // The same credentials object comes back, carrying the Teradata GSS login module and no
        // auth subject.
        assertSame(credentials, model.initAuthentication(MONITOR, dataSource, credentials, container.getConnectionConfiguration(), properties));
        assertEquals("KRB5", properties.get("LOGMECH"));
        assertEquals("com.teradata.tdgss.jgssp2gss.GssLogin", credentials.getLoginModule());
        assertFalse(credentials.isUseAuthSubject());
    }

    @Test
    void ldapLogonGivesUserAndPasswordOverTheLdapUrl() throws Exception {
        DBPDataSourceContainer container = TeradataTestSupport.container("logon-ldap", "SALES", "alice", "use_ldap_mechanism@", "true");
        // Needed because the LDAP model is expected to hand the stored password on in the driver
        // properties.
        container.getConnectionConfiguration().setUserPassword("secret");
        TeradataLDAPAuthModel model = new TeradataLDAPAuthModel();
        container.getConnectionConfiguration().setAuthModel(model);
        TeradataDatasource dataSource = (TeradataDatasource) container.connect(MONITOR);
        try (JDBCSession session = DBUtils.openMetaSession(MONITOR, dataSource, "test")) {
            assertEquals("LDAP", session.getClientInfo().getProperty("LOGMECH"));
            assertEquals("alice", session.getClientInfo().getProperty("user"));
        }
        Properties properties = new Properties();
        model.initAuthentication(MONITOR, dataSource, model.loadCredentials(container, container.getConnectionConfiguration()), container.getConnectionConfiguration(), properties);
        assertEquals("secret", properties.get("password"));
    }

    @Test
    void serverOutputIsTheStatementsWarnings() throws Exception {
        TeradataDatasource dataSource = TeradataTestSupport.open("output");
        DBCServerOutputReader reader = dataSource.getAdapter(DBCServerOutputReader.class);
        // Two chained warnings; the reader must print both messages in chain order.
        SQLWarning warnings = new SQLWarning("5607 Check output for possible warnings");
        warnings.setNextWarning(new SQLWarning("3747 Statement has no effect"));
        List<String> output = new ArrayList<>();
        // output::add serves as the writer, so each printed line becomes a list element.
        reader.readServerOutput(MONITOR, dataSource.getDefaultContext(), answering(JDBCStatement.class, "getWarnings", warnings), output::add);
        assertEquals(List.of("5607 Check output for possible warnings", "3747 Statement has no effect"), output);
        try (JDBCSession session = DBUtils.openMetaSession(MONITOR, dataSource, "test"); JDBCStatement statement = session.createStatement()) {
            // A real statement that raises no warnings leaves the output empty.
            statement.execute("SELECT 1");
            output.clear();
            reader.readServerOutput(MONITOR, dataSource.getDefaultContext(), statement, output::add);
            assertEquals(List.of(), output);
        }
    }
}
