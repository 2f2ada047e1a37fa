package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.jts.JTSManager;
import com.sap.sql.jts.JTSManagerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

public class CommonConnectionFactory {
	/**
	 * the connection name or jndi name of a connection
	 */
	public static final String CONNECTION_NAME = "jndiName";
	/**
	 * Property holding the URI of the catalog reader.
	 * 
	 * If no URI is specified then this string will be generated:
	 * com.sap.sql.catalog.reader.schema + "://" + connectionID
	 */
	public static final String CATALOG_READER_URI = "com.sap.sql.catalog.reader.uri";
	
	private static final String BUFFER_SYNC_PREFIX = "TABLEBUFFER?";
	
	/**
	 * Only static factory methods are offered, so the class cannot be instantiated.
	 */
	private CommonConnectionFactory() {
		//not allowed to create an instance.
	}

	/**
	 * Creates the common PooledConnction object from common Connection
	 * object. The common Connection is an instance of underlying
	 * connectivity provider. 
     * 
	 * @param basicConnection
	 *            connection object defined in the JDBC standard Core API.
	 * @param properties
	 *            properties specified for the pooled connection object
	 * @return CommonPooledConnection object
	 * @throws SQLException if setting up the connection fails.
	 */
	public static CommonPooledConnection createCommonPooledConnection(Connection basicConnection
			, Properties properties) throws SQLException {
		// Passing a null class loader leaves the choice of loader to the direct connection
		// factory.
		return createCommonPooledConnection(basicConnection, properties, null);
	}

	/**
	 * Creates the common PooledConnction object from common Connection
	 * object. The common Connection is an instance of underlying
	 * connectivity provider. This method accepts a Class Loader as a parameter,
	 * which is passed on to the underlying connection factory.
	 * 
	 * @param basicConnection
	 *            connection object defined in the JDBC standard Core API.
	 * @param properties
	 *            properties specified for the pooled connection object
	 * @param portLoader
	 * 			  classloader to be used inside this method.
	 * @return CommonPooledConnection object
	 * @throws SQLException if setting up the connection fails.
	 */
	public static CommonPooledConnection createCommonPooledConnection(Connection basicConnection
			, Properties properties, ClassLoader portLoader) throws SQLException {
		PooledConnection wrappedPooledConnection = DirectConnectionFactory.createDirectPooledConnection(
				basicConnection, properties, portLoader, false);
		Connection wrappedConnection = wrappedPooledConnection.getConnection();
		CommonPooledConnection pooledConnection = new CommonPooledConnection(wrappedPooledConnection, wrappedConnection);
		setupPooledConnection(pooledConnection, wrappedConnection);
		// The listener is added only after setup succeeds, so a connection whose setup throws is
		// never registered for events.
		wrappedPooledConnection.addConnectionEventListener(pooledConnection);
		return pooledConnection;
	}
	
	/**
	 * Creates the common PooledConnction object from common PooledConnction
	 * object. The common PooledConnection is an instance of underlying
	 * connectivity provider. 
     * 
	 * @param basicPooledConnection
	 *            pooled connection object defined in the JDBC standard API.
	 * @param properties
	 *            properties specified for the pooled connection object
	 * @return CommonPooledConnection object
	 * @throws SQLException if setting up the connection fails.
	 */
	public static CommonPooledConnection createCommonPooledConnection(PooledConnection basicPooledConnection
			, Properties properties) throws SQLException {
		return createCommonPooledConnection(basicPooledConnection, properties, null);
	}

	/**
	 * Creates the common PooledConnction object from common PooledConnction
	 * object. The common PooledConnection is an instance of underlying
	 * connectivity provider. This method accepts a Class Loader as a parameter,
	 * which is passed on to the underlying connection factory.
	 * 
	 * @param basicPooledConnection
	 *            pooled connection object defined in the JDBC standard API.
	 * @param properties
	 *            properties specified for the pooled connection object
	 * @param portLoader
	 * 			  classloader to be used inside this method.
	 * @return CommonPooledConnection object
	 * @throws SQLException if setting up the connection fails.
	 */
	public static CommonPooledConnection createCommonPooledConnection(PooledConnection basicPooledConnection
			, Properties properties, ClassLoader portLoader) throws SQLException {
		PooledConnection wrappedPooledConnection = DirectConnectionFactory.createDirectPooledConnection(
				basicPooledConnection, properties, portLoader, false);
		Connection wrappedConnection = wrappedPooledConnection.getConnection();
		CommonPooledConnection pooledConnection = new CommonPooledConnection(wrappedPooledConnection, wrappedConnection);
		setupPooledConnection(pooledConnection, wrappedConnection);
		// Unlike the Connection variant, the listener is registered on the caller's
		// PooledConnection rather than on the wrapper, so its connection events reach the
		// CommonPooledConnection directly.
		basicPooledConnection.addConnectionEventListener(pooledConnection);
		return pooledConnection;
	}

