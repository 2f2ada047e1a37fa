/*
 * Answers for the VENDOR_SAPDB code with dbtech jdbcext class names. Its property method returns
 * null rather than an empty Properties, so callers must test for null before reading or merging
 * the result.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public class SapdbDataSourceInfo extends DataSourceInfo
{
	private static DataSourceInfo instance = new SapdbDataSourceInfo();
	
	
	
	private SapdbDataSourceInfo()
	{		
	}
	
	
	
	static DataSourceInfo getInstance()
	{
		return instance;	
	}
	
	
	
	/* 
	 * @see com.sap.sql.connect.port.DataSourceInfo#getDefaultDataSourceClassName(int)
	 */
	public String getDefaultDataSourceClassName(int dataSourceType)
		throws SQLException 
	{
		// XA raises SQLException, and any undefined type raises IllegalArgumentException.
		switch (dataSourceType)
		{
			case DS_TYPE_STANDARD : return "com.sap.dbtech.jdbcext.DataSourceSapDB";
			case DS_TYPE_POOL     : return "com.sap.dbtech.jdbcext.ConnectionPoolDataSourceSapDB";
			case DS_TYPE_XA       : throw new SQLException("XA not supported");
			default               : throw new IllegalArgumentException("Illegal data source type");
		}		
	}
	
	
	
	/* 
	 * @see com.sap.sql.connect.port.DataSourceInfo#getMandatoryDataSourceProperties(int, java.lang.String)
	 */
	public Properties getMandatoryDataSourceProperties(int dataSourceType, 
													   String dataSourceClassName)
		throws SQLException
	{
		// no mandatory properties
		return null;
	}
}
