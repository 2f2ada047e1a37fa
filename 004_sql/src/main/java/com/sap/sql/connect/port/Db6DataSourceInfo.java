/*
 * Answers for the VENDOR_DB2_UDB code with the same jcc class names and the same two properties as
 * Db2DataSourceInfo, but as its own singleton class.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public class Db6DataSourceInfo extends DataSourceInfo
{
	private static DataSourceInfo instance = new Db6DataSourceInfo();
	


	private Db6DataSourceInfo()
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
		// Standard and pooled types give class names. XA raises SQLException, and any other type
		// raises IllegalArgumentException.
		switch (dataSourceType)
		{
			case DS_TYPE_STANDARD : return "com.ibm.db2.jcc.DB2DataSource";
			case DS_TYPE_POOL     : return "com.ibm.db2.jcc.DB2ConnectionPoolDataSource";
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
		// A new set is built on each call, independent of both arguments, so callers may change it
		// freely.
		Properties props = new Properties();
		props.setProperty("PortNumber", "");
		props.setProperty("DriverType", "4");
		return props;
	}
}
