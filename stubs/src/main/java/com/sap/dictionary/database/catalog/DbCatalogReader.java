/*
 * Stand-in for the database catalog reader of the maker's Java dictionary
 * (com.sap.dictionary.database.catalog), which can't be had. CatalogReaderFactoryImpl creates it
 * for catalog URIs of the scheme "dbcat" with the connection of the catalog. The project holds
 * this reader as com.sap.sql.dbcatalog.DbCatalogReader: this class is that reader.
 */
package com.sap.dictionary.database.catalog;

import com.sap.sql.dbcatalog.DbCatalogException;

import java.sql.Connection;

public class DbCatalogReader extends com.sap.sql.dbcatalog.DbCatalogReader {

    public DbCatalogReader(Connection conn) throws DbCatalogException {
        super(conn);
    }
}
