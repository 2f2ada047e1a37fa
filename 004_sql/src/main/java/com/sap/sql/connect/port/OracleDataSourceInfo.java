/*
 * Answers for the VENDOR_ORACLE code through an instance created when the class loads, returning
 * oracle.jdbc.pool class names for the standard and pooled types.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public class OracleDataSourceInfo extends DataSourceInfo
{
	private static DataSourceInfo instance = new OracleDataSourceInfo();
	
	
	
	private OracleDataSourceInfo()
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
			case DS_TYPE_STANDARD : return "oracle.jdbc.pool.OracleDataSource";
			case DS_TYPE_POOL     : return "oracle.jdbc.pool.OracleConnectionPoolDataSource";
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
		// DriverType is set to the word thin here, where the DB2 variants use a digit, and
		// PortNumber is always included. The arguments are ignored, and a new set is made on each
		// call.
		Properties props = new Properties();
		props.setProperty("PortNumber", "");
		props.setProperty("DriverType", "thin");
		return props;
	}
}
