/*
 * Declares what a catalog reader factory implementation provides: creating a CatalogReader from a
 * connection URI, optionally with a JDBC connection, a maximum number of buffer entries and a
 * buffer type, and reporting whether a URI needs a connection.
 */
package com.sap.sql.catalog;

import java.sql.Connection;
import java.sql.SQLException;

public interface CatalogReaderFactorySpi {

	CatalogReader createCatalogReader(String connectionURI) throws SQLException;

	CatalogReader createCatalogReader(String connectionURI, Connection con) throws SQLException;

	CatalogReader createCatalogReader(String connectionURI, int maxCatalogEntries) throws SQLException;

	CatalogReader createCatalogReader(String connectionURI, Connection con, int maxCatalogEntries) throws SQLException;

	CatalogReader createCatalogReader(String connectionURI, int maxCatalogEntries, String bufferType) throws SQLException;

	CatalogReader createCatalogReader(String connectionURI, Connection con, int maxCatalogEntries, String bufferType) throws SQLException;

	boolean isConnectionRequired(String connectionURI) throws SQLException;

}
