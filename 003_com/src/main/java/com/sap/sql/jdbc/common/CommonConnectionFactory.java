package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactory;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerFactory;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.sync.SyncManager;
import com.sap.sql.sync.SyncReaderFactory;
import com.sap.sql.sync.SyncWriter;
import com.sap.sql.sync.SyncWriterFactory;
import com.sap.sql.tablebuffer.BufferManagerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * Factory for creating common connections. 
 */
public class CommonConnectionFactory {
	/**
	 * Property key under which the connection name is passed.
	 */
	public static final String CONNECTION_NAME = "jndiName";
	/**
	 * Property key for an explicit catalog reader URI; when absent a URI is built from the schema
	 * property and the connection ID.
	 */
	public static final String CATALOG_READER_URI = "com.sap.sql.catalog.reader.uri";
	
	private CommonConnectionFactory() {
	}
	
	/**
	 * Creates a new common connection based on the specified wrapped Connection and using the
	 * specified connection properties over the default properties: the connection of a new common
	 * pooled connection.
	 * 
	 * @param basicConnection	the wrapped Connection
	 * @param properties		the connection properties, or null
	 * @return					the new common connection
	 * 
	 * @see CommonPooledConnection
	 */
	public static Connection createCommonConnection(Connection basicConnection, Properties properties) 
						throws SQLException {
		return createCommonPooledConnection(basicConnection, ContextFactory.mergeProperties(properties)).getConnection();
	}

	/**
	 * Creates a new common pooled connection (CommonPooledConnection) based on the specified wrapped 
	 * Connection and using the specified connection properties, without a port loader.
	 * 
	 * @param basicConnection	the wrapped Connection
	 * @param properties		the connection properties
	 * @return					the new common pooled connection
	 * 
	 * @see CommonPooledConnection
	 */
	public static CommonPooledConnection createCommonPooledConnection(Connection basicConnection, Properties properties) 
						throws SQLException {
		return createCommonPooledConnection(basicConnection, properties, null);
	}
    
    /**
     * Creates a new common pooled connection (CommonPooledConnection) based on the specified wrapped 
     * Connection by using the specified connection properties and port loader.
     * 
     * @param basicConnection	the wrapped Connection
     * @param properties		the connection properties
     * @param portLoader		the driver's port loader, if prepared for external class loading
     * @return					the new common pooled connection
     * 
     * @see CommonPooledConnection
     */    
    public static CommonPooledConnection createCommonPooledConnection(Connection basicConnection, Properties properties, ClassLoader portLoader) 
    					throws SQLException {
    	// The direct layer is created first and the common pooled connection wraps it.
    	PooledConnection wrappedPooledConnection = DirectConnectionFactory.createDirectPooledConnection(basicConnection, properties, portLoader, false);
    	Connection wrappedConnection = wrappedPooledConnection.getConnection();
    	CommonPooledConnection pooledConnection = new CommonPooledConnection(wrappedPooledConnection, wrappedConnection);
    	//setup pooledConnection
    	setupPooledConnection(pooledConnection, wrappedConnection);
    	// Here the listener goes on the direct pooled connection, since the basic argument is a
    	// plain Connection with no events.
    	wrappedPooledConnection.addConnectionEventListener(pooledConnection);
    	return pooledConnection;
    }
    
	/**
	 * Creates a new common pooled connection (CommonPooledConnection) based on the specified wrapped 
	 * PooledConnection, without a port loader.
	 * 
	 * @param basicPooledConnection	the wrapped PooledConnection
	 * @param properties			the connection properties
	 * @return						the new common pooled connection
	 * 
	 * @see CommonPooledConnection
	 */
    public static CommonPooledConnection createCommonPooledConnection(PooledConnection basicPooledConnection, Properties properties) 
    					throws SQLException {
    	return createCommonPooledConnection(basicPooledConnection, properties, null);
    }
    
    /**
     * Creates a new common pooled connection (CommonPooledConnection) based on the specified wrapped 
     * PooledConnection, using the specified port loader.
     * 
     * @param basicPooledConnection	the wrapped PooledConnection
     * @param properties			the connection properties
     * @param portLoader			the driver's port loader, if prepared for external class loading
     * @return						the new common pooled connection
     * 
     * @see CommonPooledConnection
     */    
    public static CommonPooledConnection createCommonPooledConnection(PooledConnection basicPooledConnection, Properties properties, ClassLoader portLoader) 
    							throws SQLException {
    	PooledConnection wrappedPooledConnection = DirectConnectionFactory.createDirectPooledConnection(basicPooledConnection, properties, portLoader, false);
    	Connection wrappedConnection = wrappedPooledConnection.getConnection();
    	CommonPooledConnection pooledConnection = new CommonPooledConnection(wrappedPooledConnection, wrappedConnection);
    	//setup pooledConnection
    	setupPooledConnection(pooledConnection, wrappedConnection);
    	// Listens on the basic pooled connection so its connection events reach the common
    	// connection.
    	basicPooledConnection.addConnectionEventListener(pooledConnection);
    	return pooledConnection;
    }	

	/**
	 * Creates a new common XA connection (CommonXAConnection) based on the specified wrapped 
	 * XAConnection, without a port loader.
	 * 
	 * @param basicXAConnection	the wrapped XAConnection
	 * @param properties		the connection properties
	 * @return					the new common XA connection
	 * 
	 * @see CommonXAConnection
	 */	
    public static CommonXAConnection createCommonXAConnection(XAConnection basicXAConnection, Properties properties) 
    					throws SQLException {
    	return createCommonXAConnection(basicXAConnection, properties, null);
    }
    
