package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Catalog expert for IBM DB4
 */
public class Db4CatalogExpert implements DbCatalogExpert
	{
	private Connection conn = null;
	private DatabaseMetaData md = null;
	private String userSchema = null;
	/**
	 * Prepared once in the constructor and reused for every table, so an instance is bound to its
	 * connection.
	 */
	private PreparedStatement selPrimaryKeyColumns = null;
	private static String SYSCOLUMNS = "SYSCOLUMNS";
	private static String TABLE_SCHEMA = "TABLE_SCHEMA";
	private static String TABLE_NAME = "TABLE_NAME";
	private static String DATA_TYPE = "DATA_TYPE";
	private static String COLUMN_NAME = "COLUMN_NAME";
	private static String VARCHAR = "VARCHAR";
	private static String CCSID = "CCSID";

	// select the CCSID of a column of type VARCHAR
	private PreparedStatement selCcsidFromSyscolumns = null;
		
	// construction
	Db4CatalogExpert(Connection conn,
						DatabaseMetaData md)
		throws SQLException
		{
		this.conn = conn;
		this.md = md;
		// Fallback query used when the driver reports no primary key; parameter 1 is the table
		// name, parameter 2 the schema.
		selPrimaryKeyColumns =
				this.conn.prepareStatement("select t2.column_name, t2.ordinal_position" +
															" from syscst as t1, syskeycst as t2" +
															" where t1.constraint_schema = t2.constraint_schema" +
															" and       t1.table_name = t2.table_name" + // = join condition
															" and       t1.constraint_name = t2.constraint_name" +
															" and       t1.constraint_type = 'PRIMARY KEY'" + // = additional reduction
															" and       t1.table_name = ?" +
															" and t1.constraint_schema = ?" +
															"order by t2.ordinal_position"); // refinement
		// Parameters in order: schema, table, column; only VARCHAR columns return a row.
		selCcsidFromSyscolumns =
			this.conn.prepareStatement("SELECT " +
											CCSID + " FROM " + SYSCOLUMNS +
											" WHERE " + TABLE_SCHEMA +
											" = ? AND " + TABLE_NAME +
											" = ? AND " + COLUMN_NAME +
											" = ? AND " + DATA_TYPE + " = '" + VARCHAR + "'");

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
		HashMap pKeysMap = new HashMap(20);
		ResultSet rs = md.getPrimaryKeys(null, schemaName, tableName);
		int i=1;
		while (rs.next())
			{
			pKeysMap.put(rs.getString("COLUMN_NAME"),
							new Integer(rs.getShort("KEY_SEQ")));
			i++;
			} // while
		rs.close();

		// no primary key reported by the driver: read it from the system catalog
		if (i == 1)
			{
			// A null schema would not match the catalog query, so it is rejected before binding.
			if (schemaName == null)
				throw new SQLException("schemaName == null");
			selPrimaryKeyColumns.setString(1, tableName);
			selPrimaryKeyColumns.setString(2, schemaName);
			rs = selPrimaryKeyColumns.executeQuery();

			int j=1;
			while(rs.next())
				{
				// Positions are renumbered from 1 in ordinal_position order, not taken from the
				// catalog value.
				pKeysMap.put(rs.getString((1)),
						new Integer(j));
				++j;
				} // while
			rs.close();
			// An empty map is returned when neither source has a key.
			return pKeysMap;
			} // if
		return pKeysMap;
		}

	public ResultSet identifyColumns(String schemaName, // schemaName must be the real schema name on DB server
									 String tableName) // tableName must be the real table name on DB server
							throws SQLException
		{
		return md.getColumns(null, schemaName, tableName, null);
		}

	public int identifyJdbcType(int origJdbcType,
								String typeName,
								String schemaName, // schemaName must be the real schema name on DB server
								String tableName, // tableName must be the real table name on DB server
								String columnName) // columnName must be the real column name on DB server
							throws SQLException
		{
		// Each VARCHAR column costs one catalog query.
		if (origJdbcType == Types.VARCHAR)
			{
			selCcsidFromSyscolumns.setString(1, schemaName);
			selCcsidFromSyscolumns.setString(2, tableName);
			selCcsidFromSyscolumns.setString(3, columnName);
			ResultSet rs = selCcsidFromSyscolumns.executeQuery();
			while (rs.next())
				{
				// Every returned row is checked; the first with 65535 decides.
				if (rs.getInt(1) == 65535)
					{
					// CCSID 65535 marks binary data: handle the column as VARBINARY
					rs.close();
					return Types.VARBINARY;
					} // if
				} // while
			rs.close();
			} // if
		return origJdbcType;
		}
		
	public long identifySize(int jdbcType,
						 String typeName,
						 long origSize)
		{
		// LOB columns get no size
		switch (jdbcType)
			{
			case Types.BLOB:
				{
				// BLOB and CLOB get size 0; unlike DB2, no column is removed.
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
