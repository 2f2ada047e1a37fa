/*
 * Checks that the factory picks a catalog reader by the scheme of the URI and that only dbcat URIs
 * need a connection. It also checks that the database catalog reader, given a connection that
 * reports a DB2 product name, keeps the declared primary key order and gives no default for a
 * column whose default is an expression. An unknown scheme throws SQLException.
 */
package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.catalog.Table;
import com.sap.sql.dbcatalog.DbCatalogReader;
import com.sap.sql.testutil.JavaDbServer;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.junit.Test;

/**
 * Catalog readers by the scheme of their URI: file:// reads an XML catalog, dbcat:// the database
 * catalog of the connection given.
 */
public class CatalogReaderTest {

    @Test
    public void readerByTheSchemeOfItsUri() throws Exception {
        assertFalse(CatalogReaderFactory.isConnectionRequired(CheckedTables.CATALOG_URI));
        // EMPLOYEE has six columns in the XML catalog.
        assertEquals(6, CatalogReaderFactory.createCatalogReader(CheckedTables.CATALOG_URI, -1).getTable("EMPLOYEE").getColumnCnt());
        assertTrue(CatalogReaderFactory.isConnectionRequired("dbcat://db"));
        try (Connection con = JavaDbServer.connect("checked")) {
            assertTrue(CatalogReaderFactory.createCatalogReader("dbcat://db", con, -1) instanceof DbCatalogReader);
        }
    }

    @Test
    public void databaseCatalogKeepsKeyOrderAndTakesExpressionDefaultsAsNone() throws Exception {
        try (Connection con = JavaDbServer.connect("dbcat")) {
            JavaDbServer.executeQuietly(con, "DROP TABLE KEYS_T");
            // The key is declared as (B, A), so B gets key position 1 and A position 2, against
            // the column order.
            con.createStatement().executeUpdate("CREATE TABLE KEYS_T (A INTEGER NOT NULL, B INTEGER NOT NULL,"
                    + " T TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY (B, A))");
            Table table = new DbCatalogReader(asDb2(con)).getTable("APP", "KEYS_T");
            assertEquals(1, table.getColumn("B").getPrimaryKeyPosition());
            assertEquals(2, table.getColumn("A").getPrimaryKeyPosition());
            assertNull(table.getColumn("T").getDefault());
        }
    }

    /** The connection as the DB2 catalog expert reads it: only the product name is DB2's. */
    private static Connection asDb2(Connection con) throws SQLException {
        DatabaseMetaData md = con.getMetaData();
        // Every call goes to the real metadata except getDatabaseProductName; the connection proxy
        // replaces only getMetaData.
        DatabaseMetaData db2 = (DatabaseMetaData) Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(),
                new Class<?>[] { DatabaseMetaData.class },
                (proxy, m, args) -> m.getName().equals("getDatabaseProductName") ? "DB2/LINUXX8664" : m.invoke(md, args));
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
                (proxy, m, args) -> m.getName().equals("getMetaData") ? db2 : m.invoke(con, args));
    }

    @Test(expected = SQLException.class)
    public void unknownSchemeFails() throws Exception {
        CatalogReaderFactory.createCatalogReader("nope://x", -1);
    }
}
