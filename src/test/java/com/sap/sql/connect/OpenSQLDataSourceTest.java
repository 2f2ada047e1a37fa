/*
 * Drives OpenSQLDataSource and the direct pooled-connection classes against a Java DB network
 * server. Class setup recreates the DS_T table once, and each test then builds its own data source
 * from the client driver, the URL and the app credentials before opening connections of type 2 or
 * 3. The tests cover running statements on both connection types, pooled and XA connections, the
 * connection pool's limit and wait, the statement pool's capacity and its close, and closed-state
 * reporting. They also cover listener notification on errors, failing setups, and a SAPDataSource
 * that wraps a DriverDataSource.
 */
package com.sap.sql.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.jdbc.direct.DirectPooledConnection;
import com.sap.sql.jdbc.internal.DriverDataSource;
import com.sap.sql.jdbc.internal.SAPDataSource;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.setup.SetupManager;
import com.sap.sql.testutil.JavaDbServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stand-alone data sources on Java DB: native SQL (type 2) and vendor SQL (type 3) connections, the
 * connection pool's rules and the statement pool.
 */
public class OpenSQLDataSourceTest {

    /**
     * Client driver class, also used by the wrapped DriverDataSource and by the bad-URL test.
     */
    private static final String DRIVER = "org.apache.derby.jdbc.ClientDriver";

    @BeforeClass
    public static void javaDb() throws Exception {
        // Java DB is not among the supported databases; the porting layer reads this list
        System.setProperty("opensql.unsupported.database", "JAVADB");
        Connection con = JavaDbServer.connect("dstest");
        // Dropping before creating lets setup run again over a database left by an earlier run, so
        // the inserted IDs 12 and 13 start from an empty table.
        JavaDbServer.executeQuietly(con, "DROP TABLE DS_T");
        con.createStatement().executeUpdate("CREATE TABLE DS_T (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))");
        con.close();
    }

    /**
     * Each call returns a new data source, so pool settings made by one test don't carry over to
     * another.
     */
    private static OpenSQLDataSource dataSource(int connectionType) throws Exception {
        OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
        ds.setDriverProperties(DRIVER, JavaDbServer.url("dstest"), "app", "app");
        ds.setConnectionType(connectionType);
        return ds;
    }

    @Test
    public void nativeAndVendorConnectionsRunStatements() throws Exception {
        // Each type inserts its own row with ID 10 + type (12, then 13), so the two passes never
        // clash on the primary key, and each select reads back only the row just written.
        for (int type = 2; type <= 3; type++) {
            Connection con = dataSource(type).getConnection();
            try {
                PreparedStatement ins = con.prepareStatement("INSERT INTO DS_T (ID, NAME) VALUES (?, ?)");
                ins.setInt(1, 10 + type);
                ins.setString(2, "type " + type);
                assertEquals(1, ins.executeUpdate());
                ins.close();
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery("SELECT NAME FROM DS_T WHERE ID = " + (10 + type));
                assertTrue(rs.next());
                assertEquals("type " + type, rs.getString(1));
                rs.close();
                st.close();
            } finally {
                con.close();
            }
        }
    }

    @Test
    public void pooledAndXAConnectionsOfANativeDataSource() throws Exception {
        OpenSQLDataSource ds = dataSource(2);
        PooledConnection pc = ds.getPooledConnection();
        Connection con = pc.getConnection();
        assertTrue(con.createStatement().executeQuery("VALUES 1").next());
        // The logical connection is closed before its PooledConnection, so the physical connection
        // is released last.
        con.close();
        pc.close();

        // The XA source is configured through bean properties on the XA data-source class instead
        // of a driver URL; serverName, portNumber and databaseName point at the same server and
        // database as the driver URL.
        OpenSQLDataSource xads = OpenSQLDataSource.newInstance();
        Properties props = new Properties();
        props.setProperty("serverName", "localhost");
        props.setProperty("portNumber", String.valueOf(JavaDbServer.port()));
        props.setProperty("databaseName", "dstest");
        props.setProperty("user", "app");
        props.setProperty("password", "app");
        xads.setDataSourceProperties("org.apache.derby.jdbc.ClientXADataSource", props);
        xads.setConnectionType(2);
        XAConnection xa = xads.getXAConnection();
        assertNotNull(xa.getXAResource());
        xa.close();
    }

    @Test
    public void poolLimitAndWaitTime() throws Exception {
        OpenSQLDataSource ds = dataSource(2);
        // one connection at most, a request waits one second for it
        ds.openConnectionPool(1, 1, 1, 600, 150);
        try {
            Connection first = ds.getConnection();
            long start = System.currentTimeMillis();
            try {
                ds.getConnection();
                fail("a second connection beyond the limit");
            } catch (SQLException e) {
                // The failing request must have waited at least 900 ms, a margin below the
                // one-second wait so that timer granularity doesn't fail the test.
                assertTrue(System.currentTimeMillis() - start >= 900);
            }
            first.close();
            // the connection given back is handed out again
            Connection again = ds.getConnection();
            assertTrue(again.createStatement().executeQuery("VALUES 1").next());
            again.close();
        } finally {
            // Closing the pool in finally stops a failed assertion from leaving a pooled
            // connection open.
            ds.closeConnectionPool();
        }
    }

