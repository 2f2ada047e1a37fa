/*
 * Answers JDBC-style metadata queries for tables, schemas, catalogs, table types, columns, primary
 * keys, imported keys and index info, covering one fixed catalog and one configured schema, with
 * table and column definitions read from a SearchableCatalogReader. Each query turns its SQL LIKE
 * patterns into Java regexes with convertPattern, asks the reader for matching table names,
 * resolves each name back to a Table, and adds the matching Table, Column or String[] rows to a
 * per-query builder whose build() returns the ResultSet. The catalog and schema arguments of the
 * query methods are never consulted.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DDICDatabaseMetaData {

  private final SearchableCatalogReader reader;
  /**
   * Fixed catalog name reported in every catalog column, whatever catalog argument a caller
   * passes.
   */
  private final String catalogName = "DDIC";
  private final String schemaName;
  
  public DDICDatabaseMetaData(SearchableCatalogReader aReader, String aSchemaName) {
    reader = aReader;
    schemaName = aSchemaName;
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
      // A null pattern becomes a null regex, which the filter below treats as match-all; the
      // catalog and schemaPattern arguments are not used.
      final String tableNameRegEx = convertPattern(tableNamePattern);
      Filter<String> tableFilter = new Filter<String>() {
        @Override
        public boolean matches(String name) {
          if (tableNameRegEx == null) {
            return true;
          } else {
            return name.matches(tableNameRegEx);
          }
        }
      };
      GetTablesBuilder builder = new GetTablesBuilder(catalogName);
      // The reader yields names that pass the filter, and each is resolved again because the
      // builder takes the Table object itself.
      for (String tableName : reader.getMatchingTableNames(tableFilter)) {
        Table table = reader.getTable(tableName);
        // A name the reader reported but cannot resolve aborts the whole call rather than being
        // skipped.
        if (table == null) {
          throw new IllegalStateException("table >>" + tableName + "<< not found in the catalog reader");
        } else {
          // A null types array keeps every table; otherwise a view is kept only when "VIEW" is
          // listed and a table only when "TABLE" is listed, compared case-sensitively, and a type
          // listed twice adds the table twice.
          if (types == null) {
            builder.add(table);
          } else {
            for (String type : types) {
              if (table.isView()) {
                if ("VIEW".equals(type)) {
                  builder.add(table);
                }
              } else {
                if ("TABLE".equals(type)) {
                  builder.add(table);
                }
              }
            }
          }
        }
      }
      return builder.build();
  }

  public ResultSet getSchemas() throws SQLException {
      GetSchemasBuilder builder = new GetSchemasBuilder();
      // The element order, catalog then schema, is the layout GetSchemasBuilder's accessors read
      // by index.
      builder.add(new String[] {catalogName, schemaName});
      return builder.build();
  }

  public ResultSet getCatalogs() throws SQLException {
      GetCatalogsBuilder builder = new GetCatalogsBuilder();
      builder.add(catalogName);
      return builder.build();
  }

  public ResultSet getTableTypes() throws SQLException {
      GetTableTypesBuilder builder = new GetTableTypesBuilder();
      builder.add("TABLE");
      builder.add("VIEW");
      return builder.build();
  }

  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
      final String tableNameRegEx = convertPattern(tableNamePattern);
      // Column names are filtered by regex here while table names go through the reader's filter;
      // as in getTables, null means match-all.
      final String columnNameRegEx = convertPattern(columnNamePattern);
      Filter<String> tableFilter = new Filter<String>() {
        @Override
        public boolean matches(String name) {
          if (tableNameRegEx == null) {
            return true;
          } else {
            return name.matches(tableNameRegEx);
          }
        }
      };
      GetColumnsBuilder builder = new GetColumnsBuilder(catalogName);
      for (String tableName : reader.getMatchingTableNames(tableFilter)) {
        Table table = reader.getTable(tableName);
        if (table == null) {
          throw new IllegalStateException("table >>" + tableName + "<< not found in the catalog reader");
        } else {
          ColumnIterator columnIterator = table.getColumns();
          while (columnIterator.hasNext()) {
            Column column = columnIterator.next();
            if (columnNameRegEx == null) {
              builder.add(column);
            } else {
              if (column.getName().matches(columnNameRegEx)) {
                builder.add(column);
              }
            }
          }
        }
      }
      return builder.build();
  }

  /**
   * Turns a SQL LIKE pattern into a Java regex, e.g. "T_1%" becomes "T.1.*". Every other character
   * is matched literally, and no LIKE escape character is honoured.
   */
  private static String convertPattern(String likePattern) {
    if (likePattern == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    char[] chars = likePattern.toCharArray();
    for (char c : chars) {
      switch (c) {
      case '%':
        builder.append(".*");
        break;
      case '_':
        builder.append('.');
        break;
      case '.':
        builder.append("\\.");
        break;
      case '*':
        builder.append("\\*");
        break;
      default:
        // Any other non-alphanumeric character is backslash-escaped so it matches literally, e.g.
        // "A$B%" becomes "A\$B.*"; String.matches then requires the whole name to fit, so "T%"
        // matches only names starting with T.
        if (!Character.isLetterOrDigit(c)) {
          builder.append('\\');
        }
        builder.append(c);
        break;
      }
    }
    return builder.toString();
  }

  /**
   * Unlike getTables, tableName is looked up as one exact name and is not converted from a LIKE
   * pattern.
   */
  public ResultSet getPrimaryKeys(String aCatalogName, String schemaName, String tableName) throws SQLException {
      GetPrimaryKeysBuilder builder = new GetPrimaryKeysBuilder(catalogName);
      // A null table name or unknown table yields an empty result, and the schema
      // and catalog arguments are ignored.
      Table table = reader.getTable(tableName);
      if (table != null) {
        ColumnIterator columnIterator = table.getColumns();
        while (columnIterator.hasNext()) {
          Column column = columnIterator.next();
          if (column.isPrimaryKey()) {
            builder.add(column);
          }
        }
      }
      return builder.build();
  }

  /**
   * Always an empty result with the imported-key column layout, whatever the arguments;
   * getIndexInfo below does the same for index columns.
   */
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
      return new GetImportedKeysBuilder().build();
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
      return new GetIndexInfoBuilder().build();
  }
}
