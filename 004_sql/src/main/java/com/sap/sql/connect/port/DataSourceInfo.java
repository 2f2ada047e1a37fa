/*
 * Tells, for each database vendor, which JDBC data source class to instantiate and which
 * properties that class must carry. Callers first get the vendor's singleton through getInstance,
 * then ask it for a class name by data source type. They then pass that type and class name to
 * getMandatoryDataSourceProperties.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public abstract class DataSourceInfo 
{
	public final static int VENDOR_DB2_UDB = 0;
	public final static int VENDOR_DB2_UDB_AS400 = 1;
	public final static int VENDOR_DB2_UDB_OS390 = 2;
	public final static int VENDOR_MS_SQL_SERVER = 4;
	public final static int VENDOR_ORACLE = 5;
	public final static int VENDOR_SAPDB = 6;
	public final static int VENDOR_SYBASE = 10;
	
	public final static int DS_TYPE_STANDARD = 1;
	public final static int DS_TYPE_POOL = 2;
	public final static int DS_TYPE_XA = 3;
	
	/**
	 * Returns the shared instance for a vendor code. Any code other than the seven constants, for
	 * example 3, throws IllegalArgumentException instead of returning null.
	 */
	public static final DataSourceInfo getInstance(int vendor)
	{
		switch (vendor)
		{
			case VENDOR_DB2_UDB :
				return Db6DataSourceInfo.getInstance();
			case VENDOR_DB2_UDB_AS400 :
				return Db4DataSourceInfo.getInstance();
			case VENDOR_DB2_UDB_OS390 :
				return Db2DataSourceInfo.getInstance();
			case VENDOR_MS_SQL_SERVER :
				return MssDataSourceInfo.getInstance();
			case VENDOR_ORACLE :
				return OracleDataSourceInfo.getInstance();
			case VENDOR_SAPDB :
				return SapdbDataSourceInfo.getInstance();
			case VENDOR_SYBASE :
				return SybaseDataSourceInfo.getInstance();
			default	:
				throw new IllegalArgumentException("Illegal input parameter: vendor");
		}
	}
	
	
	
	//--------------------------------------------------------------------------
	
	public abstract String getDefaultDataSourceClassName(int dataSourceType)
		throws SQLException; 		
	
	/**
	 * Implementations may return null when nothing is required, so callers must check the result
	 * before reading it.
	 */
	public abstract Properties getMandatoryDataSourceProperties(int dataSourceType, String dataSourceClassName)
		throws SQLException;
}
