package com.sap.sql.jdbc;

/**
 * The data source context provides a data source specific access, which is related to all derived connections.
 * It provides a simple interface without any reference to the data source class itself.
 */
public interface DataSourceContext {

  /**
   * Open SQL default value.
   */
  static final int SQL_TYPE_OPEN_SQL = 1;
  /**
   * Native SQL processing.
   */
  static final int SQL_TYPE_NATIVE_SQL = 2;
  /**
   * Vendor SQL processing.
   */
  static final int SQL_TYPE_VENDOR_SQL = 3;

  /**
     * Returns the data source name, which was initially used.
     * @return the data source name
     */
	String getDataSourceName();
	
	/**
	 * Server on which this data source is located.
	 * @return the server name
	 */
	String getServerName();

	/**
	 * 
	 * @return the database name
	 */
	String getDatabaseName();

	/**
	 * Returns the user name, to create the connection with.
	 * @return the user name
	 */
	String getUserName();

	/**
	 * Returns the vendor ID.
	 * @return the vendor ID
	 */
	int getVendorID();
	
	/**
	 * Databas vendor name for the datasource.
	 */
	String getVendorName();
	
	/**
	 * Supported SQL processing type for the data source
	 * = 1 -> openSQL (default)
	 * = 2 -> native SQL
	 * = 3 -> vendor SQL
	 */
	int getSqlType();
  
}
