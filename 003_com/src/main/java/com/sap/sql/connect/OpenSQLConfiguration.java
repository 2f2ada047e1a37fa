/*
 * Keeps OpenSQL settings in the server's configuration framework under a root configuration named
 * OpenSQL, with one sub-configuration per schema and one per data source below each schema, and
 * passes the values to ContextFactory. The constructor registers which property sheets and entries
 * exist for general, schema and data source settings, with defaults taken from
 * ContextFactory.mergeProperties, and then syncs the root. syncSchema and syncDataSource open or
 * create one configuration, read its sheets or create missing ones with defaults, and fall back to
 * the registered defaults on contention or time out. All access goes through one cached
 * ConfigurationHandler reached by reflection, and each public sync closes all configurations of
 * that handler when it finishes.
 */
package com.sap.sql.connect;

import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.core.configuration.ConfigMetaData;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.InconsistentReadException;
import com.sap.engine.frame.core.configuration.NameAlreadyExistsException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;
import com.sap.exception.BaseException;
import com.sap.sql.jdbc.ConfigurationManager;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Singleton class providing access to OpenSQL configuration properties.
 */
public class OpenSQLConfiguration implements ConfigurationManager
{
	/* Trace */
	private static final Location TRACE = Location.getLocation(OpenSQLConfiguration.class);

	/* Access modes for opening configurations */
	private static final int READ = 0;
	/**
	 * Access modes passed to openConfiguration: READ for every lookup, WRITE only in
	 * syncProperties when missing sheets or entries have to be created.
	 */
	private static final int WRITE = 1;

	/* Types for property containers */
	private static final int STANDARD = 0;

  /**
   * Indexes into the sheets array, so their values must match the array order generalSheets,
   * schemaSheets, dataSourceSheets; for example PROP_SCHEMA (1) selects schemaSheets.
   */
  private static final int PROP_GENERAL = 0;
  private static final int PROP_SCHEMA = 1;
  private static final int PROP_DATASOURCE = 2;

	/* OpenSQL root configuration properties */
	private static final String rootClassName = "com.sap.engine.services.dbpool.PoolFrame";
	/**
	 * The dbpool class is loaded and this static method is invoked reflectively to reach the
	 * service context that yields the ConfigurationHandler.
	 */
	private static final String rootClassMethodName = "getAppContext";
	/**
	 * Name of the root configuration; schema paths are built as OpenSQL/<schema> and data source
	 * paths as OpenSQL/<schema>/<data source>.
	 */
	private static final String rootConfigName = "OpenSQL";

	/* Illegal chars handling: each illegal name character is replaced by the escape
	 * character followed by its replacement character, the escape character itself
	 * is doubled. */
	private static final char CONFIG_MANAGER_ILLEGAL_CHAR_1 = '%';
	private static final char CONFIG_MANAGER_ILLEGAL_CHAR_2 = '[';
	private static final char CONFIG_MANAGER_ILLEGAL_CHAR_3 = ']';
	private static final char CONFIG_MANAGER_ILLEGAL_CHAR_4 = '#';
	/**
	 * Escaping '/' keeps a schema or data source name from adding an extra level to paths built
	 * with '/' as separator.
	 */
	private static final char CONFIG_MANAGER_ILLEGAL_CHAR_5 = '/';
	private static final char CONFIG_MANAGER_REPLACE_CHAR_1 = ':';
	private static final char CONFIG_MANAGER_REPLACE_CHAR_2 = '(';
	private static final char CONFIG_MANAGER_REPLACE_CHAR_3 = ')';
	private static final char CONFIG_MANAGER_REPLACE_CHAR_4 = '*';
	private static final char CONFIG_MANAGER_REPLACE_CHAR_5 = '|';
	/**
	 * The escape character itself is doubled when escaping, so names containing '~' stay
	 * decodable; for example "a~b/c" becomes "a~~b~|c".
	 */
	private static final char CONFIG_MANAGER_ESCAPE_CHAR    = '~';

	/* Singleton */
	private static OpenSQLConfiguration instance = null;

