package com.sap.sql.dbcatalog;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;

/**
 * An implementation of the interface "Column", holding the catalog data of one column.
 */
public class DbCatalogColumn implements Column
	{
	/**
	 * Back reference returned by getTable.
	 */
	private DbCatalogTable dbCatalogTable;
	private String columnName;
	/**
	 * Position of the column within its table.
	 */
	private int position;
	private boolean primaryKey;
	/**
	 * Position within the primary key, meaningful only when primaryKey is true.
	 */
	private int primaryKeyPosition;
	private int jdbcType;
	private String typeName;
	/**
	 * Size as corrected by the catalog expert; 0 for LOBs on DB2, DB4 and DB6.
	 */
	private long size;
	private int decimals;
	private boolean nullable;
	/**
	 * May be null when the column has no default.
	 */
	private Object defaultObj;

		
	/**
	* Constructor:<br>
	* package-private
	*/
	DbCatalogColumn(DbCatalogTable dbCatalogTable, // the table the column belongs to
				String columnName, // columnName must be the real column name on DB server
				int position,
				boolean primaryKey, 
				int primaryKeyPosition, 
				int jdbcType, 
				String typeName,
				long size,
				int decimals,
				boolean nullable,
				Object defaultObj) // Object is used in order to allow null as default
		{
		// All fields are set once here; the class has no setters, so a column never changes after
		// construction.
		this.dbCatalogTable = dbCatalogTable;
		this.columnName = columnName;
		this.position = position;
		this.primaryKey = primaryKey;
		this.primaryKeyPosition = primaryKeyPosition;
		this.jdbcType = jdbcType;
		this.typeName = typeName;
		this.size = size;
		this.decimals = decimals;
		this.nullable = nullable;
		this.defaultObj = defaultObj;
		}
		
	public Table getTable() { return dbCatalogTable; }
	public String getName() { return columnName; }
	public int getPosition() { return position; }
	public boolean isPrimaryKey() { return primaryKey; }
	public int getPrimaryKeyPosition() { return primaryKeyPosition; }
	public int getJdbcType() { return jdbcType; }
	public String getTypeName() { return typeName; }
	public long getSize() { return size; }
	public int getDecimals() { return decimals; }
	public boolean isNullable() { return nullable; }
	public Object getDefault() { return defaultObj; }

	}
