package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTableData;
import com.sap.sql.connect.JTSConnectionPool;
import com.sap.sql.connect.JTSDataSource;
import com.sap.sql.connect.JTSDataSourceImpl;
import com.sap.sql.jts.JTSManager;
import com.sap.sql.testutil.JavaDbServer;
import com.sap.sql.testutil.MapCatalogReader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.derby.jdbc.ClientDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JTS data sources hand out connections whose statements the JTS manages (JTSManager,
 * JTSStatementInfo, JTSStatement). In the kernel their physical connections come from the DBSL
 * and their catalog is the nametab; here a Java DB data source takes the DBSL's place and the
 * nametab's table descriptors are built in memory. Only what needs no kernel runs: statements on
 * unbuffered tables, which the JTS passes to the database connection, and the rules that decide
 * between RSQL and the database connection.
 */
public class JtsConnectionTest {

    /**
     * Set in setUp. JavaDbJTSDataSource reads it in its constructor, so data sources can only be
     * built after setUp has run.
     */
    private static ClientDataSource javaDb;

    /** The nametab of the kernel: table descriptors as the native reader would deliver them. */
    private static final CatalogReader NAMETAB = new MapCatalogReader() {
        {
            // Java table, not buffered
            table("JTS_NUM", 'T', 'T', ' ', true);
            // ABAP table, pool table, structure
            table("JTS_ABAP", 'T', 'T', ' ', false);
            table("JTS_POOL", 'P', 'P', ' ', true);
            table("JTS_STRUCT", 'T', 'J', ' ', true);
        }

        // Three columns K, S and D, matching the Java DB tables of setUp. The descriptor is made
        // immutable before it goes into the map.
        private void table(String name, char type, char form, char buffering, boolean javaTable) {
            try {
                NametabTableData t = new NametabTableData(null, name, type, form, 3, 1, 0, 0, buffering, javaTable,
                        false, true, 16, false, null);
                new NametabColumnData(t, "K", 1, 1, 172, 4, 4, 0, 1, 0, 0, false); // INT4
                new NametabColumnData(t, "S", 2, 0, 168, 2, 2, 4, 2, 0, 0, false); // INT2
                new NametabColumnData(t, "D", 3, 0, 136, 8, 8, 8, 3, 0, 0, false); // FLTP
                t.setImmutable();
                tables.put(name, t);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean isLogicalCatalogReader() {
            return true;
        }
    };

    /**
     * The JTS data source of a JNDI name, its pool connected to Java DB instead of the DBSL.
     */
    static class JavaDbJTSDataSource extends JTSDataSourceImpl {
        /**
         * A JNDI name under jdbc/unshareable/ gives an unshareable pool. Only jdbc/DEFAULT is
         * flagged as the default connection to the factory.
         */
        JavaDbJTSDataSource(String jndiName) throws SQLException {
            super(jndiName);
            boolean shareable = !jndiName.startsWith("jdbc/unshareable/");
            // Must come before the factory is built, because the factory is handed the properties
            // at construction.
            osqlProps.setProperty("opensql.unsupported.database", "JAVADB");
            // Replaces the pool set up by super with one whose physical connections come from Java
            // DB.
            connectionPool = JTSConnectionPool.newInstance(shareable, new JTSPooledConnectionFactory(javaDb,
                    jndiName.equals("jdbc/DEFAULT"), shareable, osqlProps.getProperties()));
        }

        /**
         * Sets the nametab on the pooled connection of every handle handed out. With a shareable
         * pool, that is the same pooled connection each time.
         */
        public Connection getConnection() throws SQLException {
            Connection con = super.getConnection();
            ((CommonPooledConnection) ((CommonConnectionImpl) con).getExtendedPooledConnection()).setCatalogReader(NAMETAB);
            return con;
        }

        void close() throws SQLException {
            connectionPool.close();
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // the start of the JTS
        JTSDataSource.getDataSource("jdbc/unshareable/OWN");
        javaDb = new ClientDataSource();
        javaDb.setServerName("localhost");
        javaDb.setPortNumber(JavaDbServer.port());
        javaDb.setDatabaseName("jts");
        // Creates the database on first connect if it does not exist.
        javaDb.setCreateDatabase("create");
        javaDb.setUser("app");
        javaDb.setPassword("app");
        try (Connection con = javaDb.getConnection(); Statement st = con.createStatement()) {
            for (String table : new String[] { "JTS_NUM", "JTS_ABAP", "JTS_POOL" }) {
                JavaDbServer.executeQuietly(con, "DROP TABLE " + table);
                // K, S and D match the nametab's INT4, INT2 and FLTP columns. JTS_STRUCT gets no
                // table, because its statements are refused before anything runs.
                st.execute("CREATE TABLE " + table + " (K INT NOT NULL PRIMARY KEY, S SMALLINT NOT NULL, D DOUBLE NOT NULL)");
            }
        }
    }

    @Test
    public void statementsOfTheDefaultConnection() throws Exception {
        JTSDataSourceImpl ds = new JavaDbJTSDataSource("jdbc/DEFAULT");
        Connection con = ds.getConnection();
        assertTrue(con instanceof JTSCommonConnectionHdl);
        assertTrue(((CommonPooledConnection) ((CommonConnectionImpl) con).getExtendedPooledConnection()).getStatementManager() instanceof JTSManager);
        Statement st = con.createStatement();
        assertEquals(1, st.executeUpdate("INSERT INTO JTS_NUM (K, S, D) VALUES (1, 10, 1.5)"));
        PreparedStatement ins = con.prepareStatement("INSERT INTO JTS_NUM (K, S, D) VALUES (?, ?, ?)");
        ins.setInt(1, 2);
        ins.setShort(2, (short) 20);
        ins.setDouble(3, 2.5);
        assertEquals(1, ins.executeUpdate());
        assertEquals(1, st.executeUpdate("UPDATE JTS_NUM SET S = 21 WHERE K = 2"));
        // JTS connections never commit on their own. Committing here keeps the two rows, so the
        // rollback below undoes only the delete.
        con.commit();

        PreparedStatement sel = con.prepareStatement("SELECT K, S FROM JTS_NUM WHERE K >= ? ORDER BY K");
        sel.setInt(1, 1);
        // K >= 1 yields row 1, then row 2 with S already updated from 20 to 21.
        ResultSet prs = sel.executeQuery();
        assertTrue(prs.next());
        assertEquals(1, prs.getInt(1));
        assertTrue(prs.next());
        assertEquals(21, prs.getShort(2));
        assertFalse(prs.next());

        // D is 1.5 and 2.5, so both rows pass D > 1.
        ResultSet rs = st.executeQuery("SELECT K, S, D FROM JTS_NUM WHERE D > 1 ORDER BY K");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals(10, rs.getShort("S"));
        assertTrue(rs.next());
        assertEquals(21, rs.getShort(2));
        assertEquals(2.5, rs.getDouble(3), 0);
        assertFalse(rs.next());

        PreparedStatement del = con.prepareStatement("DELETE FROM JTS_NUM WHERE K = ?");
        del.setInt(1, 1);
        assertEquals(1, del.executeUpdate());
        con.rollback();
        // A separate Java DB connection, outside the JTS, that counts the rows in the table.
        try (Connection plain = javaDb.getConnection(); Statement check = plain.createStatement()) {
            ResultSet count = check.executeQuery("SELECT COUNT(*) FROM JTS_NUM");
            count.next();
            assertEquals("the delete was rolled back", 2, count.getInt(1));
        }
        // Leaves JTS_NUM empty for the other tests of the class.
        st.executeUpdate("DELETE FROM JTS_NUM");
        con.commit();
        con.close();
    }

    @Test
    public void connectionsOfTheJtsPools() throws Exception {
        // a shareable data source: every handle works on the one pooled connection
        JTSDataSourceImpl shared = new JavaDbJTSDataSource("jdbc/SHARED");
        Connection a = shared.getConnection();
        Connection b = shared.getConnection();
        // Both handles of the shareable source share one pooled connection. Closing a therefore
        // leaves b usable.
        assertSame(((CommonConnectionImpl) a).getExtendedPooledConnection(), ((CommonConnectionImpl) b).getExtendedPooledConnection());
        a.close();
        b.createStatement().executeQuery("SELECT K FROM JTS_NUM").close();
        // closing the pool closes every handle still open on the pooled connection
        Connection c2 = shared.getConnection();
        b.commit();
        ((JavaDbJTSDataSource) shared).close();
        assertTrue(b.isClosed());
        assertTrue(c2.isClosed());

        // unshareable: a closed connection's pooled connection is reused by the next one
        JavaDbJTSDataSource own = new JavaDbJTSDataSource("jdbc/unshareable/OWN");
        Connection c = own.getConnection();
        Object pooled = ((CommonConnectionImpl) c).getExtendedPooledConnection();
        Connection d = own.getConnection();
        // With an unshareable source, every open handle has a pooled connection of its own.
        assertFalse(pooled == ((CommonConnectionImpl) d).getExtendedPooledConnection());
        c.close();
        Connection e = own.getConnection();
        assertSame(pooled, ((CommonConnectionImpl) e).getExtendedPooledConnection());

        // JTS connections never commit on their own
        assertFalse(e.getAutoCommit());
        try {
            // Refused with an unchecked exception, not an SQLException.
            e.setAutoCommit(true);
            fail("auto commit switched on");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            e.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            fail("isolation level accepted");
        } catch (SQLException expected) {
            // The message carries the refused level as a number, here
            // Connection.TRANSACTION_SERIALIZABLE, which is 8.
            assertTrue(expected.getMessage(), expected.getMessage().contains(String.valueOf(Connection.TRANSACTION_SERIALIZABLE)));
        }

        // closing the pool closes its pooled connections and the handles still held
        own.close();
        assertTrue(d.isClosed());
    }

    /**
     * Statements the JTS can run neither through RSQL nor through the database connection are
     * refused before anything is executed.
     */
    @Test
    public void statementsTheJtsRefuses() throws Exception {
        // Only jdbc/DEFAULT is the default connection. The second source counts as a secondary
        // connection.
        Connection con = new JavaDbJTSDataSource("jdbc/DEFAULT").getConnection();
        Connection secondary = new JavaDbJTSDataSource("jdbc/SECONDARY").getConnection();
        assertRefused(con, "SELECT K FROM JTS_STRUCT", "Structures are not supported");
        assertRefused(con, "DELETE FROM JTS_ABAP WHERE K = 1", "Modification of ABAP tables is not permitted");
        // pool tables are read through RSQL only, which knows no joins and no secondary connections
        assertRefused(con, "SELECT K FROM JTS_POOL UNION SELECT K FROM JTS_NUM", "UNION or JOIN");
        assertRefused(con, "SELECT DISTINCT S FROM JTS_POOL", "GROUP BY, HAVING or DISTINCT");
        assertRefused(secondary, "SELECT K FROM JTS_POOL", "secondary connection");
        // the ABAP table can be read
        con.createStatement().executeQuery("SELECT K FROM JTS_ABAP").close();
    }

    /**
     * fail throws an AssertionError, which passes this catch, so a statement that executes fails
     * the test with its text. A refusal must name the reason.
     */
    private static void assertRefused(Connection con, String sql, String reason) {
        try {
            con.createStatement().execute(sql);
            fail(sql);
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(reason));
        }
    }
}
