/*
 * Process-wide entry point for Open SQL data source operations and the VM startup and shutdown
 * sequence. A single instance, created at class load, holds the DataSourceManager singleton and
 * delegates each data source call to it. Each call is wrapped in path tracing whose exiting record
 * is written in a finally block, so it appears even when the delegate throws, then with a null
 * result. init stores the configuration, sets the cluster and VM id, and registers the data source
 * implementation. It then starts the statistics managers and builds the system data source from
 * the secure store; shutdown cancels the shared timer and shuts down the manager.
 */
package com.sap.sql.manager;

import com.sap.security.core.server.secstorefs.SecStoreFS;
import com.sap.security.core.server.secstorefs.SecStoreFSException;
import com.sap.sql.connect.OpenSQLDataSourceImpl;
import com.sap.sql.connect.datasource.DBDataSource;
import com.sap.sql.connect.datasource.DSConnectInfo;
import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.connect.datasource.DataSourceManager;
import com.sap.sql.event.TaskTimer;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.tc.logging.Location;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;

public class OpenSQLManager
{
	/**
	 * Path trace for the entering and exiting records around the manager calls.
	 */
	private static final Location TRACE = Location.getLocation(OpenSQLManager.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	/**
	 * System properties read by createSystemDataSource; a missing one aborts with a logged
	 * OpenSQLException carrying the property name.
	 */
	private static final String SID_PROPERTY = "SAPSYSTEMNAME";
	private static final String SYS_GLOBAL_DIR_PROPERTY = "sys.global.dir";
	/**
	 * Secure store files, resolved relative to the sys.global.dir directory.
	 */
	private static final String SECSTORE_DATA_FILE = "security/data/SecStore.properties";
	private static final String SECSTORE_KEY_FILE = "security/data/SecStore.key";
	/**
	 * Prefixed to the system name to form the secure store entry, so SID ABC gives jdbc/pool/ABC.
	 */
	private static final String SECSTORE_KEY_PREFIX = "jdbc/pool/";

	/**
	 * Pool settings applied only to the system data source, passed in this order to
	 * setConnectionPoolInfo.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	private static final int DEFAULT_INIT_CONNECTIONS = 1;
	private static final int DEFAULT_CONN_WAIT_TIME = 120;
	private static final int DEFAULT_CONN_TIMEOUT = 600;
	private static final int DEFAULT_CLEANUP_INTERVAL = 150;

	/**
	 * Eager singleton, so the DataSourceManager is fetched once when this class is initialised.
	 */
	private static OpenSQLManager instance = new OpenSQLManager();

	private DataSourceManager manager;

	private OpenSQLManager()
	{
		manager = DataSourceManager.getInstance();
	}

	public static OpenSQLManager getInstance()
	{
		return instance;
	}

	/**
	 * Returns whatever the manager holds; the exiting trace shows null if the call threw.
	 */
	public DBDataSource getSystemDataSource()
	{
		DBDataSource dbds = null;

		if (TRACE.bePath())
		{
			TRACE.entering("getSystemDataSource()");
		}

		try
		{
			dbds = manager.getSystemDataSource();
			return dbds;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(dbds);
			}
		}
	}

