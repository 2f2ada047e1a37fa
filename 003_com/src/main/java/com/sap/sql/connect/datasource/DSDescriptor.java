/*
 * Declares the settings of one data source: name, description and SQL type, then either driver or
 * data-source-class connection data, then connection pool limits. The setters return a
 * DSDescriptor so calls can be chained, and the FLAG_ constants give each attribute its own bit.
 */
package com.sap.sql.connect.datasource;

import java.sql.SQLException;
import java.util.Properties;

public interface DSDescriptor
{
	//	DataSourceType values
	int  DS_TYPE_STANDARD	 		= 1;
	int  DS_TYPE_POOL		 		= 2;
	int  DS_TYPE_XA			 		= 3;
	int  DS_TYPE_DRIVER		 		= 4;

	//	SQL type values
	int  SQL_TYPE_OPEN_SQL	 		= 1;
	int  SQL_TYPE_NATIVE_SQL 		= 2;
 	int  SQL_TYPE_VENDOR_SQL 		= 3;
	
	
	//  attribute masks for update operations
	int FLAG_DESCRIPTION            = 1;
	int FLAG_SQL_TYPE               = 2;
	
	int FLAG_DS_TYPE                = 4;
	
	int FLAG_DRIVER_CLASS_NAME      = 8;
	int FLAG_URL                    = 16;
	int FLAG_USER                   = 32;
	int FLAG_PASSWORD               = 64;
	int FLAG_DRIVER_PROPERTIES      = 128;

	int FLAG_DS_CLASS_NAME          = 256;
	int FLAG_DS_PROPERTIES          = 512;
	int FLAG_OBJECT_FACTORY_NAME    = 1024;
	
	int FLAG_MAX_CONNECTIONS        = 2048;
	int FLAG_INIT_CONNECTIONS       = 4096;
	int FLAG_CONNECTION_WAIT_TIME   = 8192;
	int FLAG_CONNECTION_TIMEOUT     = 16384;
	int FLAG_CLEANUP_INTERVAL       = 32768;
	
	
	// flag mask used by update operations
	int UPDATE_VALID                = FLAG_MAX_CONNECTIONS
	                                | FLAG_CONNECTION_WAIT_TIME | FLAG_CONNECTION_TIMEOUT 
	                                | FLAG_INIT_CONNECTIONS | FLAG_CLEANUP_INTERVAL;
	
	int UPDATE_INVALID              = FLAG_DESCRIPTION | FLAG_SQL_TYPE | FLAG_DS_TYPE
	                                | FLAG_DRIVER_CLASS_NAME | FLAG_DRIVER_PROPERTIES
	                                | FLAG_URL | FLAG_USER | FLAG_PASSWORD
	                                | FLAG_DS_CLASS_NAME | FLAG_DS_PROPERTIES
	                                | FLAG_OBJECT_FACTORY_NAME;

	
	String  getDataSourceName();
	String  getDescription();
	int     getSQLType();

	int     getDataSourceType();
	
	String  getDriverClassName();
	String  getURL();
	String  getUserName();
	String  getPassword();
	Properties getDriverProperties();
	
	
	String  getDataSourceClassName();
	Properties getDataSourceProperties();
	String  getObjectFactoryName();
	
	//  Connection Pool attributes
	int     getMaxConnections();
	int     getInitConnections();
	int     getConnectionWaitTime();
	int     getConnectionTimeout();
	int     getCleanupInterval();
	

	//  convenience methods
	boolean isConnectionPooling();
	
    DSDescriptor setDataSourceInfo( String dataSourceName, String description, int sqlType );

	DSDescriptor setConnectionInfo( String driverClassname, String url, String username, String password,
									Properties driverProps );
	DSDescriptor setConnectionInfo( int    dataSourceType, String classname, Properties dataSourceProps,
									String objectFactory );
	DSDescriptor setConnectionPoolInfo( boolean connectionPooling, 
	                                    int maxConnections, int initConnections,
			                            int connectionWaitTime, int connectionTimeout,
			                            int cleanupInterval );

    String getDefaultUserName();
    String getDefaultPassword();

	int checkUpdate( DSDescriptor newDesc )
    throws SQLException;
}
