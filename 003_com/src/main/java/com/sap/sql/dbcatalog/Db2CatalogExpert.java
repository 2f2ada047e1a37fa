package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Catalog expert for IBM DB2<br>
 * LOB columns get size 0; if a table contains LOB columns, the last column is removed.
 */
public class Db2CatalogExpert implements DbCatalogExpert
	{
	private Connection conn = null;
	private DatabaseMetaData md = null;
	private String userSchema = null;
	/**
	 * Set by identifySize and read by identifyRemoveLastColumn, so identifyTableType must be
	 * called first for each table to clear it.
	 */
	private boolean lobsInvolved = false; // concerns current table
		
	// construction
	Db2CatalogExpert(Connection conn,
						DatabaseMetaData md)
		{
		this.conn = conn;
		this.md = md;
		}
			
	public String identifyUserSchema() throws SQLException
		{
		// Cached after the first call; the user name is upper-cased to match the catalog.
		if (userSchema == null)
			userSchema = md.getUserName().toUpperCase();

		return userSchema;
		}

	public int identifyTableType(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
							throws SQLException
		{
		// a new table is examined: reset the LOB flag
		lobsInvolved = false;
		int tableType = 0; // unknown
		ResultSet rs = md.getTables(null, schemaName, tableName, null);
		if (rs.next())
			{
			String tableTypeStr = rs.getString("TABLE_TYPE");
			if (tableTypeStr.compareTo(DbCatalogExpert.TABLE_TYPE_ID) == 0)
				tableType = 1; // table
			else if (tableTypeStr.compareTo(DbCatalogExpert.VIEW_TYPE_ID) == 0)
				tableType = 2; // view
			} // if
		rs.close();
		return tableType;
		}

	public HashMap identifyPrimaryKeys(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
								throws SQLException
		{
		// Keys are column names, values are 1-based positions in key sequence order.
		HashMap pKeysMap = new HashMap(20);
		ResultSet rs = md.getPrimaryKeys(null, schemaName, tableName);
		while (rs.next())
			{
			pKeysMap.put(rs.getString("COLUMN_NAME"),
							new Integer(rs.getShort("KEY_SEQ")));
			} // while
		rs.close();
		return pKeysMap;
		}

	public ResultSet identifyColumns(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
							throws SQLException
		{
		// The caller must close the returned result set.
		return md.getColumns(null, schemaName, tableName, null);
		}

	public int identifyJdbcType(int origJdbcType,
								String typeName,
								String schemaName, // schemaName must be the real schema name on DB server
								String tableName, // tableName must be the real table name on DB server
								String columnName) // columnName must be the real column name on DB server
							throws SQLException
		{
		// DB2 keeps the driver's JDBC type unchanged.
		return origJdbcType;
		}
		
	public long identifySize(int jdbcType,
						 String typeName,
						 long origSize)
		{
		// LOB columns get no size and are remembered for the current table
		switch (jdbcType)
			{
			// Size 0 marks a LOB, and the flag makes identifyRemoveLastColumn return true for this
			// table.
			case Types.BLOB:
				{
				lobsInvolved = true;
				return 0;
				} // case
			case Types.CLOB:
				{
				lobsInvolved = true;
				return 0;
				} // case
			} // switch
		return origSize;
		}
	
	public int identifyDecimals(int jdbcType,
					int origDecimals)
		{
		// Applies to timestamps only; other types keep their decimals.
		if (jdbcType == Types.TIMESTAMP)
			{
			return 0; // timestamps are reported without decimals
			} // if
		return origDecimals;
		}

	/**
	 * True once any BLOB or CLOB was sized since the last identifyTableType call.
	 */
	public boolean identifyRemoveLastColumn()
		{
		if (lobsInvolved)
			return true;
		return false;
		}
	}
