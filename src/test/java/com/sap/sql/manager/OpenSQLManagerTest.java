/*
 * Starts the manager the way a host would, then checks the installed services, the system data
 * source and data source management against the shared Java DB server. The class setup runs first.
 * It creates empty secure store files in a temporary folder, binds the connection info of the
 * system data source, sets the system properties the start reads and calls init once. Every test
 * then uses that one manager, and the class teardown shuts it down. The data source test closes
 * the data source it creates, so the manager holds only the system data source again afterwards.
 */
package com.sap.sql.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.security.core.server.secstorefs.SecStoreFS;
import com.sap.sql.connect.OpenSQLConnectInfo;
import com.sap.sql.connect.datasource.DBDataSource;
import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.datasource.DSDescriptorImpl;
import com.sap.sql.services.OpenSQLPublicServices;
import com.sap.sql.services.OpenSQLServices;
import com.sap.sql.services.OpenSQLServicesStarter;
import com.sap.sql.testutil.JavaDbServer;
import com.sap.sql.trace.SQLTrace;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start of the layer as the host does it: the secure store entry of the system data source,
 * OpenSQLManager.init, the system data source on Java DB, data source management and shutdown.
 */
public class OpenSQLManagerTest {

    /**
     * A class rule, so one folder serves as the global directory for the whole class and lives
     * until after the teardown.
     */
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Set once in init and shared by every test.
     */
    private static OpenSQLManager manager;

    @BeforeClass
    public static void init() throws Exception {
        // The secure store files lie under security/data of the temporary root and start out
        // empty.
        File data = new File(dir.getRoot(), "security/data/SecStore.properties");
        File key = new File(dir.getRoot(), "security/data/SecStore.key");
        // The folders come first, because createNewFile throws an IOException when the parent
        // folder is missing.
        data.getParentFile().mkdirs();
        data.createNewFile();
        key.createNewFile();
        // The SID matches SAPSYSTEMNAME below, and the system data source name asserted later
        // contains it.
        SecStoreFS.setSID("JDB");
        SecStoreFS.setDefaultFilenames(data.getPath(), key.getPath());
        // The connection info of the system data source: the Derby network client driver on the
        // database mgrtest of the shared server, with user and password app.
        OpenSQLConnectInfo info = new OpenSQLConnectInfo("org.apache.derby.jdbc.ClientDriver",
            JavaDbServer.url("mgrtest"), "app", "app");
        info.setDataSourceName("jdbc/pool/JDB");
        // Bound before init is called, so it is in place when the manager starts.
        info.bind();
        System.setProperty("SAPSYSTEMNAME", "JDB");
        // The global directory is the temporary root, the folder that holds the secure store
        // files.
        System.setProperty("sys.global.dir", dir.getRoot().getPath());
        System.setProperty("opensql.unsupported.database", "JAVADB");
        manager = OpenSQLManager.getInstance();
        manager.init(new Properties(), 1);
    }

    @AfterClass
    public static void shutdown() throws Exception {
        manager.shutdown();
    }

    @Test
    public void startInstallsTheServices() {
        // OpenSQLPublicServices' static block runs SetupManager.setupAll; the starter finds it done
        OpenSQLServicesStarter.startup();
        assertTrue(OpenSQLServices.isSQLKeyword("SELECT"));
        assertNotNull(SQLTrace.getStatus());
    }

    @Test
    public void systemDataSourceRunsNativeStatements() throws Exception {
        // The system data source comes from init, so no descriptor is built here.
        DBDataSource ds = manager.getSystemDataSource();
        assertEquals("SAPJDBDB", ds.getDataSourceDescriptor().getDataSourceName());
        Connection con = ds.getConnection();
        try {
            Statement st = OpenSQLPublicServices.createNativeStatement(con);
            // VALUES 42 is Java DB syntax, run through a native statement.
            ResultSet rs = st.executeQuery("VALUES 42");
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
            st.close();
        } finally {
            con.close();
        }
        // The report doubles as the assertion message, so a failure prints it in full.
        assertTrue(manager.getInfoReport(), manager.getInfoReport().contains("SAPJDBDB"));
    }

    @Test
    public void dataSourcesAreCreatedUpdatedAndClosed() throws Exception {
        // A pooled data source named EXTRA on the same database. The second pool argument is the
        // maximum number of connections: 2 here and 5 after the update.
        DSDescriptor desc = new DSDescriptorImpl().setDataSourceInfo("EXTRA", "extra data source", 2)
            .setConnectionInfo("org.apache.derby.jdbc.ClientDriver", JavaDbServer.url("mgrtest"), "app", "app", null)
            .setConnectionPoolInfo(true, 2, 0, 1, 600, 150);
        ClassLoader loader = getClass().getClassLoader();
        DBDataSource ds = manager.createDataSource(desc, loader, loader);
        assertSame(ds, manager.getDataSource("EXTRA"));
        Connection con = ds.getConnection();
        assertTrue(con.createStatement().executeQuery("VALUES 1").next());
        con.close();
        assertTrue(manager.getInfoReport(), manager.getInfoReport().contains("EXTRA"));

        // A copy of the descriptor with that maximum raised from 2 to 5, and the updated data
        // source reports 5.
        DBDataSource updated = manager.updateDataSource(new DSDescriptorImpl(desc).setConnectionPoolInfo(true, 5, 0, 1, 600, 150));
        assertEquals(5, updated.getDataSourceDescriptor().getMaxConnections());
        // Closing removes EXTRA from the manager, so the lookup returns null afterwards.
        manager.closeDataSource("EXTRA");
        assertNull(manager.getDataSource("EXTRA"));
    }
}
