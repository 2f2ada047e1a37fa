package com.sap.sql.dbcatalog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Database specific access to the catalog information of tables and columns.
 */
public interface DbCatalogExpert
	{
	/**
	 * Compared against the TABLE_TYPE column of getTables to yield 1 for table and 2 for view.
	 */
	public final static String TABLE_TYPE_ID = "TABLE";
	public final static String VIEW_TYPE_ID = "VIEW";
			
	public String identifyUserSchema() throws SQLException;

	/**
	 * Returns 0 if unknown or not found, 1 for a table, 2 for a view. For DB2 it must precede
	 * identifySize for each table.
	 */
	public int identifyTableType(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
								throws SQLException;
								
	/**
	 * Maps column name to its 1-based position in the key; empty if none is found.
	 */
	public HashMap identifyPrimaryKeys(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
								throws SQLException;

	public ResultSet identifyColumns(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
							throws SQLException;

	/**
	 * Returns origJdbcType when no database-specific mapping applies.
	 */
	public int identifyJdbcType(int origJdbcType,
								String typeName,
								String schemaName, // schemaName must be the real schema name on DB server
								String tableName, // tableName must be the real table name on DB server
								String columnName) // columnName must be the real column name on DB server
							throws SQLException;
		
	/**
	 * Returns origSize when no correction applies; 0 for LOBs in some implementations.
	 */
	public long identifySize(int jdbcType,
						 String typeName,
						 long origSize);
	
	public int identifyDecimals(int jdbcType,
					int origDecimals);

	public boolean identifyRemoveLastColumn(); // true only for DB2
	}