	public DBDataSource getDataSource(String name)
	{
		DBDataSource dbds = null;

		if (TRACE.bePath())
		{
			TRACE.entering("getDataSource(String)", new Object[]
			{ name });
		}

		try
		{
			dbds = manager.getDataSource(name);
			return dbds;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(dbds);
			}
		}
	}

	/**
	 * Both class loaders are passed through unchanged; createSystemDataSource passes the same
	 * loader for both.
	 */
	public DBDataSource createDataSource(DSDescriptor descriptor, ClassLoader driverLoader, ClassLoader portLoader)
			throws SQLException
	{
		DBDataSource dbds = null;

		if (TRACE.bePath())
		{
			TRACE.entering("createDataSource(DSDescriptor, Classloader, ClassLoader)", new Object[]
			{ descriptor, driverLoader, portLoader });
		}

		try
		{
			dbds = manager.createDataSource(descriptor, driverLoader, portLoader);
			return dbds;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(dbds);
			}
		}
	}

	public DBDataSource updateDataSource(DSDescriptor descriptor) throws SQLException
	{
		DBDataSource dbds = null;

		if (TRACE.bePath())
		{
			TRACE.entering("updateDataSource(DSDescriptor)", new Object[]
			{ descriptor });
		}

		try
		{
			dbds = manager.updateDataSource(descriptor);
			return dbds;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(dbds);
			}
		}
	}
	

	/**
	 * SQLException from the manager propagates, and the exit is still traced.
	 */
	public void closeDataSource(String name) throws SQLException
	{
		if (TRACE.bePath())
		{
			TRACE.entering("closeDataSource(String)", new Object[]
			{ name });
		}

		try
		{
			manager.closeDataSource(name);
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting();
			}
		}
	}

	public DSDescriptor getSystemDataSourceDescriptor() throws SQLException
	{
		DSDescriptor descriptor = null;

		if (TRACE.bePath())
		{
			TRACE.entering("getSystemDataSourceDescriptor()");
		}

		try
		{
			descriptor = manager.getSystemDataSourceDescriptor();
			return descriptor;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(descriptor);
			}
		}
	}

	public DSDescriptor getDataSourceDescriptor(String name) throws SQLException
	{
		DSDescriptor descriptor = null;

		if (TRACE.bePath())
		{
			TRACE.entering("getDataSourceDescriptor(String)", new Object[]
			{ name });
		}

		try
		{
			descriptor = manager.getDataSourceDescriptor(name);
			return descriptor;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(descriptor);
			}
		}
	}

	public String getInfoReport() throws SQLException
	{
		String info = null;

		if (TRACE.bePath())
		{
			TRACE.entering("getInfoReport()");
		}

		try
		{
			// The report text comes from the manager's data source monitor.
			info = manager.getDataSourceMonitor().getInfoReport();
			return info;
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting(info);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Initialisierung der SAP-JVM /////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////
	public void setup()
	{
		// Nothing has to be done here.
	}

	public void init(Properties properties, int clusterId) throws SQLException
	{
		if (TRACE.bePath())
		{
			TRACE.entering("init(Properties, int)", new Object[]
			{ properties, new Integer(clusterId) });
		}

		try
		{
			// Properties are stored first because the next line reads the tracing flag from
			// ConfigurationStore.
			ConfigurationStore.setDatabaseManagerProperties(properties);
			manager.setConnectionRequestTracing(ConfigurationStore.isConnectionRequestTracing());

			// The cluster id serves as both the VM id and the manager's cluster id.
			VMContext.setVMID(clusterId);
			manager.setClusterId(clusterId);
			OpenSQLDataSourceImpl.register();
			DatabaseStatisticsManager.init();
			TableStatisticsManager.init();
			// The system data source is created last, after registration and statistics setup.
			// Failures other than OpenSQLException propagate without this extra log call.
			try
			{
				createSystemDataSource();
			}
			catch (OpenSQLException ex)
			{
				// log and rethrow
				Syslog.logOpenSQLException(ex);
				throw ex;
			}
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting();
			}
		}
	}

	/**
	 * Only writes entering and exiting trace records.
	 */
	public void loadAdditional()
	{
		if (TRACE.bePath())
		{
			TRACE.entering("loadAdditional()");
		}

		if (TRACE.bePath())
		{
			TRACE.exiting();
		}
	}

	public void shutdown() throws SQLException
	{
		if (TRACE.bePath())
		{
			TRACE.entering("shutdown()");
		}

		try
		{
			// The timer is cancelled before the manager shuts down; if cancel throws, the manager
			// shutdown is skipped.
			TaskTimer.cancel();
			manager.shutdown();
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting();
			}
		}
	}

	private void createSystemDataSource() throws SQLException
	{
		if (TRACE.bePath())
		{
			TRACE.entering("createSystemDataSource()");
		}

		try
		{
			String systemName = System.getProperty(SID_PROPERTY);
			if (systemName == null)
			{
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", SID_PROPERTY);
			}

			// The global directory is the base for both secure store file paths built below.
			String globalDir = System.getProperty(SYS_GLOBAL_DIR_PROPERTY);
			if (globalDir == null)
			{
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", SYS_GLOBAL_DIR_PROPERTY);
			}

			String secStoreDataFile = new File(globalDir, SECSTORE_DATA_FILE).getAbsolutePath();
			String secStoreKeyFile = new File(globalDir, SECSTORE_KEY_FILE).getAbsolutePath();
			String secStoreKey = SECSTORE_KEY_PREFIX + systemName;

			try
			{
				// The SID is set on SecStoreFS before the store is created and opened. The connect
				// info string stored under jdbc/pool/<SID> is then parsed into a descriptor.
				SecStoreFS.setSID(systemName);
				SecStoreFS secStore = new SecStoreFS();
				secStore.setFilenames(secStoreDataFile, secStoreKeyFile);
				secStore.openExistingStore();
				String connInfo = secStore.getStringValue(secStoreKey);
				DSConnectInfo info = new DSConnectInfo(connInfo);
				DSDescriptor descriptor = info.getDataSourceDescriptor();
				// The data source name is SAP, then the SID, then DB, so SID ABC gives SAPABCDB;
				// the trailing 1 is passed as is.
				descriptor.setDataSourceInfo("SAP" + systemName + "DB", "System database data source",
						1);
				descriptor.setConnectionPoolInfo(true, DEFAULT_MAX_CONNECTIONS, DEFAULT_INIT_CONNECTIONS, DEFAULT_CONN_WAIT_TIME,
						DEFAULT_CONN_TIMEOUT, DEFAULT_CLEANUP_INTERVAL);
				// Driver and port classes both load through this class's own loader.
				ClassLoader loader = getClass().getClassLoader();
				manager.createSystemDataSource(descriptor, loader, loader);
			}
			catch (SecStoreFSException ex)
			{
				// Secure store failures become a logged OpenSQLException carrying the store's
				// message, with the original exception as cause.
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1221", new Object[]
				{ ex.getMessage() }, ex);
			}
		}
		finally
		{
			if (TRACE.bePath())
			{
				TRACE.exiting();
			}
		}
	}
}