	/* Property sheets per property type */
	private Map generalSheets = new Hashtable();
	/**
	 * Each map goes from a property sheet name to a Vector of SheetEntry in registration order;
	 * the Hashtable gives no fixed order between sheets.
	 */
	private Map schemaSheets = new Hashtable();
	private Map dataSourceSheets = new Hashtable();

	/**
	 * Field initializers run in textual order, so the three maps above already exist when this
	 * array is built.
	 */
	private Map[] sheets = {generalSheets, schemaSheets, dataSourceSheets};

	/* Default values for properties */
	private Properties defaultProps;
	/**
	 * Filled by addSchemaProperty and addDataSourceProperty and returned as they are, not copied,
	 * by syncSchema and syncDataSource when no stored values can be read, so every fallback caller
	 * gets the same object.
	 */
	private Properties defaultSchemaProps = new Properties();
	private Properties defaultDataSourceProps = new Properties();

	/* ConfigurationHandler instance */
	private ConfigurationHandler configHandler = null;



	/**
	 * Private constructor of OpenSQLConfiguration singleton.
	 */
	private OpenSQLConfiguration() throws SQLException
	{
		// Initialize default properties and property sheets
		defaultProps = ContextFactory.mergeProperties(null);
		// General entries become sheets of the root configuration; their defaults come from
		// defaultProps, but no separate fallback set is kept for them.
		addGeneralProperty("SQLTrace", "MaxFileNumber", "com.sap.sql.trace.j2ee.cnt", "Maximum number of SQL trace files per sql trace.");
		addGeneralProperty("SQLTrace", "MaxFileSize", "com.sap.sql.trace.j2ee.limit", "Maximum size of single SQL trace file.");
		
		addGeneralProperty("BufferSynchronization", "SynchronizationActive", "com.sap.sql.sync.writer.active", "Enables/Disables buffer synchronization requests. For performance reasons it is recommended to disable buffer synchronization for single node server installations. For multi node server installations it must be enabled.");

		// Schema entries live in sheets under each OpenSQL/<schema> configuration and also seed
		// defaultSchemaProps.
		addSchemaProperty("BufferSynchronization", "SynchronizationInterval", "com.sap.sql.sync.reader.period", "Time in seconds between two buffer synchronization events. Recommended value range is 30 to 240.");
		addSchemaProperty("Catalog", "ReaderSchema", "com.sap.sql.catalog.reader.schema", "Unique string identifying catalog reader type.");
		addSchemaProperty("Catalog", "BufferEntryCount", "com.sap.sql.catalog.buffer.entrycount", "Maximum number of stored objects in catalog buffer.");

		// Data source entries live under OpenSQL/<schema>/<data source> and also seed
		// defaultDataSourceProps; the TableBuffer sheet name is used both here and for schemas,
		// with different entries.
		addDataSourceProperty("StatementPool", "Capacity", "com.sap.sql.jdbc.stmtpool.capacity", "Capacity of a statement pool instance. Each physical database connection has assigned a statement pool. Setting this value to 0 disables statement pooling.");

		addSchemaProperty("TableBuffer", "BufferSizeKB", "com.sap.sql.buffer.buffersize_kb", "Maximum buffer size in KB.");
		addSchemaProperty("TableBuffer", "MaxRecordSize", "com.sap.sql.buffer.maxrecordsize", "Maximum record size in bytes.");
		addSchemaProperty("TableBuffer", "MaxLobSize", "com.sap.sql.buffer.maxlobsize", "Maximum LOB size in bytes.");
		addSchemaProperty("TableBuffer", "ReloadDelay", "com.sap.sql.buffer.reloaddelay", "Number of read accesses before invalidated buffer objects  are reloaded.");
		addSchemaProperty("TableBuffer", "DisplacementActive", "com.sap.sql.buffer.displacement.active", "Enables/Disables displacement of buffer objects.");

		addDataSourceProperty("TableBuffer", "BufferActive", "com.sap.sql.tablebuffer.manager.active", "Enables/Disables table buffering.");

		// Must run after all sheets are registered, because it stores and reads exactly the sheets
		// registered above.
		syncRootProperties();
	}



