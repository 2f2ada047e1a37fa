package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Catalog expert for ADABAS
 */
public class AdaCatalogExpert implements DbCatalogExpert
	{
	private Connection conn = null;
	private DatabaseMetaData md = null;
	private String userSchema = null;
		
	// construction
	AdaCatalogExpert(Connection conn,
						DatabaseMetaData md)
		{
		this.conn = conn;
		this.md = md;
		}
			
	public String identifyUserSchema() throws SQLException
		{
		// The schema is taken from the user name once and cached; later calls return the cached
		// value even if the connection's user changes.
		if (userSchema == null)
			userSchema = md.getUserName().toUpperCase();

		return userSchema;
		}

	public int identifyTableType(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
							throws SQLException
		{
		int tableType = 0; // unknown
		// Only the first row is examined; if the names match several tables, the rest are ignored.
		ResultSet rs = md.getTables(null, schemaName, tableName, null);
		if (rs.next())
			{
			String tableTypeStr = rs.getString("TABLE_TYPE");
			// A null TABLE_TYPE would throw here; any type other than TABLE or VIEW leaves 0.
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
		// The caller owns the returned result set and must close it.
		return md.getColumns(null, schemaName, tableName, null);
		}

	public int identifyJdbcType(int origJdbcType,
								String typeName,
								String schemaName, // schemaName must be the real schema name on DB server
								String tableName, // tableName must be the real table name on DB server
								String columnName) // columnName must be the real column name on DB server
							throws SQLException
		{	
		switch (origJdbcType)
			{
			case Types.LONGVARCHAR:
				{
				// Both spellings of the type name are accepted; other LONGVARCHAR types keep their
				// JDBC type.
				if (typeName.equals("LONGASCII") || typeName.equals("LONG ASCII"))
					{
					// ADABAS LONG ASCII is handled as CLOB
					return Types.CLOB;
					} // if
				} break;
			case Types.LONGVARBINARY:
				{
				if (typeName.equals("LONGBYTE") || typeName.equals("LONG BYTE"))
					{
					// ADABAS LONG BYTE is handled as BLOB
					return Types.BLOB;
					} // if
				} break;
			case Types.FLOAT:
				{
				// Only the exact type name FLOAT is changed; other FLOAT columns keep their type.
				if (typeName.equals("FLOAT"))
					{
					// FLOAT is handled as DOUBLE
					return Types.DOUBLE;
					} // if
				} break;
			} // switch
		return origJdbcType;
		}
		
	public long identifySize(int jdbcType,
						 String typeName,
						 long origSize)
		{
		// No size correction for ADABAS.
		return origSize;
		}
	
	public int identifyDecimals(int jdbcType,
					int origDecimals)
		{
		return origDecimals;
		}

	/**
	 * Always false: ADABAS tables keep all columns.
	 */
	public boolean identifyRemoveLastColumn()
		{
		return false;
		}
	}
