/*
 * Exercises the table buffer over TBUF. Queries through an Open SQL connection are answered from
 * the buffer, so a row changed behind it by changeBehind stays hidden until a write through that
 * connection makes the buffer load the table again. setUp creates the tables and a data source
 * again before every test. The tests cover how a single-record write and other writes refresh the
 * buffer, and which query shapes are answered from the buffer rather than the database. A last
 * test checks that a load leaves no object in the LOADING status when the table lacks a column of
 * the catalog.
 */
package com.sap.sql.tablebuffer;

import static com.sap.sql.tablebuffer.BufferedTables.changeBehind;
import static com.sap.sql.tablebuffer.BufferedTables.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.sap.sql.buffer.Buffer;
import com.sap.sql.buffer.monitor.BufferMonitorObjectInfo;
import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.testutil.JavaDbServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

/**
 * Reads of TBUF served by the table buffer show a row changed behind it (plain JDBC) only once a
 * write through the Open SQL connection made the buffer load the table again.
 */
public class TableBufferTest {

    /**
     * Database name given both to BufferedTables and to the plain JDBC connections, so both sides
     * work on the same tables.
     */
    private static final String DB = "tablebuffer";

    private OpenSQLDataSource ds;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the same TBUF rows, for example key 1,1
        // with a and key 1,2 with b, as the first reads show.
        BufferedTables.create(DB);
        ds = BufferedTables.dataSource(DB, OpenSQLDataSource.CONN_TYPE_OPEN_SQL);
    }

    @Test
    public void readsComeFromTheBufferUntilAWriteInvalidatesIt() throws Exception {
        try (Connection con = ds.getConnection()) {
            PreparedStatement single = con.prepareStatement("SELECT VAL FROM TBUF WHERE K1 = ? AND K2 = ?");
            PreparedStatement generic = con.prepareStatement("SELECT K2, VAL FROM TBUF WHERE K1 = ?");
            // These first reads fill the buffer. rows appends each row's columns and ends each row
            // with a comma, so 1a,2b, is two rows.
            assertEquals("b,", rows(single, 1, 2));
            assertEquals("1a,2b,", rows(generic, 1));

            changeBehind(DB, 1, 2, "x");
            // After the change behind the buffer, both the single-record read and the generic-key
            // read still return b, which shows they are served from the buffer.
            assertEquals("b,", rows(single, 1, 2));
            assertEquals("1a,2b,", rows(generic, 1));
            // TPLAIN is changed the same way but is read fresh afterwards, so only TBUF hides such
            // changes.
            try (Connection plain = JavaDbServer.connect(DB); Statement st = plain.createStatement()) {
                st.executeUpdate("UPDATE TPLAIN SET VAL = 'q'");
            }
            assertEquals("q,", rows(con, "SELECT VAL FROM TPLAIN WHERE ID = 1"));

            // a single-record write goes into the buffered row
            PreparedStatement update = con.prepareStatement("UPDATE TBUF SET VAL = ? WHERE K1 = ? AND K2 = ?");
            update.setString(1, "y");
            update.setInt(2, 1);
            update.setInt(3, 1);
            assertEquals(1, update.executeUpdate());
            // Row 1,2 still shows b, not the x written behind, so the single-record update went
            // into the buffered row without a reload.
            assertEquals("1y,2b,", rows(generic, 1));

            // any other write makes the buffer load the table again
            try (Statement st = con.createStatement()) {
                // A write by K1 alone is not a single-record write. After it the buffer loads the
                // table again and shows the earlier x as well as the new z.
                assertEquals(1, st.executeUpdate("UPDATE TBUF SET VAL = 'z' WHERE K1 = 2"));
            }
            assertEquals("1y,2x,", rows(generic, 1));
            assertEquals("z,", rows(single, 2, 1));
        }
    }

    @Test
    public void queriesOutsideTheBufferRulesGoToTheDatabase() throws Exception {
        try (Connection con = ds.getConnection()) {
            // Fills the buffer before the change behind it. The buffered queries below still
            // return b, while those sent to the database show x.
            assertEquals("1a,2b,", rows(con, "SELECT K2, VAL FROM TBUF WHERE K1 = 1"));
            changeBehind(DB, 1, 2, "x");
            // buffered: generic key given, simple predicates, key order
            assertEquals("1a,2b,", rows(con, "SELECT K2, VAL FROM TBUF WHERE K1 = 1"));
            assertEquals("11a,12b,", rows(con, "SELECT K1, K2, VAL FROM TBUF WHERE K1 = 1 ORDER BY K1, K2"));
            assertEquals("b,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 BETWEEN 2 AND 3"));
            // BETWEEN 2 AND 2.5 matches only K2 = 2 and is still answered from the buffer.
            assertEquals("b,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 BETWEEN 2 AND 2.5"));
            assertEquals("a,b,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND (K2 = 2 OR VAL = 'a')"));
            // not buffered
            assertEquals("1x,", rows(con, "SELECT K1, VAL FROM TBUF WHERE K2 = 2"));
            // Descending order, DISTINCT, GROUP BY, an expression in the select list and a
            // subquery each send the query to the database, as the x in their results shows.
            assertEquals("2x,1a,", rows(con, "SELECT K2, VAL FROM TBUF WHERE K1 = 1 ORDER BY K2 DESC"));
            assertEquals("a,x,", rows(con, "SELECT DISTINCT VAL FROM TBUF WHERE K1 = 1"));
            assertEquals("a,x,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 GROUP BY VAL"));
            assertEquals("2a,3x,", rows(con, "SELECT K1 + K2, VAL FROM TBUF WHERE K1 = 1"));
            assertEquals("x,", rows(con, "SELECT VAL FROM TBUF WHERE K1 = 1 AND K2 IN (SELECT K2 FROM TBUF WHERE VAL = 'x')"));
        }
    }

    @Test
    public void aLoadMissingACatalogColumnLeavesNoObjectLoading() throws Exception {
        try (Connection plain = JavaDbServer.connect(DB); Statement st = plain.createStatement()) {
            // Dropping VAL through plain JDBC leaves TBUF without a column the catalog still
            // lists.
            st.execute("ALTER TABLE TBUF DROP COLUMN VAL");
        }
        try (Connection con = ds.getConnection()) {
            // The query still returns both K2 values. Afterwards every object entry for TBUF, in
            // every buffer the factory lists, must have a status other than LOADING.
            assertEquals("1,2,", rows(con, "SELECT K2 FROM TBUF WHERE K1 = 1"));
            for (Buffer buffer : BufferManagerFactory.getBuffers()) {
                for (Object info : buffer.listObjects("TBUF")) {
                    assertNotEquals("LOADING", ((BufferMonitorObjectInfo) info).getStatus());
                }
            }
        }
    }
}
