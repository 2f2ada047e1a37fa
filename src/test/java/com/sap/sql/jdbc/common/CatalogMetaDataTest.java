/*
 * Checks the metadata of a connection from the Open SQL data source on the Java DB database built
 * by CheckedTables. rows joins the named columns of each row with blanks, ends each row with a
 * comma and closes the result set; count returns the number of rows. Table, column, key, catalog,
 * table type and schema results are compared with what the catalog holds.
 */
package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sql.connect.OpenSQLDataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The metadata of an Open SQL connection is answered from its catalog (DDICDatabaseMetaData and
 * the dbmetadata builders); the table names come from BC_DDDBTABLERT.
 */
public class CatalogMetaDataTest {

    private static OpenSQLDataSource ds;

    /**
     * The database is recreated once for the class, and both tests share the data source.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        CheckedTables.create("checkedmd");
        ds = CheckedTables.dataSource("checkedmd");
    }

    @Test
    public void metaDataFromTheCatalog() throws Exception {
        try (Connection con = ds.getConnection()) {
            DatabaseMetaData md = con.getMetaData();
            // BC_DDDBTABLERT lists itself, so it appears among the tables, ordered by name.
            assertEquals("BC_DDDBTABLERT TABLE,EMPLOYEE TABLE,EMPLOYEE_V VIEW,",
                    rows(md.getTables(null, null, null, null), "TABLE_NAME", "TABLE_TYPE"));
            // The pattern EMP% together with the type VIEW leaves only the view.
            assertEquals("EMPLOYEE_V VIEW,", rows(md.getTables(null, null, "EMP%", new String[] { "VIEW" }), "TABLE_NAME", "TABLE_TYPE"));
            // %A% matches NAME and SALARY; NAME comes first although the database table defines
            // SALARY first, so order, type and size come from the catalog.
            ResultSet columns = md.getColumns(null, null, "EMPLOYEE", "%A%");
            String s = "";
            while (columns.next()) {
                s += columns.getString("COLUMN_NAME") + " " + columns.getInt("DATA_TYPE") + " " + columns.getInt("COLUMN_SIZE") + ",";
            }
            assertEquals("NAME " + Types.VARCHAR + " 40,SALARY " + Types.DECIMAL + " 10,", s);
            ResultSet keys = md.getPrimaryKeys(null, null, "EMPLOYEE");
            assertTrue(keys.next());
            assertEquals("ID", keys.getString("COLUMN_NAME"));
            assertEquals(1, keys.getInt("KEY_SEQ"));
            assertFalse(keys.next());
            assertEquals("DDIC,", rows(md.getCatalogs(), "TABLE_CAT"));
            assertEquals("TABLE,VIEW,", rows(md.getTableTypes(), "TABLE_TYPE"));
            assertEquals(1, count(md.getSchemas()));
        }
    }

    @Test
    public void noPrimaryKeysOfAnUnknownTable() throws Exception {
        try (Connection con = ds.getConnection()) {
            // An unknown table gives an empty result, not an exception.
            assertFalse(con.getMetaData().getPrimaryKeys(null, null, "NO_SUCH_TABLE").next());
        }
    }

    /**
     * For example, the row (EMPLOYEE, TABLE) becomes "EMPLOYEE TABLE,".
     */
    private static String rows(ResultSet rs, String... columns) throws SQLException {
        StringBuilder s = new StringBuilder();
        while (rs.next()) {
            for (int i = 0; i < columns.length; i++) {
                s.append(i == 0 ? "" : " ").append(rs.getString(columns[i]));
            }
            s.append(',');
        }
        rs.close();
        return s.toString();
    }

    private static int count(ResultSet rs) throws SQLException {
        int n = 0;
        while (rs.next()) {
            n++;
        }
        return n;
    }
}
