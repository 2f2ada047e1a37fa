package com.sap.sql.catalog;

import java.sql.SQLException;

/**
 * A table name passed alone is resolved through the search path; the two-argument forms name the
 * schema explicitly, and both are case sensitive.
 */
public interface CatalogReader extends DictionaryReader
{
    /**
     * get table by name.
     * 
     * @param tableName the table name provided with search path. 
     * @throws SQLException if an error occurs by accessing the catalog
     * @return a table object describing the table or null if no table with this name is available
     */
    Table getTable(String tableName) throws SQLException;

    /**
     * get table by schema and name.
     * 
     * @param schemaName user name (user associated with the schema), case sensitive
     * @param tableName table name, case sensitive
     * @throws SQLException if an error occurs by accessing the catalog
     * @return a table object describing the table or null if no table with this name is available
     */
    Table getTable(String schemaName, String tableName) throws SQLException;

    /**
     * check whether the named table exists.
     * 
     * @param tableName the table name provided with search path. 
     * @throws SQLException if an error occurs by accessing the catalog
     * @return true: table exists; false: table does not exist
     */
    boolean existsTable(String tableName) throws SQLException;

    /**
     * check whether the named table exists.
     * 
     * @param tableName the table name provided with search path. 
     * @param schemaName the schema name of the table to check
     * @throws SQLException if an error occurs by accessing the catalog
     * @return true: table exists; false: table does not exist
     */
    boolean existsTable(String schemaName, String tableName) throws SQLException;

    /**
     * Returns <code>true</code> if this object represents a logical catalog reader.
     * @return true if this object represents a logical catalog reader; false otherwise
     */
    boolean isLogicalCatalogReader();

}