    @Test
    public void statementPoolKeepsClosedStatementsUpToItsCapacity() throws Exception {
        Properties props = new Properties();
        // Limits the statement pool to one statement; statementClosedAfterItsPoolIsClosed uses the
        // same key.
        props.setProperty("com.sap.sql.jdbc.stmtpool.capacity", "1");
        DirectPooledConnection pc = DirectConnectionFactory.createDirectPooledConnection(JavaDbServer.connect("dstest"), props);
        StatementPool pool = pc.getStatementPool();
        Connection con = pc.getConnection();
        // After a prepared statement is closed, lookup finds it under its SQL text.
        con.prepareStatement("SELECT ID FROM DS_T").close();
        assertNotNull(pool.lookup("SELECT ID FROM DS_T"));
        con.prepareStatement("SELECT NAME FROM DS_T").close();
        // capacity 1: the newer statement took the place of the older one
        assertNull(pool.lookup("SELECT ID FROM DS_T"));
        con.close();
        pc.close();
    }

    @Test
    public void closedHandlesOfANativeConnectionReportClosed() throws Exception {
        // Each handle is checked right after its own close while the connection is still open, so
        // isClosed reports the handle's state and not the connection's.
        Connection con = dataSource(2).getConnection();
        try {
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("VALUES 1");
            rs.close();
            assertTrue(rs.isClosed());
            st.close();
            assertTrue(st.isClosed());
            PreparedStatement ps = con.prepareStatement("VALUES 1");
            ps.close();
            assertTrue(ps.isClosed());
        } finally {
            con.close();
        }
    }

    @Test
    public void getResultSetGivesTheResultOfTheLastExecute() throws Exception {
        Connection con = dataSource(2).getConnection();
        try {
            Statement st = con.createStatement();
            // The first query's result is left open; the second execute replaces it, so
            // getResultSet has to return the new result, which reads 2 rather than 1.
            st.executeQuery("VALUES 1").next();
            assertTrue(st.execute("VALUES 2", Statement.NO_GENERATED_KEYS));
            ResultSet rs = st.getResultSet();
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            st.close();
        } finally {
            con.close();
        }
    }

    @Test
    public void statementClosedAfterItsPoolIsClosed() throws Exception {
        Properties props = new Properties();
        props.setProperty("com.sap.sql.jdbc.stmtpool.capacity", "1");
        Connection vendor = JavaDbServer.connect("dstest");
        DirectPooledConnection pc = DirectConnectionFactory.createDirectPooledConnection(vendor, props);
        Connection con = pc.getConnection();
        // Preparing and closing the statement leaves it in the pool, so the next prepare of the
        // same text takes it back out.
        con.prepareStatement("SELECT ID FROM DS_T").close();
        // taken from the pool this time
        PreparedStatement ps = con.prepareStatement("SELECT ID FROM DS_T");
        // The pool is closed while ps is still in use, and the later ps.close must still succeed
        // and mark the statement closed.
        pc.getStatementPool().close();
        ps.close();
        assertTrue(ps.isClosed());
        con.close();
        vendor.close();
    }

    @Test
    public void errorReportedAgainWhileListenersAreNotifiedIsNotNotifiedAgain() throws Exception {
        DirectPooledConnection pc = DirectConnectionFactory.createDirectPooledConnection(JavaDbServer.connect("dstest"), new Properties());
        // A one-element array lets the anonymous listener increment a count held by the enclosing
        // method.
        int[] notified = new int[1];
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                notified[0]++;
                // The listener reports the same error twice while it is itself being notified; the
                // count of 1 asserted below shows these nested reports start no further round of
                // notification.
                pc.connectionErrorOccurred(event);
                pc.connectionErrorOccurred(event);
            }
        });
        pc.connectionErrorOccurred(new ConnectionEvent(pc, new SQLException("lost")));
        assertEquals(1, notified[0]);
        pc.close();
    }

    @Test
    public void badUrlAndMissingDriverFail() throws Exception {
        OpenSQLDataSource ds = OpenSQLDataSource.newInstance();
        // The host and port are those of the running server, so only the database name is missing.
        ds.setDriverProperties(DRIVER, "jdbc:derby://localhost:" + JavaDbServer.port() + "/nosuchdb", "app", "app");
        ds.setConnectionType(2);
        try {
            ds.getConnection();
            fail("connected to a database that isn't there");
        } catch (SQLException e) {
            // the driver's error
        }
        OpenSQLDataSource noDriver = OpenSQLDataSource.newInstance();
        try {
            // Both setDriverProperties and getConnection sit in the try, so a SQLException from
            // either passes, as long as its message names the driver class.
            noDriver.setDriverProperties("org.example.NoSuchDriver", "jdbc:none:x", "app", "app");
            noDriver.setConnectionType(2);
            noDriver.getConnection();
            fail("connected without a driver");
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("org.example.NoSuchDriver"));
        }
    }

    @Test
    public void nativeConnectionOfAWrappedDriverDataSource() throws Exception {
        SetupManager.setupAll(); // the layer's start in this VM
        Connection con = new SAPDataSource(new DriverDataSource(DRIVER, JavaDbServer.url("dstest"), "app", "app"),
            SAPDataSource.TYPE_NATIVESQL).getConnection();
        assertTrue(con.createStatement().executeQuery("VALUES 1").next());
        con.close();
    }
}