	/**
	 * Returns the singleton instance of OpenSQLConfiguration.
	 */
	public static synchronized OpenSQLConfiguration getInstance() throws SQLException
	{
		// Synchronized so only one instance is built; if the constructor throws, instance stays
		// null, nothing is registered at ContextFactory, and the next call tries again.
		if (instance == null) {
			instance = new OpenSQLConfiguration();

			// Register instance at ContextFactory as configuration manager
			ContextFactory.setConfigurationManager(instance);
		}
		return instance;
	}



	/**
	 * Only forwards the name to ContextFactory; nothing is written to the configuration framework
	 * here.
	 */
	public synchronized void addDataSource(String dataSourceName)
	{
		// Register data source at ContextFactory
		ContextFactory.addDataSource(dataSourceName);
		
		TRACE.debugT("OpenSQLConfiguration", "Data source " + dataSourceName + " registered");
	}



  /**
   * Returns the properties of given schema specific configuration,
   * properties are automatically persisted in configuration framework.
   * Falls back to the default schema properties if the configuration is not available.
   * @param schemaName schema name
   */
	public synchronized Properties syncSchema(String schemaName) throws SQLException
	{
		Configuration schema = null;
		// Escaping turns schema "A/B" into the path "OpenSQL/A~|B", so the name stays one path
		// level.
		String name = rootConfigName + "/" + replaceIllegalChars(schemaName);
		ConfigurationHandler handler = getConfigurationHandler();
		try {
			// Opens the configuration, creating it if missing; null means it was created
			// concurrently or the 15 second window ran out.
			schema = getConfiguration(handler, name);
			if (schema == null) {
				TRACE.debugT("OpenSQLConfiguration", "syncSchema: Default properties returned for schema " + schemaName);
				return defaultSchemaProps;
			}
			// Reads the schema sheets, creating missing sheets or entries with defaults; null
			// means the 15 second retry window ran out.
			Properties props = syncProperties(handler, schema, name, PROP_SCHEMA);
			if (props == null) {
				TRACE.debugT("OpenSQLConfiguration", "syncSchema: Default properties returned for schema " + schemaName);
				return defaultSchemaProps;
			}
			TRACE.debugT("OpenSQLConfiguration", "syncSchema: Properties returned for schema " + schemaName);
			return props;
		}
		catch (ConfigurationException ex) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1227", new Object[] {((BaseException) ex).getMessage()}, ex);
		}
		finally {
			// Runs on every exit, including the default-returning paths, so no configuration stays
			// open on the shared handler after the call.
			closeAllConfigurations(handler);
		}
	}



  /**
   * Returns the properties of given data source specific schema configuration,
   * properties are automatically persisted in configuration framework.
   * Falls back to the default data source properties if the configuration is not available.
   * @param schemaName schema name
   * @param dataSourceName data source name
   */
	public synchronized Properties syncDataSource(String schemaName, String dataSourceName) throws SQLException
	{
		Configuration dataSource = null;
		// Data source configurations sit one level below their schema; schema "S" and data source
		// "D#1" give "OpenSQL/S/D~*1".
		String name = rootConfigName + "/" + replaceIllegalChars(schemaName) + "/" + replaceIllegalChars(dataSourceName);
		ConfigurationHandler handler = getConfigurationHandler();
		try {
			dataSource = getConfiguration(handler, name);
			if (dataSource == null) {
				TRACE.debugT("OpenSQLConfiguration", "syncDataSource: Default properties returned for " + schemaName + "/" + dataSourceName);
				return defaultDataSourceProps;
			}
			// Uses the data source sheet definitions, not the schema ones.
			Properties props = syncProperties(handler, dataSource, name, PROP_DATASOURCE);
			if (props == null) {
				TRACE.debugT("OpenSQLConfiguration", "syncDataSource: Default properties returned for " + schemaName + "/" + dataSourceName);
				return defaultDataSourceProps;
			}
			TRACE.debugT("OpenSQLConfiguration", "syncDataSource: Properties returned for " + schemaName + "/" + dataSourceName);
			return props;
		}
		catch (ConfigurationException ex) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1227", new Object[] {((BaseException) ex).getMessage()}, ex);
		}
		finally {
			closeAllConfigurations(handler);
		}
	}




  /**
   * Stores root configuration property sheets in configuration framework if not 
   * already persisted. Additionally root configuration properties are taken from 
   * configuration framework and set in ContextFactory.
   */
  private void syncRootProperties() throws SQLException
  {
    Configuration root = null;
    Properties props = null;
    ConfigurationHandler handler = getConfigurationHandler();
    try {
      try {
        // Opens read-only first; only a NameNotFoundException leads to creating the root.
        root = handler.openConfiguration(rootConfigName, READ);

      } catch (NameNotFoundException notFoundEx) {
        TRACE.debugT("OpenSQLConfiguration", "syncRootProperties: Root configuration not available, try to create it");
        try {
          // The new root is committed before its sheets are added, so it exists even if storing
          // the sheets then fails.
          root = handler.createRootConfiguration(rootConfigName);
          handler.commit();

        } catch (NameAlreadyExistsException existEx) {
          TRACE.debugT("OpenSQLConfiguration", "syncRootProperties: Root configuration does already exists");
          // The root was created elsewhere meanwhile; this path returns without storing sheets or
          // passing anything to ContextFactory.
          return;

        } catch (ConfigurationLockedException lockedEx) {
          TRACE.debugT("OpenSQLConfiguration", "syncRootProperties: Root configuration is already locked");
          return;
        }

        // On a freshly created root every general sheet and entry is missing, so all are created
        // with defaults; this path returns without calling ContextFactory.setGeneralProperties or
        // reading schema settings.
        storeProperties(PROP_GENERAL, root);
        handler.commit();
        TRACE.debugT("OpenSQLConfiguration", "syncRootProperties: Initial Root configuration created");
        return;
      }

      // May return null after the 15 second retry window; that value is passed on to
      // ContextFactory as it is.
      props = syncProperties(handler, root, rootConfigName, PROP_GENERAL);

      // Set global properties in ContextFactory
      ContextFactory.setGeneralProperties(props);
      TRACE.debugT("OpenSQLConfiguration", "syncRootProperties: General properties of root configuration synced");
      // Releases the configurations opened so far so syncConnProperties starts from a fresh READ
      // open of the root.
      handler.closeAllConfigurations();

      // Sync connection specific properties
      syncConnProperties(handler);
      TRACE.debugT("OpenSQLConfiguration", "syncRootProperties: Connection properties synced");
    }
    catch (ConfigurationException ex) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1227", new Object[] {((BaseException) ex).getMessage()}, ex);
    }
    finally {
      closeAllConfigurations(handler);
    }
  }



	/**
	 * Pull connection specific properties from configuration framework and set
	 * them in ContextFactory.
	 */
	private void syncConnProperties(ConfigurationHandler handler) throws ConfigurationException, SQLException
	{
		Configuration root = handler.openConfiguration(rootConfigName, READ);

    // Direct children of the root are schema configurations and the general property sheet
    // configurations.
    Iterator schemaIter = root.getAllSubConfigurations().values().iterator();
    while (schemaIter.hasNext()) {
      Configuration schema = (Configuration)schemaIter.next();
      ConfigMetaData meta = schema.getMetaData();
      // Sheet configurations are created with type 1 in getSubConfiguration, so this STANDARD
      // check keeps only schema configurations here and data source configurations below.
      if (meta.getConfigurationType() == STANDARD) {
        // Stored names are escaped; decoding restores the caller's name, e.g. "A~|B" back to
        // "A/B".
        String schemaName = undoReplaceChars(meta.getName());
        try {
          // Unlike syncProperties, a missing sheet or entry is not created here; it throws, and
          // the empty catch below skips the whole schema including its data sources.
          Properties schemaProps = loadProperties(PROP_SCHEMA, schema);
          ContextFactory.setSchemaProperties(schemaName, schemaProps);
          TRACE.debugT("OpenSQLConfiguration", "syncConnProperties: Properties for schema " + schemaName + " read");

          Iterator dsIter = schema.getAllSubConfigurations().values().iterator();
          while (dsIter.hasNext()) {
            Configuration ds = (Configuration)dsIter.next();
            ConfigMetaData dsMeta = ds.getMetaData();
            if (dsMeta.getConfigurationType() == STANDARD) {
              String dsName = undoReplaceChars(dsMeta.getName());
              try {
                // A failure here skips only this data source; the remaining data sources of the
                // schema are still read.
                Properties dsProps = loadProperties(PROP_DATASOURCE, ds);
                ContextFactory.setDataSourceProperties(schemaName, dsName, dsProps);
                TRACE.debugT("OpenSQLConfiguration", "syncConnProperties: Properties for " + schemaName + "/" + dsName + " read");
              }
              catch (ConfigurationException ex) {
              }
            }
          }
        }
        catch (ConfigurationException ex) {
        }
      }
    }
  }



  /**
   * Opens the specified configuration, creates it if it does not exist.
   * Returns null if the configuration was created concurrently or on time out.
   * @param handler configuration handler of configuration framework
   * @param configName config name
   */
	private Configuration getConfiguration(ConfigurationHandler handler, String configName) throws ConfigurationException
  {
    // Retries for up to 15 seconds, sleeping one second after each lock conflict; every other
    // outcome returns at once.
    long connectionTimeoutSec = 15;
    long start = System.currentTimeMillis();
    Configuration config = null;

    while ((System.currentTimeMillis() - start) < (connectionTimeoutSec * 1000)) {
      try {
        return handler.openConfiguration(configName, READ);

      } catch (NameNotFoundException notFoundEx) {
        TRACE.debugT("OpenSQLConfiguration", "getConfiguration: configuration " + configName + " not available, " + "try to create it");
        try {
          // The whole path, e.g. "OpenSQL/S", is created and committed at once so the new
          // configuration is visible to other handlers.
          config = handler.createSubConfiguration(configName);
          handler.commit();
          return config;

        } catch (NameAlreadyExistsException existEx) {
          TRACE.debugT("OpenSQLConfiguration", "getConfiguration: configuration " + configName + " does " + "already exist");
          // Null makes the caller return defaults rather than reopen the configuration created
          // elsewhere.
          return null;

        } catch (ConfigurationLockedException lockedEx) {
          TRACE.debugT("OpenSQLConfiguration", "getConfiguration: configuration " + configName + " is already " + "locked, wait and try once more");
          try {
            // Interrupts are ignored; the loop keeps going until the 15 second limit.
            Thread.sleep(1000);
          } catch (InterruptedException ex) {
          }
        }
      }
    }
    TRACE.debugT("OpenSQLConfiguration", "getConfiguration: time out on configuration " + configName);
    return null;
  }


	/**
   * Returns a copy of properties from specified configuration and property sheets 
   * defined at specified property type and persists them in configuration framework.
   * Returns null on time out.
   * @param handler configuration handler of configuration framework
   * @param config configuration holding requested property sheets
   * @param configName config name
   * @param propType property type
   */
	private Properties syncProperties(ConfigurationHandler handler, Configuration config, String configName, int propType) throws ConfigurationException
	{
		// config must be open on this handler; on each retry it is replaced by a fresh open of
		// configName.
		long connectionTimeoutSec = 15;
		long start = System.currentTimeMillis();
		Properties props = null;
		
		while ((System.currentTimeMillis() - start) < (connectionTimeoutSec * 1000)) {
			try {
				// Normal path: all sheets and entries exist and are read without writing.
				return loadProperties(propType, config);
				
			}
			catch (NameNotFoundException notFoundEx) {
				TRACE.debugT("OpenSQLConfiguration", "syncProperties: property sheets in configuration "+configName+" are missing, "
								+"try to create them");
				// All configurations of the handler are closed before the same path is reopened in
				// WRITE mode.
				handler.closeAllConfigurations();
				try {
					config = handler.openConfiguration(configName, WRITE);
					// Creates only what is missing; existing entries keep their stored values,
					// which are returned.
					props = storeProperties(propType, config);
					handler.commit();
					return props;
				}
				catch (ConfigurationLockedException lockedEx) {
					TRACE.debugT("OpenSQLConfiguration", "syncProperties: configuration "+configName+" is already "
									+"locked, wait and try once more");
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException ex) { }
					// Reopened read-only so the next iteration tries loadProperties again; the
					// lock holder may have created the sheets meanwhile.
					config = handler.openConfiguration(configName, READ);
				}
			}
			catch (InconsistentReadException ex) {
                /*
                 * An inconsistent read is an attempt to use a subconfiguration or a property sheet of
                 * a configuration that was open before the last commit. To solve the problem we close
                 * all configurations and try once more.
                 */
				TRACE.debugT("OpenSQLConfiguration", "syncProperties: inconsistent read on configuration "+configName+", wait and try once more");
				handler.closeAllConfigurations();
				try { Thread.sleep(1000); } catch (InterruptedException ex1) { }
				// A fresh open after closing everything gives a view consistent with the last
				// commit.
				config = handler.openConfiguration(configName, READ);
			}
		}
		// Reached after 15 seconds without a successful read or write; syncSchema and
		// syncDataSource then return their defaults.
		TRACE.debugT("OpenSQLConfiguration", "syncProperties: time out on configuration "+configName);
		return null;
	}


	private void closeAllConfigurations(ConfigurationHandler handler)
	{
		// Close failures are ignored so cleanup in finally blocks does not replace the method's
		// result or exception.
		if (handler != null) {
			try { handler.closeAllConfigurations(); } catch (ConfigurationException ex) { }
		}
	}



  /**
   * Returns a copy of properties from specified configuration and property sheets 
   * defined at specified property type.
   * @param propType property type
   * @param config configuration holding requested property sheets
   */
	private Properties loadProperties(int propType, Configuration config) throws NameNotFoundException, InconsistentReadException, ConfigurationException
	{
		Properties props = new Properties();
		// propType selects the sheet definitions; PROP_DATASOURCE (2) reads the StatementPool and
		// TableBuffer sheets of a data source.
		Map sheetMap = sheets[propType];
		Iterator sheetIter = sheetMap.entrySet().iterator(); // Iterate all property sheets of the given type
		while (sheetIter.hasNext()) {
			Map.Entry entry = (Map.Entry) sheetIter.next();
			String sheetName = (String) entry.getKey();
			List sheetEntries = (List) entry.getValue();

            // Throws NameNotFoundException when the sheet configuration is missing; syncProperties
            // reacts by creating it.
            PropertySheet propSheet = config.getSubConfiguration(sheetName).getPropertySheetInterface();
			Iterator entryIter = sheetEntries.iterator();
			while (entryIter.hasNext()) {
				SheetEntry sheetEntry = (SheetEntry) entryIter.next();
				// Entries are looked up by entry name, such as "Capacity", and stored under the
				// property name, such as "com.sap.sql.jdbc.stmtpool.capacity"; a missing entry
				// throws NameNotFoundException.
				String value = (String) propSheet.getPropertyEntry(sheetEntry.entryName).getValue();
				props.setProperty(sheetEntry.propName, value);
			}
		}
		// add the plain config entries of the configuration to the property list
        Map entries = config.getAllConfigEntries();
        // Plain entries are added after the sheet values, so one with the same key as a sheet
        // property overrides it.
        Iterator iter = entries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            props.setProperty((String)entry.getKey(), (String)entry.getValue());
        }
		return props;
	}



	/**
	 * Returns a copy of properties from specified configuration and property sheets
	 * defined at specified property type; missing sheets and entries are created
	 * with their default values.
	 * @param propType property type
	 * @param config configuration holding requested property sheets
	 */
	private Properties storeProperties(int propType, Configuration config) throws ConfigurationException
	{
		Properties props = new Properties();
		// config must be writable, as sheets and entries may be created; it is called after a
		// WRITE open or right after createRootConfiguration.
		Map sheetMap = sheets[propType];
		Iterator sheetIter = sheetMap.entrySet().iterator();  // Iterate all property sheets of the given type
		while (sheetIter.hasNext()) {
			Map.Entry entry = (Map.Entry) sheetIter.next();
			String sheetName = (String) entry.getKey();
			List sheetEntries = (List) entry.getValue();

            // Unlike loadProperties, a missing sheet configuration is created here instead of
            // throwing.
            PropertySheet propSheet = getSubConfiguration(config, sheetName).getPropertySheetInterface();
			Iterator entryIter = sheetEntries.iterator();
			while (entryIter.hasNext()) {
				SheetEntry sheetEntry = (SheetEntry) entryIter.next();
				try {
					String s = (String) propSheet.getPropertyEntry(sheetEntry.entryName).getValue();
					props.setProperty(sheetEntry.propName, s);
				}
				catch (NameNotFoundException ex) {
					// The created entry gets the registered default and description, and the
					// returned set holds that default.
					propSheet.createPropertyEntry(sheetEntry.entryName, sheetEntry.defaultValue, sheetEntry.description);
					props.setProperty(sheetEntry.propName, sheetEntry.defaultValue);
				}
			}
		}
		// add the plain config entries of the configuration to the property list
        Map entries = config.getAllConfigEntries();
        Iterator iter = entries.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            props.setProperty((String)entry.getKey(), (String)entry.getValue());
        }
		return props;
	}



	/**
	 * Property sheet configurations are created with type 1, which syncConnProperties relies on to
	 * tell them apart from schema and data source configurations.
	 */
	private Configuration getSubConfiguration(Configuration parent, String subConfigName) throws ConfigurationException
	{
		Configuration config;
		try {
			config = parent.getSubConfiguration(subConfigName);
		}
		catch (NameNotFoundException ex) {
			// create the missing property sheet configuration
			config = parent.createSubConfiguration(subConfigName, 1);
		}
		return config;
	}



  /**
   * Returns one and only ConfigurationHandler instance used for getting and 
   * storing configuration properties.
   */
	private ConfigurationHandler getConfigurationHandler() throws SQLException
	{
		// The handler is looked up once and reused for the lifetime of the singleton.
		if (configHandler != null) {
			return configHandler;
		}

		try {
			ClassLoader loader;
			// Uses this package's class loader, so the dbpool class must be visible from it.
			Class clazz = OpenSQLConnectionFactory.class;
			loader = clazz.getClassLoader();
			Class rootClass = loader.loadClass(rootClassName);
			Method meth = rootClass.getMethod(rootClassMethodName, null);
			// Invoking with a null target requires getAppContext to be static.
			ServiceContext context = (ServiceContext) meth.invoke(null, null);
			// Each link of the chain is checked, and the exception names the first missing piece.
			if (context == null) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1228", new Object[] {"ApplicationServiceContext"});
			}
			CoreContext coreContext = context.getCoreContext();
			if (coreContext == null) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1228", new Object[] {"CoreContext"});
			}
			ConfigurationHandlerFactory factory = coreContext.getConfigurationHandlerFactory();
			if (factory == null) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1228", new Object[] {"ConfigurationHandlerFactory"});
			}
			ConfigurationHandler handler = factory.getConfigurationHandler();
			if (handler == null) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1228", new Object[] {"ConfigurationHandler"});
			}
			configHandler = handler;
			return handler;

		}
		catch (ClassNotFoundException ex) {
			// Unlike the other failures, the caught exception is not attached here.
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0006", new Object[] {rootClassName});
		}
		catch (NoSuchMethodException ex) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0007", new Object[] {rootClassName}, ex);
		}
		catch (IllegalAccessException ex) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0007", new Object[] {rootClassName}, ex);
		}
		catch (InvocationTargetException ex) {
			// The exception thrown inside getAppContext is unwrapped and attached.
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0007", new Object[] {rootClassName}, ex.getTargetException());
		}
		catch (ConfigurationException ex) {
			// Can come from the factory's getConfigurationHandler call.
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1227", new Object[] {((BaseException) ex).getMessage()}, ex);
		}
	}



	private void addGeneralProperty(String sheetName, String entryName, String propName, String description)
	{
		String defaultValue = defaultProps.getProperty(propName);
		addProperty(generalSheets, sheetName, entryName, propName, defaultValue, description);
	}

	private void addSchemaProperty(String sheetName, String entryName, String propName, String description)
	{
		String defaultValue = defaultProps.getProperty(propName);
		// Also recorded as a fallback value that syncSchema returns when stored values cannot be
		// read.
		defaultSchemaProps.setProperty(propName, defaultValue);
		addProperty(schemaSheets, sheetName, entryName, propName, defaultValue, description);
	}

	private void addDataSourceProperty(String sheetName, String entryName, String propName, String description)
	{
		String defaultValue = defaultProps.getProperty(propName);
		defaultDataSourceProps.setProperty(propName, defaultValue);
		addProperty(dataSourceSheets, sheetName, entryName, propName, defaultValue, description);
	}

	private void addProperty(Map sheets, String sheetName, String entryName, String propName, String defaultValue, String description)
	{
		// Entries with the same sheet name are grouped into one list in call order; the five
		// TableBuffer schema calls in the constructor fill one list.
		List sheet = (List) sheets.get(sheetName);
		if (sheet == null) {
			sheet = new Vector();
			sheets.put(sheetName, sheet);
		}
		sheet.add(new SheetEntry(entryName, propName, defaultValue, description));
	}



	/**
	 * Replace illegal config name characters by unique representation.
	 * @param name config name
	 * @return legal config name
	 */
	private String replaceIllegalChars(String name)
	{
		// Each character maps to itself or to a two-character escape pair, so the result is at
		// least as long as the input; an empty name gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char ch;
			switch (ch = name.charAt(i)) {
			case CONFIG_MANAGER_ESCAPE_CHAR:
				sb.append(CONFIG_MANAGER_ESCAPE_CHAR).append(CONFIG_MANAGER_ESCAPE_CHAR);
				break;
			case CONFIG_MANAGER_ILLEGAL_CHAR_1:
				sb.append(CONFIG_MANAGER_ESCAPE_CHAR).append(CONFIG_MANAGER_REPLACE_CHAR_1);
				break;
			case CONFIG_MANAGER_ILLEGAL_CHAR_2:
				sb.append(CONFIG_MANAGER_ESCAPE_CHAR).append(CONFIG_MANAGER_REPLACE_CHAR_2);
				break;
			case CONFIG_MANAGER_ILLEGAL_CHAR_3:
				sb.append(CONFIG_MANAGER_ESCAPE_CHAR).append(CONFIG_MANAGER_REPLACE_CHAR_3);
				break;
			case CONFIG_MANAGER_ILLEGAL_CHAR_4:
				sb.append(CONFIG_MANAGER_ESCAPE_CHAR).append(CONFIG_MANAGER_REPLACE_CHAR_4);
				break;
			case CONFIG_MANAGER_ILLEGAL_CHAR_5:
				sb.append(CONFIG_MANAGER_ESCAPE_CHAR).append(CONFIG_MANAGER_REPLACE_CHAR_5);
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}



	/**
	 * Undos replace illegal config name characters by unique representation.
	 * @param name legal config name
	 * @return config name
	 */
	private String undoReplaceChars(String name)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char ch;
			// Expects input produced by replaceIllegalChars, where every escape character is
			// followed by the second character of a pair; advancing i consumes that pair.
			if ((ch = name.charAt(i)) == CONFIG_MANAGER_ESCAPE_CHAR) {
				i++;
				switch (name.charAt(i)) {
				case CONFIG_MANAGER_ESCAPE_CHAR:
					sb.append(CONFIG_MANAGER_ESCAPE_CHAR);
					break;
				case CONFIG_MANAGER_REPLACE_CHAR_1:
					sb.append(CONFIG_MANAGER_ILLEGAL_CHAR_1);
					break;
				case CONFIG_MANAGER_REPLACE_CHAR_2:
					sb.append(CONFIG_MANAGER_ILLEGAL_CHAR_2);
					break;
				case CONFIG_MANAGER_REPLACE_CHAR_3:
					sb.append(CONFIG_MANAGER_ILLEGAL_CHAR_3);
					break;
				case CONFIG_MANAGER_REPLACE_CHAR_4:
					sb.append(CONFIG_MANAGER_ILLEGAL_CHAR_4);
					break;
				case CONFIG_MANAGER_REPLACE_CHAR_5:
					sb.append(CONFIG_MANAGER_ILLEGAL_CHAR_5);
					break;
				}
			}
			else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}


	/**
	 * One registered property: entryName is its key within the property sheet, propName its key in
	 * the returned Properties, and defaultValue and description are used when the entry is
	 * created.
	 */
	private static class SheetEntry
	{
		private String entryName;
		private String propName;
		private String defaultValue;
		private String description;

		public SheetEntry(String entryName, String propName, String defaultValue, String description)
		{
			this.entryName = entryName;
			this.propName = propName;
			this.defaultValue = defaultValue;
			this.description = description;
		}
	}
}
