/*
 * Stand-in for the host's start, as an example: it does the host's part and no more. It takes the
 * provider class and the driver's sample URL from plugin.xml, builds a connection configuration
 * from its arguments (host[:port] database user [name=value ...] for provider properties), opens the data
 * source on the Teradata stand-in, seeded with stubs/com/teradata/jdbc/sample.sql unless the
 * setting teradata.seed names another script, and prints what the host would show.
 */
package org.jkiss.dbeaver.launcher;

import com.renritor.db.teradata.model.TeradataDatabase;
import com.renritor.db.teradata.model.TeradataDatasource;
import com.renritor.db.teradata.model.TeradataMacro;
import com.renritor.db.teradata.model.TeradataMap;
import com.renritor.db.teradata.model.TeradataProfile;
import com.renritor.db.teradata.model.TeradataRole;
import com.renritor.db.teradata.model.TeradataUser;
import com.renritor.db.teradata.model.TeradataZone;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jkiss.dbeaver.ext.generic.model.GenericSchema;
import org.jkiss.dbeaver.ext.generic.model.GenericTableBase;
import org.jkiss.dbeaver.ext.generic.model.GenericTableColumn;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceProvider;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.w3c.dom.Element;

public class Start {
    private static final DBRProgressMonitor MONITOR = () -> false;

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("Arguments: host[:port] database user [provider-property=value ...]");
            System.exit(2);
        }
        // Reads plugin.xml from the working directory as plain XML and takes only the first
        // datasource element and its first driver; the host instead loads every registered data
        // source and driver through the Eclipse extension registry.
        Element datasource = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml"))
            .getElementsByTagName("datasource").item(0);
        Element driverElement = (Element) datasource.getElementsByTagName("driver").item(0);
        DBPDataSourceProvider provider = (DBPDataSourceProvider) Class.forName(datasource.getAttribute("class")).getConstructor().newInstance();
        DBPDriver driver = new DBPDriver(provider, driverElement.getAttribute("class"), driverElement.getAttribute("sampleURL"));

        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        String[] hostAndPort = args[0].split(":", 2);
        configuration.setHostName(hostAndPort[0]);
        configuration.setHostPort(hostAndPort.length > 1 ? hostAndPort[1] : null);
        configuration.setDatabaseName(args[1]);
        configuration.setUserName(args[2]);
        for (int i = 3; i < args.length; i++) {
            String[] property = args[i].split("=", 2);
            configuration.setProviderProperty(property[0], property.length > 1 ? property[1] : "true");
        }
        // Sets teradata.seed to the bundled sample script only when none was given, so a -D value
        // wins; the host itself runs no seed script.
        if (System.getProperty("teradata.seed") == null) {
            System.setProperty("teradata.seed", "classpath:/com/teradata/jdbc/sample.sql");
        }
        System.out.println("URL: " + provider.getConnectionURL(driver, configuration));
        TeradataDatasource dataSource = (TeradataDatasource) new DBPDataSourceContainer(driver, configuration).connect(MONITOR);

        System.out.println("Databases:");
        printTree(dataSource.getCatalogsList(), "  ");
        System.out.println("Zones:");
        for (TeradataZone zone : dataSource.getZones(MONITOR)) {
            System.out.println("  " + zone.getName() + ": " + zone.getObjectDefinitionText(MONITOR, Map.of()));
        }
        System.out.println("Maps:");
        for (TeradataMap map : dataSource.getMaps(MONITOR)) {
            System.out.println("  " + map.getName() + " (" + map.getMapKind() + (map.isSystem() ? ", system" : "") + "): "
                + map.getObjectDefinitionText(MONITOR, Map.of()));
        }
        System.out.println("Users:");
        for (TeradataUser user : dataSource.getUsers(MONITOR)) {
            System.out.println("  " + user.getName() + " (role " + user.getRoleName() + ", profile " + user.getProfileName() + ")");
        }
        System.out.println("Roles:");
        for (TeradataRole role : dataSource.getRoles(MONITOR)) {
            System.out.println("  " + role.getName() + ": " + role.getObjectDefinitionText(MONITOR, Map.of()));
        }
        System.out.println("Profiles:");
        for (TeradataProfile profile : dataSource.getProfiles(MONITOR)) {
            System.out.println("  " + profile.getName() + ": " + profile.getObjectDefinitionText(MONITOR, Map.of()).replace("\n", "\n    "));
        }
        GenericSchema database = dataSource.getSchema(args[1]);
        if (database instanceof TeradataDatabase teradataDatabase) {
            System.out.println("Macros of " + database.getName() + ":");
            for (TeradataMacro macro : teradataDatabase.getMacros(MONITOR)) {
                System.out.println("  " + macro.getName() + ": " + macro.getObjectDefinitionText(MONITOR, Map.of()));
            }
        }
        if (database != null) {
            System.out.println("Tables of " + database.getName() + ":");
            for (GenericTableBase table : database.getTables(MONITOR)) {
                System.out.println("  " + table.getName() + (table.isView() ? " (view)" : ""));
                for (GenericTableColumn column : table.getAttributes(MONITOR)) {
                    System.out.println("    " + column.getName() + " " + column.getTypeName() + (column.isRequired() ? " NOT NULL" : ""));
                }
            }
        }
    }

    private static void printTree(List<? extends GenericSchema> databases, String indent) {
        for (GenericSchema database : databases) {
            System.out.println(indent + database.getName());
            if (database instanceof TeradataDatabase teradataDatabase && teradataDatabase.getCatalogList() != null) {
                printTree(teradataDatabase.getCatalogList(), indent + "  ");
            }
        }
    }
}
