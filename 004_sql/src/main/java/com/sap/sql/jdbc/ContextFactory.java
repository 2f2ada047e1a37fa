package com.sap.sql.jdbc;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds connection contexts and holds the process-wide property cache: defaults, then general,
 * then schema, then data source, each level overriding the one before.
 */
public class ContextFactory {
  protected final static String SEPARATOR = "?";
 
  private static final String defaultFile = "com/sap/sql/jdbc/jdbi.properties";
  private static final String localFile = "jdbilocal.properties";  
  private static Properties defaultProperties = null;

  private static List dataSourceNames = new Vector();
  private static Properties generalProperties = null;
  private static Map schemaProperties = new Hashtable();
  private static Map dataSourceProperties = new Hashtable();

  private static ConfigurationManager confManager = null;
  
  /**
   * Points either to the root context or to the latest clone; the setters below write to whichever
   * this is.
   */
  protected ConnectionContextImpl context; // connection specific context
  protected ConnectionContextImpl cloneContext; // connection pool specific context
  
  /**
   * Initial constructor with the given data source context.
   * @param dataSourceContext
   * @return A new connection context
   */
  public ConnectionContext createConnectionContext(DataSourceContext dataSourceContext) {
    // The root is kept separately so later clones all take the root as their parent.
    cloneContext=new ConnectionContextImpl(dataSourceContext);
    context=cloneContext;
    return context;
  }

  /**
   * Clone constructor. Makes a copy of the currently stored connection context.
   * @return A new cloned context with the relevant connection data.
   */
  public ConnectionContext createConnectionContextClone() {
    // Each call replaces the current context, so later setter calls affect only the new clone, not
    // the root.
    context=new ConnectionContextImpl(cloneContext);
    return context;
  }

  /**
   * Returns the connection specific context with relevant data for processing tasks.
   * @return the connection context
   */
  public ConnectionContext getConnectionContext() {
    return context;
  }

  /**
   * Clears references so a closed context holds no connection or resources; later
   * getConnectionName or getVendorID calls then throw a NullPointerException because the data
   * source context is gone.
   */
  public static void closeConnectionContext(ConnectionContext context) {
    ConnectionContextImpl ctx=(ConnectionContextImpl)context;
    ctx.connection=null;
    ctx.wrappedConnection=null;
    ctx.connectionID=null;
    ctx.userName=null;
    ctx.statementPool=null;
    ctx.dbPortingServices=null;
    ctx.sqlExceptionAnalyzer=null;
    ctx.properties=null;
    
    // reset context chaining
    ctx.parent=null;
    ctx.dataSourceContext=null;
  }
  
  public static DataSourceContext createDataSourceContext(String dataSourceName, String serverName, String databaseName, String userName, int vendorID, String vendorName, int sqlType) {
		return new DataSourceContextImpl( dataSourceName,  serverName,  databaseName,  userName,  vendorID,  vendorName,  sqlType);
  }
  
	/**
	 * Data source context, used within the connection pool.
	 * A derived connection context is created via {@link #createConnectionContext(DataSourceContext) createConnectionContext}.
	 */
	private static class DataSourceContextImpl implements DataSourceContext {
		private String dataSourceName;
		private String serverName;
		private String databaseName;
		private String userName;
		private int vendorID;
		private String vendorName;
		private int sqlType;
		
		protected DataSourceContextImpl(
				String dataSourceName, String serverName, String databaseName,String userName,
				int vendorID, String vendorName, int sqlType) {
			this.dataSourceName=dataSourceName;
			this.serverName=serverName;
			this.databaseName=databaseName;
			this.userName=userName;
			this.vendorID=vendorID;
			this.vendorName=vendorName;			
			this.sqlType=sqlType;
		}
		
    	public String getDataSourceName() {
    		return dataSourceName;
    	}  
    	public String getServerName() {
    		return serverName;
    	}  
    	public String getDatabaseName() {
    		return databaseName;
    	}  
  	public String getUserName() {
  		return userName;
  	}
  	public int getVendorID() {
  		return vendorID;
  	}  
  	public String getVendorName() {
  		return vendorName;
  	}  
  	public int getSqlType() {
  		return sqlType;
  	}  	
	}	


