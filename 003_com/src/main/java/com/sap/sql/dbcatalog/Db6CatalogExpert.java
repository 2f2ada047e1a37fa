package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Catalog expert for IBM DB6<br>
 */
public class Db6CatalogExpert implements DbCatalogExpert
	{
	private Connection conn = null;
	private DatabaseMetaData md = null;
	private String userSchema = null;
		
	// db code page
	private int db6Codepage = 1208; // UTF8 (default)
		
	// construction
	Db6CatalogExpert(Connection conn,
						DatabaseMetaData md)
		throws SQLException
		{
		this.conn = conn;
		this.md = md;
		}
			
	public String identifyUserSchema() throws SQLException
		{
		// Cached after the first call and upper-cased.
		if (userSchema == null)
			userSchema = md.getUserName().toUpperCase();

		return userSchema;
		}

	public int identifyTableType(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
							throws SQLException
		{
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
		return origJdbcType;
		}
		
	public long identifySize(int jdbcType,
						 String typeName,
						 long origSize)
		{
		// UTF8 code page: the length of character columns is divided by 3
		if ((db6Codepage == 1208) && 
			((jdbcType == Types.CHAR) || (jdbcType == Types.VARCHAR)))
			return (origSize / 3);

		// LOB columns get no size
		switch (jdbcType)
			{
			case Types.BLOB:
				{
				return 0;
				} // case
			case Types.CLOB:
				{
				return 0;
				} // case
			} // switch
		return origSize;
		}	

	public int identifyDecimals(int jdbcType,
					int origDecimals)
		{
		// Timestamps lose their decimals; other types keep theirs.
		if (jdbcType == Types.TIMESTAMP)
			{
			return 0; // timestamps are reported without decimals
			} // if
		return origDecimals;
		}

	public boolean identifyRemoveLastColumn()
		{
		return false;
		}
	}
