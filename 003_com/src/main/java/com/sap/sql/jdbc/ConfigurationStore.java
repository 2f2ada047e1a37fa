/*
 * Static registry of the Properties used for connections: one set per data source name, one per
 * schema name, a general set, a default set and a database manager set. Inside a J2EE server the
 * named sets are looked up by name; outside one, both named lookups return the general set.
 * Getters hand out clones, while setters store the caller's object as given. The default set is
 * loaded once from the classpath, overlaid with an optional local file, trimmed, and also
 * installed as the general set.
 */
package com.sap.sql.jdbc;

import com.sap.sql.log.Syslog;
import com.sap.sql.trace.impl.SQLTraceImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Main provider of the properties relevant for OpenSQL connections. The
 * configuration information arrives either via JNDI or in case of JDBC
 * connections which are solely managed via the DriverManager it is set by the
 * information in the properties.
 * 
 */
public class ConfigurationStore {

	private static final String defaultFile = "com/sap/sql/jdbc/jdbi.properties";
	private static final String localFile = "jdbilocal.properties";

	private static Properties defaultProperties = null;
	private static Properties generalProperties = null;
	private static Map schemaProperties = new Hashtable(); // String -> Properties
	private static Map dataSourceProperties = new Hashtable(); // String -> Properties
	private static Properties databaseManagerProperties = null;
	private static boolean connReqTrace;

	private ConfigurationStore() {
	}

	public static synchronized Properties getDataSourceProperties(String dataSourceName) {
		if (VMContext.isJ2EEServerActive()) {
			// An unknown name yields null here, while outside the server the result is null only
			// when no general set exists.
			Properties props = (Properties) dataSourceProperties.get(dataSourceName);
			return props != null ? (Properties) props.clone() : null;
		} else {
			return getGeneralProperties();
		}
	}

	public static synchronized void setDataSourceProperties(String dataSourceName, Properties properties) {
		dataSourceProperties.put(dataSourceName, properties);
	}

	public static synchronized void setDataSourceProperties(Map propertyMap) {
		dataSourceProperties.putAll(propertyMap);
	}

	public static synchronized Properties getSchemaProperties(String schemaName) {
		if (VMContext.isJ2EEServerActive()) {
			Properties props = (Properties) schemaProperties.get(schemaName);
			return props != null ? (Properties) props.clone() : null;
		} else {
			return getGeneralProperties();
		}
	}

	public static synchronized void setSchemaProperties(String schemaName, Properties properties) {
		schemaProperties.put(schemaName, properties);
	}

	public static synchronized void setSchemaProperties(Map propertyMap) {
		schemaProperties.putAll(propertyMap);
	}

	public static synchronized Properties getGeneralProperties() {
		return generalProperties != null ? (Properties) generalProperties.clone() : null;
	}

	public static synchronized void setGeneralProperties(Properties properties) {
		generalProperties = properties;
		// Storing a general set also refreshes the SQL trace defaults from it.
		SQLTraceImpl.setDefaultsFromProperties(generalProperties);
	}

	/**
	 * This method is synchronized. The first call loads the defaults and also makes them the
	 * general properties without going through setGeneralProperties.
	 */
	public static synchronized Properties getDefaultProperties() throws SQLException {
		if (defaultProperties == null) {
			try {
				setDefaultProperties();
			} catch (SQLException ex) {
				// setDefaultProperties assigns a new, empty Properties before loading, so
				// resetting it on failure keeps a half-loaded set from being cached and lets the
				// next call retry.
				defaultProperties = null;
				throw ex;
			}
			// Assigned directly, so the first load does not refresh the trace defaults as
			// setGeneralProperties would.
			generalProperties = defaultProperties;
		}

		return (Properties) defaultProperties.clone();
	}

	public static Properties getDatabaseManagerProperties() {
		return databaseManagerProperties != null ? (Properties) databaseManagerProperties.clone() : null;
	}

	public static void setDatabaseManagerProperties(Properties properties) {
		databaseManagerProperties = properties;
		// properties must be non-null; parseBoolean yields true only for "true" in any letter
		// case, so a missing ConnectionRequestTrace entry turns tracing off.
		setConnectionRequestTracing(Boolean.parseBoolean(properties.getProperty("ConnectionRequestTrace")));
	}

	public static boolean isConnectionRequestTracing() {
		return connReqTrace;
	}

	public static void setConnectionRequestTracing(boolean tracing) {
		connReqTrace = tracing;
	}

	private static void setDefaultProperties() throws SQLException {
		defaultProperties = new Properties();
		InputStream in = ConfigurationStore.class.getClassLoader().getResourceAsStream(defaultFile);

		if (in == null) {
			throw Syslog.createAndLogOpenSQLException(ConfigurationStore.class, "com.sap.sql_0009",
					new Object[] { defaultFile });
		}

		try {
			defaultProperties.load(in);
		} catch (IOException ex) {
			throw Syslog.createAndLogOpenSQLException(ConfigurationStore.class, "com.sap.sql_0010",
					new Object[] { defaultFile }, ex);
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
				throw Syslog.createAndLogOpenSQLException(ConfigurationStore.class, "com.sap.sql_0010",
						new Object[] { defaultFile }, ex);
			}
		}

		// Trimming runs after the merge, so values from the local file are trimmed too; the cast
		// holds because Properties.load stores only strings.
		mergeLocalProperties();

		Iterator iter = defaultProperties.entrySet().iterator();

		while (iter.hasNext()) // get rid of leading and trailing white space
		{
			Map.Entry entry = (Map.Entry) iter.next();

			entry.setValue(((String) entry.getValue()).trim());
		}
	}

	private static void mergeLocalProperties() {
		InputStream in = null;

		try {
			in = ConfigurationStore.class.getClassLoader().getResourceAsStream(localFile);

			if (in == null) {
				in = new FileInputStream(localFile);
			}

			if (in != null) {
				Properties props = new Properties();

				// Loading into a separate object means a read error leaves the defaults untouched
				// instead of half-merged; on success local entries override same-named defaults.
				props.load(in);
				defaultProperties.putAll(props);
			}
		} catch (IOException ex) {
			// the local properties file is optional
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
				}
			}
		}
	}
}