    /**
     * Creates a new common XA connection (CommonXAConnection) based on the specified wrapped
     * XAConnection by using the specified connection properties and port loader.
     * 
     * @param basicXAConnection	the wrapped XAConnection
     * @param properties		the connection properties
     * @param portLoader		the driver's port loader, if prepared for external class loading
     * @return					the new common XA connection
     * 
     * @see CommonXAConnection
     */    
    public static CommonXAConnection createCommonXAConnection(XAConnection basicXAConnection, Properties properties, ClassLoader portLoader) 
    							throws SQLException {
    	XAConnection wrappedXAConnection = DirectConnectionFactory.createDirectXAConnection(basicXAConnection, properties, portLoader, false);
    	Connection wrappedConnection = wrappedXAConnection.getConnection();
    	CommonXAConnection xaConnection = new CommonXAConnection(wrappedXAConnection, wrappedConnection);
    	//setup pooledConnection
    	setupPooledConnection(xaConnection, wrappedConnection);
    	basicXAConnection.addConnectionEventListener(xaConnection);
    	return xaConnection;
    }
    
	/**
	 * Activate the schema with the specified schema ID. 
	 * @param schemaId			the schema ID
	 * @param dataSource        the data source
	 * @param poolConn          the pooled connection  
	 */
    public static void schemaActivated(String schemaId, javax.sql.DataSource dataSource, ExtendedPooledConnection poolConn) 
    					throws SQLException {
        
		Properties props = poolConn.getProperties();
        
        // A connection is opened only to build the sync reader and is closed right after.
        Connection conn = poolConn.getConnection();

		SyncReaderFactory.createSyncReader(schemaId, dataSource, conn, props);
		
        conn.close();
	}
	
	/**
	 * Updates the sync reader of the schema with the specified schema ID, or closes it
	 * if there are no active data sources left.
	 * @param schemaId			the schema ID
	 * @param activeDataSources	the currently active data sources
	 */
	public static void schemaStateChanged(String schemaId, javax.sql.DataSource[] activeDataSources) {
		// A null or empty array closes the reader; otherwise the reader is updated with the active
		// data sources.
		if (activeDataSources == null || activeDataSources.length == 0) {
		    SyncReaderFactory.closeSyncReader(schemaId);
		} else
		    SyncReaderFactory.updateSyncReader(schemaId, activeDataSources);
		
	}
    
    static void setupPooledConnection(CommonPooledConnection commonPoolConn, Connection nativeConnection) 
    									throws SQLException {
    	// The native connection must be a ConnectionWrapper, or the cast throws
    	// ClassCastException.
    	ConnectionContext srcContext = ((ConnectionWrapper)nativeConnection).getConnectionContext();     	
    	Properties srcProperties = commonPoolConn.getProperties();
    	    	
    	String connectionID = srcContext.getConnectionID();
    	  	
    	
    	// The buffer entry count property must be present and numeric, otherwise parsing throws
    	// NumberFormatException.
    	int entryCount = Integer.parseInt(srcProperties.getProperty("com.sap.sql.catalog.buffer.entrycount"));
    	String bufferType = srcProperties.getProperty("com.sap.sql.catalog.buffer.type");
    	
    	String uri = srcProperties.getProperty(CATALOG_READER_URI);
    	if (uri == null)
    	    uri = srcProperties.getProperty("com.sap.sql.catalog.reader.schema") + "://" + connectionID;
    	
    	CatalogReader catalogReader;
    	
    	// Some readers need a live connection to read the catalog; others are built without one.
    	if (CatalogReaderFactory.isConnectionRequired(uri)) {
    		catalogReader = CatalogReaderFactory.createCatalogReader(uri, nativeConnection, entryCount, bufferType);
    	} else {
    		catalogReader = CatalogReaderFactory.createCatalogReader(uri, entryCount, bufferType);
    	}
    	
    	
    	commonPoolConn.setCatalogReader(catalogReader);
    	commonPoolConn.setStatementAnalyzer(new StatementAnalyzerImpl());
    	
    	String catalogSyncID = CatalogBufferManagerImpl.getCatalogSyncID(connectionID);
    	commonPoolConn.setCatalogSyncID(catalogSyncID);

    	
    	String bufferSyncID = BufferManagerFactory.getBufferSyncID(connectionID);
    	commonPoolConn.setBufferSyncID(bufferSyncID);

    	StatementManager statementManager = StatementManagerFactory.createStatementManager(commonPoolConn, nativeConnection);
    	commonPoolConn.setStatementManager(statementManager);
    	
    	// Sync senders are registered only when a sync writer exists, since without it nothing is
    	// sent.
    	SyncWriter syncWriter = SyncWriterFactory.createSyncWriter(nativeConnection, srcProperties); //null if there is no sync
    	if (syncWriter != null) {
	    	commonPoolConn.setSyncWriter(syncWriter);
	    	SyncManager.getInstance().registerSender(catalogSyncID);
	    	SyncManager.getInstance().registerSender(bufferSyncID);
    	}
    	
    	StatementPool stmtPool = StatementPool.createStatementPool(srcProperties);
    	commonPoolConn.setStatementPool(stmtPool);
    }
}