	/**
	 * Creates the object of CommonXAConnection from the given object of 
	 * XAConnection. 
     * 
	 * @param basicXAConnection
	 *            XA-capable connection object defined in the JDBC standard API.
	 * @param properties
	 *            properties specified for the pooled connection object
	 * @return CommonXAConnection object
	 * @throws SQLException if setting up the connection fails.
	 */
	public static CommonXAConnection createCommonXAConnection(XAConnection basicXAConnection
			, Properties properties) throws SQLException {
		return createCommonXAConnection(basicXAConnection, properties, null);
	}

	/**
	 * Creates the object of CommonXAConnection from the given object of 
	 * XAConnection. 
	 * This method accepts a Class Loader as a parameter,
	 * which is passed on to the underlying connection factory.
	 * 
	 * @param basicXAConnection
	 *            XA-capable connection object defined in the JDBC standard API.
	 * @param properties
	 *            properties specified for the pooled connection object
	 * @param portLoader
	 * 			  classloader to be used inside this method.
	 * @return CommonXAConnection object
	 * @throws SQLException if setting up the connection fails.
	 */
	public static CommonXAConnection createCommonXAConnection(XAConnection basicXAConnection
			, Properties properties, ClassLoader portLoader) throws SQLException {
		XAConnection wrappedXAConnection = DirectConnectionFactory.createDirectXAConnection(
				basicXAConnection, properties, portLoader, false);
		Connection wrappedConnection = wrappedXAConnection.getConnection();
		CommonXAConnection xaConnection = new CommonXAConnection(wrappedXAConnection, wrappedConnection);
		setupPooledConnection(xaConnection, wrappedConnection);
		// As with the PooledConnection variant, events are taken from the caller's XAConnection,
		// not from the wrapper.
		basicXAConnection.addConnectionEventListener(xaConnection);
		return xaConnection;
	}

	/**
	 * Fills in the catalog reader, statement analyzer, sync IDs, statement manager and statement
	 * pool of a freshly created common connection. Any exception from a step leaves the later
	 * steps unset, so the connection should then be discarded.
	 */
	static void setupPooledConnection(CommonPooledConnection commonPoolConn, Connection nativeConnection) throws SQLException {
		// The cast requires the connection handed out by the direct pooled or XA connection to
		// implement ConnectionWrapper; any other Connection fails here with a ClassCastException.
		ConnectionContext srcContext = ((ConnectionWrapper)nativeConnection).getConnectionContext();
		Properties srcProperties = commonPoolConn.getProperties();
		String connectionID = srcContext.getConnectionID();
		// Throws NumberFormatException, not SQLException, if the entry count property is absent or
		// not an integer, so callers must always supply it.
		int entryCount = Integer.parseInt(srcProperties.getProperty("com.sap.sql.catalog.buffer.entrycount"));
		String bufferType = srcProperties.getProperty("com.sap.sql.catalog.buffer.type");
		String uri = srcProperties.getProperty(CATALOG_READER_URI);
		//no uri parameter is specified? => build it from the schema and the connection ID
		if (uri == null) {
			String schema = srcProperties.getProperty("com.sap.sql.catalog.reader.schema");
			uri = schema + "://" + connectionID;
		}
		CatalogReader catalogReader = null;
		// Readers that need database access receive the native connection; the others are built
		// from the URI and buffer settings alone.
		if(CatalogReaderFactory.isConnectionRequired(uri)) {
			catalogReader = CatalogReaderFactory.createCatalogReader(uri, nativeConnection, entryCount, bufferType);
		} else {
			catalogReader = CatalogReaderFactory.createCatalogReader(uri, entryCount, bufferType);			
		}
		commonPoolConn.setCatalogReader(catalogReader);
		commonPoolConn.setStatementAnalyzer(new StatementAnalyzerImpl());
		// The catalog sync ID and the buffer sync ID are both derived from the same connection ID,
		// so connections sharing that ID share both IDs.
		String catalogSyncID = CatalogBufferManagerImpl.getCatalogSyncID(connectionID);
		commonPoolConn.setCatalogSyncID(catalogSyncID);
		String bufferSyncID = getBufferSyncID(connectionID);
		commonPoolConn.setBufferSyncID(bufferSyncID);
		// Runs after the catalog reader and analyzer are set, since the manager receives the fully
		// prepared pooled connection.
		JTSManager statementManager = JTSManagerFactory.createStatementManager(commonPoolConn, nativeConnection);
		commonPoolConn.setStatementManager(statementManager);
		commonPoolConn.setStatementPool(StatementPool.createStatementPool(srcProperties));
	}

	/**
	 * For example, connection ID "db1" yields "TABLEBUFFER?db1".
	 */
	private static String getBufferSyncID(String connectionID) { 
		return BUFFER_SYNC_PREFIX + connectionID;
	}
}
