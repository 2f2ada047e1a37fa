/*
 * Runs the command-line tool in a separate JVM and checks its combined output and its exit code.
 * Vendor functions print data source class names and property names or values. create_dr and
 * create_ds write entries into a secure store made of a properties file and a key file in a
 * temporary folder, and a lookup in this JVM reads them back. Every error case exits with 1, and a
 * last test binds an entry that has no properties.
 */
package com.sap.sql.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tool OpenSQLConnectInfo, run as its own process: its output and exit code.
 */
public class OpenSQLConnectInfoTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String output;

    private int run(String... args) throws Exception {
        // The java binary of the running runtime and its class path, so the child loads the same
        // classes.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), OpenSQLConnectInfo.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into the output; the stream is drained before waitFor so a full
        // pipe cannot stall the child.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        // Decoded with the platform default charset.
        output = out.toString();
        return p.waitFor();
    }

    @Test
    public void vendorInformation() throws Exception {
        // Arguments are the function, the vendor and the type.
        assertEquals(0, run("classname", "oracle", "pool"));
        assertEquals("oracle.jdbc.pool.OracleConnectionPoolDataSource", output.trim());
        assertEquals(0, run("propnames", "sapdb", "standard", "com.sap.dbtech.jdbc.DriverSapDB"));
        // propnames prints quoted property names, propvalues pairs in the form name:"value".
        assertTrue(output, output.contains("\"ServerName\""));
        assertEquals(0, run("propvalues", "oracle", "pool", "oracle.jdbc.pool.OracleConnectionPoolDataSource"));
        assertTrue(output, output.contains("DriverType:\"thin\""));
        assertEquals(0, run("classname", "sybase", "standard"));
        assertEquals("com.sybase.jdbc3.jdbc.SybDataSource", output.trim());
    }

    @Test
    public void createdEntriesAreReadBack() throws Exception {
        File data = dir.newFile("SecStore.properties");
        File key = dir.newFile("SecStore.key");
        // The SID JDB and the two store files come after name, driver, URL, user and password; the
        // same SID and files are set for the lookup below.
        assertEquals(0, run("create_dr", "jdbc/pool/JDB", "org.apache.derby.jdbc.ClientDriver",
            "jdbc:derby://localhost:1527/db;create=true", "app", "secret", "JDB", data.getPath(), key.getPath()));
        // Trailing name=value pairs become data source properties, such as databaseName=db read
        // back below.
        assertEquals(0, run("create_ds", "jdbc/pool/DS", "org.apache.derby.jdbc.ClientConnectionPoolDataSource",
            "JDB", data.getPath(), key.getPath(), "serverName=localhost", "databaseName=db"));

        // Points this JVM's secure store at the files the child wrote, so lookup finds both
        // entries.
        com.sap.security.core.server.secstorefs.SecStoreFS.setSID("JDB");
        com.sap.security.core.server.secstorefs.SecStoreFS.setDefaultFilenames(data.getPath(), key.getPath());
        OpenSQLConnectInfo driver = new OpenSQLConnectInfo("jdbc/pool/JDB");
        driver.lookup();
        // The driver entry stores its URL and password as the properties Url and Password.
        assertEquals(OpenSQLConnectInfo.DS_TYPE_DRIVER, driver.getDataSourceType());
        assertEquals("jdbc:derby://localhost:1527/db;create=true", driver.getDataSourceProperties().getProperty("Url"));
        assertEquals("secret", driver.getDataSourceProperties().getProperty("Password"));
        OpenSQLConnectInfo ds = new OpenSQLConnectInfo("jdbc/pool/DS");
        ds.lookup();
        assertEquals("org.apache.derby.jdbc.ClientConnectionPoolDataSource", ds.getDataSourceClassName());
        assertEquals("db", ds.getDataSourceProperties().getProperty("databaseName"));
    }

    @Test
    public void errorsExitWithOne() throws Exception {
        // a vendor without DataSourceInfo, a bad type, an unknown function, a second entry of a name
        assertEquals(1, run("classname", "mysql", "pool"));
        assertEquals(1, run("classname", "oracle", "cluster"));
        assertEquals(1, run("drop_ds"));
        File data = dir.newFile("SecStore.properties");
        File key = dir.newFile("SecStore.key");
        String[] create = { "create_dr", "jdbc/pool/JDB", "d", "u", "app", "app", "JDB", data.getPath(), key.getPath() };
        assertEquals(0, run(create));
        // Creating the same name a second time fails.
        assertEquals(1, run(create));
        // no store there
        assertEquals(1, run("create_dr", "n", "d", "u", "app", "app", "JDB", data.getPath() + ".missing", key.getPath()));
    }

    @Test
    public void bindWithoutPropertiesIsReported() throws Exception {
        // Only the class name is set, so bind throws an SQLException with this message.
        OpenSQLConnectInfo info = new OpenSQLConnectInfo("jdbc/pool/DS");
        info.setDataSourceClassName("org.apache.derby.jdbc.ClientConnectionPoolDataSource");
        try {
            info.bind();
            fail();
        } catch (SQLException e) {
            assertEquals("Data source properties not set", e.getMessage());
        }
    }
}
