package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Maps the vendor ID constants to vendor-specific data source details; its values match the
 * VENDOR_ constants in BasicDbPortingServices.
 */
public abstract class DataSourceInfo  {

	/**
	 * Constant that represents a database vendor ID
	 */
	public static final int VENDOR_DB2_UDB=0;
	/**
	 * Constant that represents a database vendor ID
	 */
	public static final int VENDOR_DB2_UDB_AS400=1; 
	/**
	 * Constant that represents a database vendor ID
	 */
	public static final int VENDOR_DB2_UDB_OS390=2; 
	/**
	 * Constant that represents a database vendor ID
	 */
	public static final int VENDOR_MS_SQL_SERVER=4;  
	/**
	 * Constant that represents a database vendor ID
	 */
	public static final int VENDOR_ORACLE=5;  
	/**
	 * Constant that represents a database vendor ID
	 */
	public static final int VENDOR_SAPDB=6;  

	/**
	 * Constant that represents a datasource type 
	 */
	public static final int DS_TYPE_STANDARD=1;    
	/**
	 * Constant that represents a datasource type 
	 */
	public static final int DS_TYPE_POOL=2;    
	/**
	 * Constant that represents a datasource type 
	 */
	public static final int DS_TYPE_XA=3;    
	 
	/**
	 * Gets a DataSourceInfo object for a specific database vendor.
	 * @param vendor a vendor ID
	 * @return a valid DataSourceInfo object
	 * @throws IllegalArgumentException if the vendor is not supported
	 */	
	public static final DataSourceInfo getInstance(int vendor)
	{
	  // Vendor 3 has no case here, so it ends in the IllegalArgumentException like any unknown ID.
	  switch(vendor)
	  {
	    // Each case hands back the vendor class's own getInstance result, so whether callers share
	    // an object depends on that class.
	    case VENDOR_DB2_UDB:             return  Db6DataSourceInfo.getInstance();
	    case VENDOR_DB2_UDB_AS400:       return  Db4DataSourceInfo.getInstance();
	    case VENDOR_DB2_UDB_OS390:       return  Db2DataSourceInfo.getInstance();
	    case VENDOR_MS_SQL_SERVER:       return  MssDataSourceInfo.getInstance();
	    case VENDOR_ORACLE:              return  OracleDataSourceInfo.getInstance();
	    case VENDOR_SAPDB:               return  SapdbDataSourceInfo.getInstance();
	  }
	  
	  // Reached only when no case returned, which covers every value not listed above.
	  throw new IllegalArgumentException("Illegal input parameter: vendor");
	}


	/**
	 * Returns a clear-text name of the default data source implementation for a database vendor
	 * @return a value of the default data source name
	 * @throws SQLException
	 */	
	public abstract String getDefaultDataSourceClassName(int dataSourceType) throws SQLException;
	/**
	 * Returns a list of mandatory data source properties that have to be specified when setting up a DataSource object of the given type.
	 * @param dataSourceType the type of the data source, see DS_TYPE_ prefixed constants
	 * @param jdbcDriverName the name of the JDBC driver class to be used
	 * @return a list of mandatory properties as key-value-pairs
	 * @throws SQLException
	 */
	public abstract Properties getMandatoryDataSourceProperties(int dataSourceType, String jdbcDriverName) throws SQLException;
 
}
