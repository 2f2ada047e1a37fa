/*
 * Answers catalog lookups from a map keyed by table name alone. Subclasses fill the map, and each
 * lookup reads it without copying or checking, so a table absent from it gives null or false.
 */
package com.sap.sql.testutil;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;

import java.util.HashMap;
import java.util.Map;

/** A catalog reader of the tables in its map by name, whatever the schema. */
public abstract class MapCatalogReader implements CatalogReader {
    protected final Map<String, Table> tables = new HashMap<String, Table>();

    public Table getTable(String tableName) {
        return tables.get(tableName);
    }

    public Table getTable(String schemaName, String tableName) {
        // The schema name is ignored, so a name stored once matches under any schema, null
        // included.
        return tables.get(tableName);
    }

    public boolean existsTable(String tableName) {
        return tables.containsKey(tableName);
    }

    public boolean existsTable(String schemaName, String tableName) {
        return tables.containsKey(tableName);
    }
}
