/*
 * Answers for the VENDOR_SYBASE code. It is the only vendor here whose
 * getDefaultDataSourceClassName serves all three data source types. Like SapdbDataSourceInfo, it
 * reports no mandatory properties by returning null.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public class SybaseDataSourceInfo extends DataSourceInfo
{
	private static DataSourceInfo instance = new SybaseDataSourceInfo();
	
	
	
	private SybaseDataSourceInfo()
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
		switch (dataSourceType)
		{
			case DS_TYPE_STANDARD : return "com.sybase.jdbc3.jdbc.SybDataSource";
			case DS_TYPE_POOL     : return "com.sybase.jdbc3.jdbc.SybConnectionPoolDataSource";
			// XA returns a class name here instead of throwing SQLException, so among these
			// vendors only this one lets a caller configure an XA source.
			case DS_TYPE_XA       : return "com.sybase.jdbc3.jdbc.SybXADataSource";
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
