package com.sap.sql.connect.datasource;

import com.sap.sql.log.Syslog;

import java.sql.SQLException;
import java.util.Properties;

public class DSDescriptorImpl implements DSDescriptor {

	/** Data Source instance name */
	private String dataSourceName;// default: null

	/** Description */
	private String description; // default: null / optional

	/** SQL Type */
	private int sqlType; // default: 1

	/** Data Source type (DriverManager / ConnectionPoolDataSource / XADataSource / DataSource) */
	private int dataSourceType; // no default

	// JDBC specific configuration properties
	// used when (dataSourceType == 4)

	/** JDBC Driver class name */
	private String driverClassName; // no default

	/** Connection URL */
	private String url; // no default

	/** Database user name */
	private String userName; // default: null

	/** Password */
	private String password; // default: null

	/** Additional JDBC Driver specific properties (except "user" and "password") */
	private Properties driverProperties; // default: null / optional

	// javax.sql.* specific configuration properties
	// used when dataSourceType is 1, 2 or 3

	/** DataSource class name  / ObjectFactory implementation class name */
	private String dataSourceClassName; // no default
    
	/** dataSource properties ("user", "password" and/or additional properties) */
	private Properties dataSourceProperties; // no default

	/** ObjectFactory implementation class name */
	private String objectFactoryName; // default: null / optional
	
	// Connection Pool configuration properties

	/** Maximum number of connections */
	private int maxConnections; // default: (-1)
    
	/** Initial number of connections */
	private int initConnections; // default: (-1)

	/** Connection wait time in seconds */
	private int connectionWaitTime; // default: (-1)

	/** Connection timeout in seconds */
	private int connectionTimeout; // default: (-1)

	/** Cleanup interval in seconds */
	private int cleanupInterval; // default: (-1)

	private boolean connectionPooling; // default: false
	
	// default / fallback user ("user"/"password")	
	private String defaultUserName = null;
	private String defaultPassword = null;
	
	/**
	 * The pool settings start at -1, and pooling starts disabled. The dataSourceType field keeps
	 * its Java default of 0, which is not one of the types 1 to 4 handled by the default user and
	 * password lookups.
	 */
	public DSDescriptorImpl() {
		
		sqlType = 1;
		
		maxConnections = -1;
		
		initConnections = -1;
	
		connectionWaitTime = -1;
	
		connectionTimeout = -1;
	
		cleanupInterval = -1;
		
		connectionPooling = false;
	}
	
	/**
	 * Creates a copy of the specified DataSource Descriptor
	 * @param descriptor DataSource Descriptor to be copied
	 */
	public DSDescriptorImpl(DSDescriptor descriptor) {
		
		// The Properties objects are passed on as the same references, so the copy and the source
		// share them. A change made through one descriptor shows in the other.
		this(descriptor.getDataSourceName(), descriptor.getDescription(), descriptor.getSQLType(),
			descriptor.getDataSourceType(),	descriptor.getDriverClassName(), descriptor.getURL(),
			descriptor.getUserName(), descriptor.getPassword(), descriptor.getDriverProperties(),			
			descriptor.getDataSourceClassName(), descriptor.getDataSourceProperties(), descriptor.getObjectFactoryName(),
			descriptor.getMaxConnections(), descriptor.getInitConnections(),
			descriptor.getConnectionWaitTime(), descriptor.getConnectionTimeout(),
			descriptor.getCleanupInterval(), descriptor.isConnectionPooling());		
	}
	
	/**
	 * Constructs a DSDescriptor with all properties initialized
	 * @param dataSourceName Data Source instance name
	 * @param description Description
	 * @param sqlType SQL Type
	 * @param dataSourceType Data Source type
	 * @param driverClassName JDBC Driver class name
	 * @param url Connection URL
	 * @param userName Database user name
	 * @param password Password
	 * @param driverProperties Additional JDBC Driver specific properties (except "user" and "password")
	 * @param dataSourceClassName DataSource class name 
	 * @param dataSourceProperties DataSource specific configuration properties
	 * @param objectFactoryName ObjectFactory implementation class name
	 * @param maxConnections Maximum number of connections
	 * @param initConnections Initial number of connections
	 * @param connectionWaitTime Connection wait time
	 * @param connectionTimeout Connection timeout
	 * @param cleanupInterval Cleanup interval
	 * @param connectionPooling Connecion Pooling enabled/disabled		
	 */
	public DSDescriptorImpl(String dataSourceName, String description, int sqlType,	
		int dataSourceType,	String driverClassName, String url,
		String userName, String password, Properties driverProperties,			
		String dataSourceClassName, Properties dataSourceProperties, String objectFactoryName, 
		int maxConnections, int initConnections,
		int connectionWaitTime, int connectionTimeout,
		int cleanupInterval, boolean connectionPooling) {
		
		// Values are stored as given, with no check for null or range.
		this.dataSourceName = dataSourceName;

		this.description = description;

		this.sqlType = sqlType;
		
		this.dataSourceType = dataSourceType;
		
		this.driverClassName = driverClassName;

		this.url = url;

		this.userName = userName;

		this.password = password;

		this.driverProperties = driverProperties;
		
		this.dataSourceClassName = dataSourceClassName;

		this.dataSourceProperties = dataSourceProperties;

		this.objectFactoryName =  objectFactoryName;
		
		this.maxConnections = maxConnections;

		this.initConnections = initConnections;

		this.connectionWaitTime = connectionWaitTime;

		this.connectionTimeout = connectionTimeout;

		this.cleanupInterval = cleanupInterval;
		
		this.connectionPooling = connectionPooling;
		
	}
	

