/*
 * Answers for the VENDOR_DB2_UDB_AS400 code, covering two driver families whose class names are
 * held in the constants below. Default class names always come from the toolbox family.
 * getMandatoryDataSourceProperties also accepts native class names, so a caller that configured a
 * native class explicitly still gets that family's required settings.
 */
package com.sap.sql.connect.port;

import java.sql.SQLException;
import java.util.Properties;

public class Db4DataSourceInfo extends DataSourceInfo
{
	//IBM Toolbox for Java
	private static final String SAP_DB4_TOOLBOX_DS_STANDARD = "com.ibm.as400.access.AS400JDBCDataSource";
	private static final String SAP_DB4_TOOLBOX_DS_POOL     = "com.ibm.as400.access.AS400JDBCConnectionPoolDataSource";
	private static final String SAP_DB4_TOOLBOX_DS_XA       = "com.ibm.as400.access.AS400JDBCXADataSource";
	//IBM Native Driver for UDB
	private static final String SAP_DB4_NATIVE_DS_STANDARD  = "com.ibm.db2.jdbc.app.UDBDataSource";
	private static final String SAP_DB4_NATIVE_DS_POOL      = "com.ibm.db2.jdbc.app.UDBConnectionPoolDataSource";
	private static final String SAP_DB4_NATIVE_DS_XA        = "com.ibm.db2.jdbc.app.UDBXADataSource";
	
	/**
	 * Created eagerly when the class is initialised, so getInstance needs no locking and always
	 * returns this one object.
	 */
	private static DataSourceInfo instance = new Db4DataSourceInfo();
	
	
	
	private Db4DataSourceInfo()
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
		// The default is a toolbox class, never a native one. XA raises SQLException and any
		// undefined type raises IllegalArgumentException.
		switch (dataSourceType)
		{
			case DS_TYPE_STANDARD : return SAP_DB4_TOOLBOX_DS_STANDARD;
			case DS_TYPE_POOL     : return SAP_DB4_TOOLBOX_DS_POOL;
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
		// The property set is chosen by the class name alone, and dataSourceType is ignored. A
		// null name throws NullPointerException at the first equals call, and a name outside the
		// listed ones throws SQLException instead of yielding an empty set.
		Properties props = new Properties();
		if (dataSourceClassName.equals(SAP_DB4_TOOLBOX_DS_STANDARD) ||
			dataSourceClassName.equals(SAP_DB4_TOOLBOX_DS_POOL))
		{
			props.setProperty("TransactionIsolation", "read uncommitted");
			props.setProperty("DataTruncation", "true");
			props.setProperty("DateFormat", "jis");
			props.setProperty("TimeFormat", "jis");
			props.setProperty("Sort", "hex");
			props.setProperty("Prompt", "false");
			props.setProperty("CursorHold", "false");
			props.setProperty("HoldInputLocators", "true");
			props.setProperty("HoldStatements", "true");
			props.setProperty("TrueAutocommit", "true");					
		}
		else if (dataSourceClassName.equals(SAP_DB4_NATIVE_DS_STANDARD) ||
		  		 dataSourceClassName.equals(SAP_DB4_NATIVE_DS_POOL) ||
		  		 dataSourceClassName.equals(SAP_DB4_NATIVE_DS_XA))
		{
			// The native family uses other key names for the same settings, for example
			// TransactionIsolationLevel rather than TransactionIsolation, so the two branches
			// cannot share one set.
			props.setProperty("TransactionIsolationLevel", "read uncommitted");
			props.setProperty("DataTruncation", "true");
			props.setProperty("DateFormat", "jis");
			props.setProperty("TimeFormat", "jis");
			props.setProperty("BehaviorOverride", "2");
			props.setProperty("CursorHold", "false");						
		}
		
		else
			throw new SQLException("Data source type not supported.");
		
		return props;
	}
}
