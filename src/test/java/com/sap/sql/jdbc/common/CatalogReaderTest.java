package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.dbcatalog.DbCatalogReader;
import com.sap.sql.testutil.JavaDbServer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;

import org.junit.Test;

/**
 * Catalog readers by the scheme of their URI: file:// reads an XML catalog, dbcat:// the database
 * catalog of the connection given.
 */
public class CatalogReaderTest {

    @Test
    public void xmlCatalogByFileUri() throws Exception {
        assertFalse(CatalogReaderFactory.isConnectionRequired(CheckedTables.CATALOG_URI));
        CatalogReader reader = CatalogReaderFactory.createCatalogReader(CheckedTables.CATALOG_URI, -1);
        Table employee = reader.getTable("EMPLOYEE");
        assertEquals(6, employee.getColumnCnt());
        assertEquals(1, employee.getPrimaryKeyCnt());
        assertEquals(-1, employee.getBufferKeyCnt());
        Column salary = employee.getColumn("SALARY");
        assertEquals(Types.DECIMAL, salary.getJdbcType());
        assertEquals(10, salary.getSize());
        assertEquals(2, salary.getDecimals());
        assertTrue(salary.isNullable());
        assertFalse(employee.getPrimaryKeyColumn(1).isNullable());
        assertFalse(employee.isView());
        Table view = reader.getTable("EMPLOYEE_V");
        assertTrue(view.isView());
        assertEquals(Collections.singleton("EMPLOYEE"), view.getReferencedTableNames());
        assertNull(reader.getTable("NOPE"));
        assertTrue(reader.existsTable("BC_DDDBTABLERT"));
    }

    @Test
    public void databaseCatalogByDbcatUri() throws Exception {
        assertTrue(CatalogReaderFactory.isConnectionRequired("dbcat://db"));
        try (Connection con = JavaDbServer.connect("checked")) {
            assertTrue(CatalogReaderFactory.createCatalogReader("dbcat://db", con, -1) instanceof DbCatalogReader);
        }
    }

    @Test
    public void unknownSchemeOrFileFails() throws Exception {
        for (String uri : new String[] { "nope://x", "file:///no/such/catalog.xml" }) {
            try {
                CatalogReaderFactory.createCatalogReader(uri, -1);
                fail(uri);
            } catch (SQLException e) {
                // expected
            }
        }
    }
}
