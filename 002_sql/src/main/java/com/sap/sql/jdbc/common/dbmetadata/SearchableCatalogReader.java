/*
 * Adds to CatalogReader a lookup that returns the set of tables accepted by a Filter.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;

import java.sql.SQLException;
import java.util.Set;

public interface SearchableCatalogReader extends CatalogReader {
  public Set<Table> getMatchingTables(Filter<Table> filter) throws SQLException;
}