	@Override
	public String getDataSourceName() {
		return dataSourceName;
	}

    
	//properties
	
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int getSQLType() {
		return sqlType;
	}

	@Override
	public int getDataSourceType() {
		return dataSourceType;
	}
 

	@Override
	public String getDriverClassName() {
		return driverClassName;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public Properties getDriverProperties() {
		return driverProperties;
	}
	
	@Override
	public String getDataSourceClassName() {
		return dataSourceClassName;
	}
	
	@Override
	public Properties getDataSourceProperties() {
		return dataSourceProperties;
	}
	
	@Override
	public String getObjectFactoryName() {
		return objectFactoryName;
	}

	// Connection Pool properties

	@Override
	public int getMaxConnections() {
		return maxConnections;
	}

	@Override
	public int getInitConnections() {
		return initConnections;
	}

	@Override
	public int getConnectionWaitTime() {
		return connectionWaitTime;
	}

	@Override
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	@Override
	public int getCleanupInterval() {
		return cleanupInterval;
	}
		
	@Override
	public boolean isConnectionPooling() {
		return connectionPooling;
	}
	

	//property setters

	@Override
	public DSDescriptor setDataSourceInfo(String dataSourceName, String description, int sqlType) {
		
		// The data source name can be changed here, even though checkUpdate does not compare it.
		this.dataSourceName = dataSourceName;

		this.description = description;

		this.sqlType = sqlType;

		return this;
	}

	
	@Override
	public DSDescriptor setConnectionInfo(String driverClassName, String url, String userName,
			String password, Properties driverProperties) {

		// The javax.sql settings are cleared so the descriptor holds one connection style only,
		// and checkUpdate then sees the other style's fields as null.
		dataSourceClassName = null;
		
		dataSourceProperties = null;
		
		objectFactoryName = null;
				
		// Type 4 tells getDefaultUserName and getDefaultPassword to use the userName and password
		// fields instead of dataSourceProperties.
		dataSourceType = 4;
				
		this.driverClassName = driverClassName;

		this.url = url;

		this.userName = userName;

		this.password = password;

		this.driverProperties = driverProperties;

		return this;
	}
	
	@Override
	public DSDescriptor setConnectionInfo(int dataSourceType, String dataSourceClassName,
		Properties dataSourceProperties, String objectFactoryName) {

		// reset driverClassName, url, userName, password and driverProperties
		this.driverClassName = null;

		this.url = null;

		this.userName = null;

		this.password = null;

		this.driverProperties = null;

		// No check is done on the value. Types 1, 2 and 3 make getDefaultUserName and
		// getDefaultPassword read dataSourceProperties, and any other type gives them null.
		this.dataSourceType = dataSourceType;
		
		this.dataSourceClassName = dataSourceClassName;
		
		this.dataSourceProperties = dataSourceProperties;
		
		this.objectFactoryName = objectFactoryName;

		return this;
	}	

	@Override
	public DSDescriptor setConnectionPoolInfo(boolean connectionPooling, int maxConnections, int initConnections,
			int connectionWaitTime, int connectionTimeout, int cleanupInterval) {

		// Pool values are stored without checking. A value of -1 matches the default set by the
		// no-argument constructor.
		this.connectionPooling = connectionPooling;
		
		this.maxConnections = maxConnections;

		this.initConnections = initConnections;

		this.connectionWaitTime = connectionWaitTime;

		this.connectionTimeout = connectionTimeout;

		this.cleanupInterval = cleanupInterval;

		return this;
	}	
	
	
	/**
	 * Returns the user's name being used for the DataSource connections. For data source types
	 * 1, 2 and 3 it is read from the dataSourceProperties ("user", or else "User"). For type 4
	 * the user name that has been set through {@link #setConnectionInfo(String, String, String, String, Properties)}
	 * is returned. The result is cached once it is non-null.
	 * @return The name of the user being used for the DataSource connections of particular type
	 */
	@Override
	public String getDefaultUserName() {

		// The value is cached only once it is non-null. While it stays null, every call reads the
		// current type and properties again. Once a value is cached, later calls to
		// setConnectionInfo do not change it.
		if (defaultUserName == null) {
			switch(dataSourceType) {
			case DS_TYPE_STANDARD:
			case DS_TYPE_POOL:
			case DS_TYPE_XA:
				// For types 1 to 3 this reads dataSourceProperties directly, so those properties
				// must be set before this call.
				defaultUserName = dataSourceProperties.getProperty("user");
				if (defaultUserName == null) {
					defaultUserName = dataSourceProperties.getProperty("User");
				}
				break;
			case DS_TYPE_DRIVER:
				defaultUserName = userName;
				break;
			default:
			}
		}
		
		return defaultUserName;
	}
	
	/**
	 * Returns the password being used for the DataSource connections. For data source types
	 * 1, 2 and 3 it is read from the dataSourceProperties ("password", or else "Password"). For
	 * type 4 the password that has been set through {@link #setConnectionInfo(String, String, String, String, Properties)}
	 * is returned. The result is cached once it is non-null.
	 * @return The password being used for the DataSource connections of particular type
	 */
	@Override
	public String getDefaultPassword() {
		
		// This uses the same caching rule as getDefaultUserName. A non-null password is kept even
		// if the connection info is replaced afterwards.
		if (defaultPassword == null) {		
			switch(dataSourceType) {
			case DS_TYPE_STANDARD:
			case DS_TYPE_POOL:
			case DS_TYPE_XA:
				// The lowercase key is tried first. The capitalised "Password" is used only when
				// "password" is absent.
				defaultPassword = dataSourceProperties.getProperty("password");
				if (defaultPassword == null) {
					defaultPassword = dataSourceProperties.getProperty("Password");						
				}
				break;
			case DS_TYPE_DRIVER:
				defaultPassword = password;
				break;
			default:
			}
		}
		
		return defaultPassword;			
	}	
	
	
	/**
	 * Compares this descriptor with dsDescr and returns a bit mask of the properties that differ.
	 * Bits 0x800 to 0x8000 mark pool settings, and 0x1 to 0x400 mark the remaining properties. The
	 * data source name and the pooling flag are not compared.
	 */
	@Override
	public int checkUpdate(DSDescriptor dsDescr) throws SQLException {
		
		// check pool properties first
		int updateMask = 0x0;
		
		// maximal connection limitation
		if (getMaxConnections() != dsDescr.getMaxConnections()) {
			updateMask |= 0x800;
		}
				
		// minimal/initial connection limitation
		if (getInitConnections() != dsDescr.getInitConnections()) {
			updateMask |= 0x1000;
		}
		
		// connection wait time limitation
		if (getConnectionWaitTime() != dsDescr.getConnectionWaitTime()) {
			updateMask |= 0x2000;
		}
		
		// connection timeout limitation
		if (getConnectionTimeout() != dsDescr.getConnectionTimeout()) {
			updateMask |= 0x4000;
		}
		
		
		// cleanup interval
		if (getCleanupInterval() != dsDescr.getCleanupInterval()) {
			updateMask |= 0x8000;
		}
		
		
		// description
		if (!isEqual(getDescription(), dsDescr.getDescription())) {
			// Each non-pool property has its own bit, and these bits together fill the mask 0x7ff.
			updateMask |= 0x1;
		}
		
		// sql type
		if (getSQLType() != dsDescr.getSQLType()) {
			updateMask |= 0x2;
		}
		
		// datasource type
		if (getDataSourceType() != dsDescr.getDataSourceType()) {
			updateMask |= 0x4;
		}
		
		// driver class name
		if (!isEqual(getDriverClassName(), dsDescr.getDriverClassName())) {
			updateMask |= 0x8;
		}
		
		// url
		if (!isEqual(getURL(), dsDescr.getURL())) {
			updateMask |= 0x10;
		}
		
		// user name
		if (!isEqual(getUserName(), dsDescr.getUserName())) {
			updateMask |= 0x20;
		}
		
		// user password
		if (!isEqual(getPassword(), dsDescr.getPassword())) {
			updateMask |= 0x40;
		}
		
		// driver properties
		if (!isEqual(getDriverProperties(), dsDescr.getDriverProperties())) {
			updateMask |= 0x80;
		}
		
		// datasource class name
		if (!isEqual(getDataSourceClassName(), dsDescr.getDataSourceClassName())) {
			updateMask |= 0x100;
		}
		
		//datasource properties
		if (!isEqual(getDataSourceProperties(), dsDescr.getDataSourceProperties())) {
			updateMask |= 0x200;
		}
		
		//object factory name
		if (!isEqual(getObjectFactoryName(), dsDescr.getObjectFactoryName())) {
			updateMask |= 0x400;
		}
		
		// changes in the basic (non-pool) properties are rejected
		if ((updateMask & 0x7ff) > 0) {			
			// Only bits 0x1 to 0x400 (the non-pool properties) are checked here, so a descriptor
			// that differs only in pool settings passes. For example, a mask of 0x1804 becomes 0x4
			// after the 0x7ff filter, and the exception names the datasource type change as "4".
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1233", Integer.toHexString(updateMask & 0x7ff));
		}
								
		return updateMask;
	}
	
	/**
	 * Two nulls count as equal. A null and a non-null value count as different.
	 */
	private boolean isEqual(String str0, String str1) {
		return (str0 == null) ? str1 == null : str0.equals(str1);
	}
	
	/**
	 * Properties equality compares the entries, so two separately built Properties objects with
	 * the same keys and values count as equal.
	 */
	private boolean isEqual(Properties prop0, Properties prop1) { 
		return (prop0 == null) ? prop1 == null : prop0.equals(prop1);
	}
}
