package com.sap.sql.jdbc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.dbcatalog.DbCatalogReader;
import com.sap.sql.testutil.JavaDbServer;

import java.sql.Connection;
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
        assertEquals(6, CatalogReaderFactory.createCatalogReader(CheckedTables.CATALOG_URI, -1).getTable("EMPLOYEE").getColumnCnt());
        assertTrue(CatalogReaderFactory.isConnectionRequired("dbcat://db"));
        try (Connection con = JavaDbServer.connect("checked")) {
            assertTrue(CatalogReaderFactory.createCatalogReader("dbcat://db", con, -1) instanceof DbCatalogReader);
        }
    }

    @Test(expected = SQLException.class)
    public void unknownSchemeFails() throws Exception {
        CatalogReaderFactory.createCatalogReader("nope://x", -1);
    }
}
