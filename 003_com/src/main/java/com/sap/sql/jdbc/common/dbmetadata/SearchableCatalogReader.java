/*
 * Extends a catalog reader with a lookup of the table names that pass a given filter.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.CatalogReader;

import java.sql.SQLException;
import java.util.Set;

public interface SearchableCatalogReader extends CatalogReader {
	Set<String> getMatchingTableNames(Filter<String> filter) throws SQLException;
}