	/**
	 * Connection context, created via {@link #createConnectionContext(DataSourceContext) createConnectionContext}
	 * or as a clone via {@link #createConnectionContextClone() createConnectionContextClone}.
	 */
	protected static class ConnectionContextImpl implements ConnectionContext {
		
		/**
		 * Null for a root; a clone's setters for auto-commit, isolation and state also update this
		 * parent.
		 */
		private ConnectionContextImpl parent; // reference to the root context for chaining
		private Connection connection;
		private Connection wrappedConnection;
		private boolean commonSQL;
		private String connectionID;
		private String userName;
		private StatementPool statementPool;
		private BasicDbPortingServices dbPortingServices;
		private SQLExceptionAnalyzer sqlExceptionAnalyzer;
		private Properties properties;
	
		// extension for chaining
		private boolean autoCommit;
		private int transactionIsolation;
		private int state;
    private DataSourceContext dataSourceContext;
		
		protected ConnectionContextImpl(DataSourceContext dataSourceContext) {
			this.parent=null;
			this.commonSQL=false;
			this.state=STATE_OK;
			this.dataSourceContext=dataSourceContext;
		}
		
		/**
		 * Copies the parent's values at clone time; later direct field changes on the parent are
		 * not seen here.
		 */
		protected ConnectionContextImpl(ConnectionContextImpl parent) {
			this.parent=parent;
			this.connection=parent.connection;
			this.wrappedConnection=parent.wrappedConnection;
			this.commonSQL=parent.commonSQL;
			this.connectionID=parent.connectionID;
			this.userName=parent.userName;
			this.statementPool=parent.statementPool;
			this.dbPortingServices=parent.dbPortingServices;
			this.sqlExceptionAnalyzer=parent.sqlExceptionAnalyzer;
			this.properties=parent.properties;
			this.autoCommit=parent.autoCommit;
			this.transactionIsolation=parent.transactionIsolation;
			this.state=parent.state;
      this.dataSourceContext=parent.dataSourceContext;
		
		}

		public Connection getConnection() {
			return connection;
		}
		
		public Connection getWrappedConnection() {
			return wrappedConnection;
		}

		public boolean isCommonSQL() {
			return commonSQL;
		}
	
		public String getConnectionID() {
			return connectionID;
		}

    public String getConnectionName() {
      return dataSourceContext.getDataSourceName();
    }
		
		public String getUserName() {
			return userName;
		}

    public int getVendorID() {
      return dataSourceContext.getVendorID();
    }
		
		public StatementPool getStatementPool() {
			return statementPool;
		}
	
		public BasicDbPortingServices getDbPortingServices() {
			return dbPortingServices;
		}

		public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
			return sqlExceptionAnalyzer;
		}

		public Properties getProperties() {
			return properties;
		}

    public boolean getAutoCommit() {
      return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
      this.autoCommit = autoCommit;
      // propagate to the parent context, if any
      if (parent != null) {
    	  // Recurses, but the chain is one level deep because clones are always made from the
    	  // root.
    	  parent.setAutoCommit(autoCommit);
      }    	
    }

    public int getTransactionIsolation() {
      return transactionIsolation;
    }

    public void setTransactionIsolation(int transactionIsoLevel) {
      this.transactionIsolation = transactionIsoLevel;
      // propagate to the parent context, if any
      if (parent != null) {
    	  parent.setTransactionIsolation(transactionIsoLevel);
      }
    }

    public int getState() {
      return state;
    }

    public void setState(int state) {
      this.state = state;
      // propagate to the parent context, if any
      if (parent != null) {
    	  parent.setState(state);
      }
    }
    
    public DataSourceContext getDataSourceContext() {
    	return dataSourceContext;
    }
    
