package com.sap.sql.tablebuffer;

import com.sap.sql.sync.SyncWriter;

import java.sql.Connection;
import java.util.Properties;

/**
 * A connection context interface to use table buffering.
 *
 */
public interface BufferConnectionContext {
	
	/**
	 * @return The JDBC connection.
	 */
	public Connection getConnection ();
	
	/**
	 * @return The underlying non dbsl connection.
	 */
	public Connection getWrappedConnection ();	
	
	/**
	 * @return A unique identification of the JDBC connection.
	 */
	public String getConnectionID ();
	
	/**
	 * @return The vendor ID of the JDBC connection. 
	 */
	public int getVendorID ();
	
	/**
	 * @return The JDBC connection properties.
	 */
	public Properties getProperties ();
	
	/**
	 * 
	 * @return true if auto commit mode is on, otherwise false
	 */
	public boolean getAutoCommit ();
	
	/**
	 * @return The ID of the sync peers i.e. buffer sync ID.
	 */
	public String getBufferSyncID ();
	
	/**
	 * @return The <code>SyncWriter</code> to use for synchronization.
	 */
	public SyncWriter getSyncWriter ();
	
	/**
	 * @return The BufferManager of this connection.
	 */ 
	public BufferManager getBufferManager ();
}
