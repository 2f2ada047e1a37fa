/*
 * Serves JDBC-style metadata queries over a single catalog named "DDIC" by pulling tables from a
 * SearchableCatalogReader and feeding the matching rows into builders that produce each ResultSet.
 * Name patterns in SQL LIKE syntax are turned into Java regular expressions by convertPattern.
 * getTables and getColumns then filter with them, by table name through the reader and by column
 * name in the loop. Every method makes a fresh builder, adds rows and calls build. Nothing is
 * shared between calls except the reader and the constant catalog name.
 */
package com.sap.sql.jdbc.common.dbmetadata;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * This class is internal use only.
 *
 */
public class DDICDatabaseMetaData {

	private final SearchableCatalogReader reader;
	private final String catalogName = "DDIC";
	
	public DDICDatabaseMetaData (SearchableCatalogReader aReader)
	{
		reader = aReader;
	}

	/**
	 * The catalog and schemaPattern arguments are not consulted. Only the table name pattern and
	 * the types array narrow the result.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern,
			String[] types) throws SQLException {
		
		// A null pattern yields a null regex, which the filter below treats as "match every
		// table".
		final String tableNameRegEx = convertPattern(tableNamePattern);
		
    Filter<Table> tableFilter = new Filter<Table>(){

      public boolean matches(Table t) {
        if (tableNameRegEx == null){
          return true;
        }
        return t.getName().matches(tableNameRegEx);
      }
      
    };   
	  
    GetTablesBuilder builder = new GetTablesBuilder(catalogName);
    for (Table table : reader.getMatchingTables(tableFilter)){
      // A null types array admits every table. A non-null array admits a view only if it contains
      // "VIEW", and any other table only if it contains "TABLE", compared case-sensitively. An
      // empty array admits nothing.
      if (types == null){
               
        builder.add(table);
      } else {
        for (String type : types){
          if (table.isView()){
            if("VIEW".equals(type)){
              builder.add(table);
            }
          } else {
            if("TABLE".equals(type)){
              builder.add(table);
            }
          }
        }
      }
    }
    return builder.build();
	}

	public ResultSet getSchemas() throws SQLException {
	  GetSchemasBuilder builder = new GetSchemasBuilder();
	  
	  // Each entry is a {catalog, schema} pair in the order GetSchemasBuilder reads it: index 0 is
	  // the catalog and index 1 the schema.
	  builder.add(new String[]{catalogName, "XYZ"});
	  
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

	/**
	 * Walks every column of every table whose name matches tableNamePattern, keeping those whose
	 * name matches columnNamePattern. The catalog and schema arguments are not consulted.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		final String tableNameRegEx = convertPattern(tableNamePattern);
		final String columnNameRegEx = convertPattern(columnNamePattern);
		
    Filter<Table> tableFilter = new Filter<Table>(){

      public boolean matches(Table t) {
        if (tableNameRegEx == null){
          return true;
        }
        return t.getName().matches(tableNameRegEx);
      }
      
    };    
		
		GetColumnsBuilder builder = new GetColumnsBuilder(catalogName);
		for(Table table : reader.getMatchingTables(tableFilter)){
		  ColumnIterator columnIterator = table.getColumns();
		  while(columnIterator.hasNext()){
		    Column column = columnIterator.next();
		    // A null column pattern keeps all columns of the matched tables.
		    if(columnNameRegEx == null){
		      builder.add(column);
		    } else {
		      if (column.getName().matches(columnNameRegEx)){
		        builder.add(column);
        }
		    }
		  }
		}
		return builder.build();
	}
	
	/**
	 * Converts an SQL LIKE pattern into a regular expression.
	 */
	private static String convertPattern(String likePattern){
	  if (likePattern == null){
	    return null;
	  }
	  // Each LIKE wildcard becomes its regex form and everything else is made literal. For
	  // example, "T_AB%" becomes "T.AB.*", which String.matches tests against the whole name and
	  // case-sensitively.
	  final StringBuilder builder = new StringBuilder();
	  // Every character but '_' and '%' is matched literally.
	  for (char c : likePattern.toCharArray()){
	    switch (c){
	    case '_' :
	      builder.append('.');
	      break;
	    case '%' :
	      builder.append(".*");
	      break;
	    case '*' :
	      builder.append("\\*");
	      break;
	    case '.' :
  	    builder.append("\\.");
	      break;
	    default:
        // Letters and digits pass through unchanged. Any other character is escaped with a
        // backslash so it cannot act as regex syntax, for example '$' becomes "\$".
        if (!Character.isLetterOrDigit(c)) {
          builder.append('\\');
        }
        builder.append(c);
	      break;
	    }
	  }
	  
	  return builder.toString();
	}

	public ResultSet getPrimaryKeys(String aCatalogName, String schemaName, String tableName)
			throws SQLException {
		GetPrimaryKeysBuilder builder = new GetPrimaryKeysBuilder(catalogName);
		// Uses the exact table name with no pattern conversion; the catalog and schema arguments
		// are ignored. A null table name or unknown table yields an empty result.
		Table table = reader.getTable(tableName);
		if (table == null) {
		  return builder.build();
		}
		ColumnIterator columnIterator = table.getColumns();
	  while(columnIterator.hasNext()){
	    Column column = columnIterator.next();
	    if(column.isPrimaryKey()){
        builder.add(column);
	    }
	  }
		return builder.build();
	}
	
	public ResultSet getImportedKeys(String catalog, String schema,
			String table) throws SQLException {
		// No rows are added, so this and getIndexInfo return results with no rows whatever
		// arguments they get.
		return new GetImportedKeysBuilder().build();
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table,
			boolean unique, boolean approximate) throws SQLException {
		return new GetIndexInfoBuilder().build();
	}
}