    // internal API to setup a common SQL context
    protected void setCommonSQL(boolean commonSQL) {
      this.commonSQL = commonSQL;
      ((DataSourceContextImpl)dataSourceContext).sqlType = DataSourceContext.SQL_TYPE_OPEN_SQL;
    }		

	}
	
	
	/**
	 * Stores the <code>Connection</code> object in the connection context.	
	 * This method should be called directly after {@link #createConnectionContext(DataSourceContext)}.
	 * @param connection the derived connection.
	 */
	public void setConnection(Connection connection) {
	  // Writes to the current context, which is the root before any clone and the clone
	  // afterwards.
	  context.connection = connection;
	}
	
	/**
	 * Stores a connection specific wrapped <code>Connection</code> object in the connection context.
	 * @param wrappedConnection the wrapped connection.
	 */
	public void setWrappedConnection(Connection wrappedConnection) {
	  context.wrappedConnection = wrappedConnection;
	}
	
	/**
	 * Stores the connectionID in the connection context, part of a connection specific clone.
	 * @param connectionID the connection identifier.
	 */
	public void setConnectionID(String connectionID) {
	  context.connectionID = connectionID;
	}
	
	/**
	 * Stores the current userName in the connection context.	
	 * @param userName the user name.
	 */
	public void setUserName(String userName) {
	  context.userName = userName;
	}
	
	/**
	 * Stores the current statement pool in the connection context.
	 * @param statementPool a new connection specific statement pool.
	 */
	public void setStatementPool(StatementPool statementPool) {
	  context.statementPool = statementPool;
	}
	
	/**
	 * Stores the <code>BasicDbPortingServices</code> object in the connection context.
	 * This method should be called directly after {@link #createConnectionContext(DataSourceContext)}. 
	 * @param dbPortingServices connection specific services.
	 */
	public void setDbPortingServices(BasicDbPortingServices dbPortingServices) {
	  context.dbPortingServices = dbPortingServices;
	}
	
	/**
	 * Stores the <code>SQLExceptionAnalyzer</code> object in the connection context.
	 * This method should be called directly after {@link #createConnectionContext(DataSourceContext)}. 
	 * @param sqlExceptionAnalyzer connection specific analyzer.
	 */
	public void setSQLExceptionAnalyzer(SQLExceptionAnalyzer sqlExceptionAnalyzer) {
	  context.sqlExceptionAnalyzer = sqlExceptionAnalyzer;
	}

	/**
	 * Stores the <code>Properties</code> object in the connection context.
	 * This method should be called directly after {@link #createConnectionContext(DataSourceContext)}. 
	 * @param properties connection specific jdbc properties.
	 */
	public void setProperties(Properties properties) {
	  context.properties = properties;
	}

	/**
	 * Stores the auto commit setting in the connection context.	
	 * @param autoCommit the auto commit setting.
	 */
	public void setAutoCommit(boolean autoCommit) {
	  // Writes the field directly, unlike ConnectionContext.setAutoCommit, so the parent is not
	  // updated.
	  context.autoCommit = autoCommit;
	}
	
	/**
	 * Stores the transaction isolation level in the connection context.
	 * @param transactionIsoLevel the transaction isolation level.
	 */
	public void setTransactionIsolation(int transactionIsoLevel) {
	  context.transactionIsolation = transactionIsoLevel;
	}
	
	
	// Configuration section
	
	public static void setConfigurationManager(ConfigurationManager manager) {
		confManager = manager;
	}
	
	/**
	 * Only registered IDs (and "SYSTEM") consult the ConfigurationManager in mergeProperties;
	 * duplicates are kept in the list.
	 */
	public static void addDataSource(String dataSourceID) {
		dataSourceNames.add(dataSourceID);
	}
	
	/**
	 * Always starts from a fresh copy of the defaults, so an earlier general setting is discarded;
	 * null resets to defaults without touching the trace.
	 */
	public synchronized static void setGeneralProperties(Properties properties) throws SQLException {
		generalProperties = (Properties) getDefaultProperties().clone();
		if (properties != null) {
			generalProperties.putAll(properties);
		  SQLTrace.setDefaultsFromProperties(generalProperties);
		}
	}

	public synchronized static Properties getGeneralProperties() throws SQLException {
		Properties props = (generalProperties != null) ? generalProperties : getDefaultProperties();
		// A copy is returned so callers cannot change the cached properties.
		return (Properties) props.clone();
	}
	
	/**
	 * With null properties nothing is cached and the general properties are returned, so the next
	 * lookup falls back again.
	 */
	public synchronized static Properties setSchemaProperties(String schemaID, Properties properties) throws SQLException {
		Properties newProps = getGeneralProperties(); 
		if (properties != null) {
			newProps.putAll(properties);
			schemaProperties.put(schemaID, newProps);
		}
		return newProps;
	}  

	public synchronized static Properties getSchemaProperties(String schemaID) throws SQLException {
		Properties props = (Properties) schemaProperties.get(schemaID);
		if (props == null)
			return getGeneralProperties();
		else
			return (Properties) props.clone();
	}

	public synchronized static Properties setDataSourceProperties(String schemaID, String dataSourceID, Properties properties) throws SQLException {
		Properties newProps = getSchemaProperties(schemaID); 
		if (properties != null) {
			newProps.putAll(properties);
			// The key is the schema ID, then "@@@", then the data source ID; e.g. "S1@@@DS1". A
			// null schema ID becomes the text "null".
			dataSourceProperties.put(schemaID + "@@@" + dataSourceID, newProps);
		}
		return newProps;
	}

	public synchronized static Properties getDataSourceProperties(String schemaID, String dataSourceID) throws SQLException {
		Properties props = (Properties) dataSourceProperties.get(schemaID	+ "@@@"	+ dataSourceID);
		if (props == null)
			return getSchemaProperties(schemaID);
		else
			return (Properties) props.clone();
	}
	
	/**
	 * Merge properties from the jdbi.properties file (<code>com/sap/sql/jdbc/jdbi.properties</code> 
	 * with optional jdbilocal.properties file) with the given Properties object using
	 * <code>Properties putAll(Properties props)</code>.
	 * This is a general call, to provide a configured Properties object for direct jdbc control.
	 * Default properties are levereged for this case.
	 * 
	 * @param properties that should be merged with the jdbi defaults.
	 * @return the merged properties as defined above.
	 * @throws SQLException 
	 */
	public static Properties mergeProperties(Properties properties) throws SQLException {
		Properties props = (Properties)getDefaultProperties().clone();
		if (properties != null)
			props.putAll(properties);
		return props;
	}
	
	/**
	 * Retrieves schema, data source and custom property information
	 * and merge this configuration with the given Properties object.
	 * It is possible to call this method with null values for all or at least one of the
	 * arguments.
	 * 
	 * @param schemaID that should be evaluated by the ConfigurationManager.
	 * @param dataSourceID that should be evaluated by the ConfigurationManager.
	 * @param properties for custom settings to overwrite, this parameter can be <code>null</code>.
	 * @return the merged properties.
	 * @throws SQLException 
	 */
	public static Properties mergeProperties(String schemaID, String dataSourceID, Properties properties) throws SQLException {
		Properties props = null;
		// A null data source ID counts as unregistered, so the schema ID is ignored too.
		if ((confManager == null) || (!isRegisteredDataSource(dataSourceID)))
			// without a ConfigurationManager or a registered data source the defaults are used
			props = getDefaultProperties();
		else {
			// Cache hit returns stored properties without calling the ConfigurationManager again.
			props = (Properties) dataSourceProperties.get(schemaID + "@@@" + dataSourceID);
			if (props == null) {
				Properties p;
				props = (Properties) schemaProperties.get(schemaID);
				if (props == null) {
					// The schema is synced only when it is not cached yet; the data source is
					// synced in either case on a data source miss.
					p = confManager.syncSchema(schemaID);
					props = setSchemaProperties(schemaID, p);
				}
				p = confManager.syncDataSource(schemaID, dataSourceID);
				props = setDataSourceProperties(schemaID, dataSourceID, p);
			}
		}
		// The cached object is copied before custom settings are applied so the cache is not
		// changed.
		Properties clone = (Properties) props.clone();
		if (properties != null)
			clone.putAll(properties);
		return clone;
	}
	
	private static boolean isRegisteredDataSource(String dataSourceID) {
		// "SYSTEM" is always registered, compared case-insensitively
		return (dataSourceID != null && (dataSourceID.equalsIgnoreCase("SYSTEM") || dataSourceNames.contains(dataSourceID)));
	}

	/**
	 * The general defaults are loaded from the default properties file.
	 * Optionally an existing jdbilocal.properties file is leveraged within,
	 * to merge the content to the defaults.
	 * 
	 * @return Properties object that contains the defaults customized by the local.properties 
	 * @throws SQLException
	 */
	private synchronized static Properties getDefaultProperties() throws SQLException {
	  // Loaded lazily on first use under the class lock; if loading fails, the partly filled object
	  // is dropped, so a later call retries.
	  if (defaultProperties == null) {
	  	try {
	  		setDefaultProperties();
	  	} catch (SQLException ex) {
	  		defaultProperties = null;
	  		throw ex;
	  	}
	  }
	  
	  return defaultProperties;
	}  

	private static void setDefaultProperties() throws SQLException {
		defaultProperties = new Properties();

		
		// find default resource file via the Locale-independent classloader
		InputStream in = 
			( contextFactoryClass==null?contextFactoryClass=loadClass("com.sap.sql.jdbc.ContextFactory"):contextFactoryClass )
			.getClassLoader().getResourceAsStream(defaultFile);
		// The bundled defaults file is mandatory; without it no properties can be built.
		if (in == null) 
			throw Syslog.createAndLogOpenSQLException(
					( contextFactoryClass==null?contextFactoryClass=loadClass("com.sap.sql.jdbc.ContextFactory"):contextFactoryClass ),		
							"com.sap.sql_0009", new Object[] { defaultFile });

		try {
			defaultProperties.load(in);
		}
		catch (IOException ex1) {
			throw Syslog.createAndLogOpenSQLException(
					( contextFactoryClass==null?contextFactoryClass=loadClass("com.sap.sql.jdbc.ContextFactory"):contextFactoryClass ),		
							"com.sap.sql_0010", new Object[] { defaultFile }, ex1);            
		}
		finally {
			try {
				in.close();
			}
			catch (IOException ex2) {
				throw Syslog.createAndLogOpenSQLException(
						( contextFactoryClass==null?contextFactoryClass=loadClass("com.sap.sql.jdbc.ContextFactory"):contextFactoryClass ),		
								"com.sap.sql_0010", new Object[] { defaultFile }, ex2);
			}
		}

		// merge optional local defaults file
		mergeLocalProperties();

		// remove leading and trailing whitespace from property values
		Iterator iter = defaultProperties.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next(); 
			// Values are cast to String; a non-string value put here would throw a
			// ClassCastException.
			entry.setValue(((String) entry.getValue()).trim());
		}
	}  
	
	
	/**
	 * Leverage the given properties found in <code>jdbilocal.properties</code> if existing.
	 */
	private static void mergeLocalProperties() {
	  
		// merge these defaults with optional localDefaults
		InputStream in = null;
	  try {
	    in = ( contextFactoryClass==null?contextFactoryClass=loadClass("com.sap.sql.jdbc.ContextFactory"):contextFactoryClass ).getClassLoader().getResourceAsStream(localFile);
	    // Falls back to a file of the same name in the working directory; a missing file throws
	    // FileNotFoundException, which is swallowed below.
	    if (in == null) {
	      in = new FileInputStream(localFile);
	    }
	    if (in != null) {
	      Properties props = new Properties();
	      props.load(in);
	      defaultProperties.putAll(props);
	    }
	  }
	  catch (IOException ex) {
			// ignore missing local properties
	  }
	  finally {
	    if (in != null) {
        try {
          in.close();
        }
        catch (IOException ex) {
        }
	    }
	  }
	}

	
	/**
	 * Class.forName failures are turned into an Error, so callers need no checked exception
	 * handling.
	 */
	static Class loadClass(String className) {
	  try {
	    return Class.forName(className);
	  } catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}
	
	static Class contextFactoryClass;
	
}
