/*
 * Answers for the VENDOR_MS_SQL_SERVER code through an instance created when the class loads,
 * returning tds data source classes for the standard and pooled types.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public class MssDataSourceInfo extends DataSourceInfo
{
	private static DataSourceInfo instance = new MssDataSourceInfo();
	
	
	
	private MssDataSourceInfo()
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
		// XA raises SQLException, and an undefined type raises IllegalArgumentException.
		switch (dataSourceType)
		{
			case DS_TYPE_STANDARD : return "com.inet.tds.TdsDataSource";
			case DS_TYPE_POOL     : return "com.inet.tds.PDataSource";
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
		// Unlike the other vendors, the port key here is named Port, not PortNumber. The arguments
		// are not consulted, and a fresh set is returned on each call.
		Properties props = new Properties();
		props.setProperty("Port", "");
		return props;
	}
}
