/*
 * Runs type-1 connections over the checked database, which CheckedTables sets up once, through
 * inserts, updates, selects, deletes, batches and LOB reads. It also checks that statements and
 * host-variable values that don't fit the catalog are refused with a SQLException naming the
 * problem. Every EMPLOYEE row is deleted after each test, so each test starts from an empty table.
 * One test builds a SelectAsteriskInterResultSet directly over a plain database connection to
 * check its column mapping without the checking layer.
 */
package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.connect.OpenSQLDataSource;
import com.sap.sql.testutil.JavaDbServer;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Open SQL connections (type 1) on Java DB: each statement is parsed and checked against the XML
 * catalog before it runs; host variables are bound through jdbc.common.dispatch.
 */
public class CheckedConnectionTest {

    /**
     * Shared by all tests; assigned once in setUp, before any test runs.
     */
    private static OpenSQLDataSource ds;

    @BeforeClass
    public static void setUp() throws Exception {
        CheckedTables.create("checked");
        ds = CheckedTables.dataSource("checked");
    }

    @After
    public void emptyTable() throws Exception {
        // Clearing the table after each test lets the tests reuse IDs 1, 2 and 7 without
        // primary-key clashes.
        try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
            st.executeUpdate("DELETE FROM EMPLOYEE");
        }
    }

    @Test
    public void checkedStatementsWithHostVariables() throws Exception {
        try (Connection con = ds.getConnection()) {
            PreparedStatement ins = con.prepareStatement("INSERT INTO EMPLOYEE (ID, NAME, SALARY, HIRED) VALUES (?, ?, ?, ?)");
            ins.setInt(1, 1);
            ins.setString(2, "Ann");
            ins.setBigDecimal(3, new BigDecimal("1000.50"));
            ins.setDate(4, Date.valueOf("2020-01-31"));
            assertEquals(1, ins.executeUpdate());
            // setObject with an Integer, a String and a BigDecimal must bind like the typed
            // setters. setNull with DATE leaves Bob's HIRED empty, and it is read back below as
            // null.
            ins.setObject(1, Integer.valueOf(2));
            ins.setObject(2, "Bob");
            ins.setObject(3, new BigDecimal("2000"));
            ins.setNull(4, java.sql.Types.DATE);
            assertEquals(1, ins.executeUpdate());

            PreparedStatement upd = con.prepareStatement("UPDATE EMPLOYEE SET SALARY = SALARY + ? WHERE ID = ?");
            upd.setInt(1, 100);
            upd.setInt(2, 2);
            // 2000 + 100 is read back below as 2100.00, with a scale of two decimals.
            assertEquals(1, upd.executeUpdate());

            PreparedStatement sel = con.prepareStatement("SELECT ID, NAME, SALARY, HIRED FROM EMPLOYEE WHERE SALARY > ? ORDER BY ID");
            // Both salaries are above 500, so the select ordered by ID returns Ann and then Bob.
            sel.setBigDecimal(1, new BigDecimal("500"));
            ResultSet rs = sel.executeQuery();
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertEquals("Ann", rs.getString("NAME"));
            assertEquals(new BigDecimal("1000.50"), rs.getBigDecimal(3));
            assertEquals(Date.valueOf("2020-01-31"), rs.getDate(4));
            assertTrue(rs.next());
            assertEquals(Integer.valueOf(2), rs.getObject(1));
            assertEquals(new BigDecimal("2100.00"), rs.getBigDecimal(3));
            assertEquals(null, rs.getDate(4));
            assertFalse(rs.next());

            // SELECT *: columns in the catalog's order, reached by name only
            ResultSet all = con.createStatement().executeQuery("SELECT * FROM EMPLOYEE WHERE ID = 1");
            assertTrue(all.next());
            // Right after SELECT * a positional getter is refused; as the lines below show,
            // getString(2) works only once findColumn has resolved NAME.
            try {
                all.getString(2);
                fail("positional getter after SELECT *");
            } catch (SQLException e) {
                // expected
            }
            assertEquals(2, all.findColumn("NAME"));
            assertEquals("Ann", all.getString(2));
            assertEquals(new BigDecimal("1000.50"), all.getBigDecimal("SALARY"));

            PreparedStatement del = con.prepareStatement("DELETE FROM EMPLOYEE WHERE ID = ?");
            del.setInt(1, 1);
            assertEquals(1, del.executeUpdate());
        }
    }

    @Test
    public void aReorderedResultNamesAndDescribesTheColumnsItsGettersRead() throws Exception {
        try (Connection con = JavaDbServer.connect("checked"); Statement st = con.createStatement()) {
            st.executeUpdate("INSERT INTO EMPLOYEE (ID, SALARY, NAME) VALUES (1, 1000.50, 'Ann')");
            // The query returns ID, SALARY, NAME, while the metadata describes ID, NAME, SALARY.
            // Table {1, 3, 2} maps logical column 2 (NAME) to database column 3, and findColumn
            // maps NAME's database position back to 2.
            ResultSet rs = new SelectAsteriskInterResultSet(st.executeQuery("SELECT ID, SALARY, NAME FROM EMPLOYEE"),
                    new int[] {1, 3, 2}, con.prepareStatement("SELECT ID, NAME, SALARY FROM EMPLOYEE").getMetaData());
            assertTrue(rs.next());
            assertEquals("Ann", rs.getString(rs.findColumn("NAME")));
            assertEquals("NAME", rs.getMetaData().getColumnName(2));
        }
    }

    @Test
    public void statementsAgainstTheCatalogFail() throws Exception {
        try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
            // Each expected fragment is matched with contains, so only the named table, column or
            // keyword is pinned down.
            assertFails(st, "SELECT ID FROM NOPE", "The table NOPE does not exist");
            assertFails(st, "SELECT WAGE FROM EMPLOYEE", "The column WAGE is not a column of any table in scope");
            assertFails(st, "UPDATE EMPLOYEE SET NAME = 5", "cannot be assigned to the column NAME");
            assertFails(st, "SELEKT ID FROM EMPLOYEE", "SELEKT");
        }
    }

    private static void assertFails(Statement st, String sql, String message) {
        try {
            st.executeQuery(sql);
            fail(sql);
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void hostVariablesAreCheckedByType() throws Exception {
        try (Connection con = ds.getConnection()) {
            PreparedStatement ins = con.prepareStatement("INSERT INTO EMPLOYEE (ID, NAME) VALUES (?, ?)");
            // Values are refused when they are bound, before any execution: a String or a long for
            // the INTEGER column, and for NAME an empty string, trailing blanks, more than 40
            // characters, or a null.
            assertRejected(() -> ins.setString(1, "one"), "type java.lang.String to a host variable which has JDBC type INTEGER");
            assertRejected(() -> ins.setLong(1, 1L), "type long");
            assertRejected(() -> ins.setObject(1, "one"), "type java.lang.String");
            assertRejected(() -> ins.setString(2, ""), "empty string");
            assertRejected(() -> ins.setString(2, "trailing blank "), "blank-padded");
            assertRejected(() -> ins.setString(2, "a name much longer than the forty characters of NAME"), "VARCHAR(40)");
            assertRejected(() -> ins.setNull(2, java.sql.Types.VARCHAR), "nullable");
        }
    }

    /**
     * Lets the lambdas throw SQLException, which Runnable's run method cannot declare.
     */
    private interface Setter {
        void set() throws SQLException;
    }

    private static void assertRejected(Setter setter, String message) {
        try {
            setter.set();
            fail(message);
        } catch (SQLException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void lobsAndBatch() throws Exception {
        byte[] photo = { 1, 2, 3 };
        try (Connection con = ds.getConnection()) {
            PreparedStatement ins = con.prepareStatement("INSERT INTO EMPLOYEE (ID, NAME, NOTES, PHOTO) VALUES (?, ?, ?, ?)");
            for (int id = 1; id <= 2; id++) {
                ins.setInt(1, id);
                ins.setString(2, "N" + id);
                ins.setString(3, "notes of " + id);
                ins.setBytes(4, photo);
                ins.addBatch();
            }
            // Each of the two batched inserts reports one row.
            assertArrayEquals(new int[] { 1, 1 }, ins.executeBatch());

            PreparedStatement sel = con.prepareStatement("SELECT NOTES, PHOTO FROM EMPLOYEE WHERE ID = ?");
            sel.setInt(1, 2);
            ResultSet rs = sel.executeQuery();
            assertTrue(rs.next());
            Clob notes = rs.getClob(1);
            Blob blob = rs.getBlob(2);
            assertEquals("notes of 2", notes.getSubString(1, (int) notes.length()));
            assertArrayEquals(photo, blob.getBytes(1, (int) blob.length()));
            // Column 1 was already read through getClob, so reading it again as a string is
            // refused with "already retrieved".
            try {
                rs.getString(1);
                fail("the content of a LOB is read once");
            } catch (SQLException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("already retrieved"));
            }
        }
    }

    @Test
    public void selectForUpdateAndClosedStatement() throws Exception {
        try (Connection con = ds.getConnection()) {
            // With auto-commit off, the FOR UPDATE select runs in the same transaction as the
            // uncommitted insert and must see Eve. commit ends that transaction before sel is
            // closed.
            con.setAutoCommit(false);
            PreparedStatement ins = con.prepareStatement("INSERT INTO EMPLOYEE (ID, NAME) VALUES (?, ?)");
            ins.setInt(1, 7);
            ins.setString(2, "Eve");
            ins.executeUpdate();
            PreparedStatement sel = con.prepareStatement("SELECT NAME FROM EMPLOYEE WHERE ID = ? FOR UPDATE");
            sel.setInt(1, 7);
            ResultSet rs = sel.executeQuery();
            // A FOR UPDATE query comes back as a CommonResultSetForUpdate.
            assertTrue(rs instanceof CommonResultSetForUpdate);
            assertTrue(rs.next());
            assertEquals("Eve", rs.getString(1));
            assertFalse(rs.next());
            con.commit();
            sel.close();
            try {
                // A closed prepared statement must refuse to execute again.
                sel.executeQuery();
                fail("closed statement executed");
            } catch (SQLException e) {
                // expected
            }
            // Auto-commit is turned back on before try-with-resources closes the connection.
            con.setAutoCommit(true);
        }
    }
}
