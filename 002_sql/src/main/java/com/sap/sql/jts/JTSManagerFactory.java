/*
 * Creates a JTSManager for a pooled connection, which reads its access mode from that connection's
 * properties, and builds buffer sync IDs by putting a fixed prefix in front of a connection ID.
 */
package com.sap.sql.jts;

import com.sap.sql.jdbc.common.CommonPooledConnection;

import java.sql.Connection;

/**
 * <code>JTSManagerFactory</code> creates <code>JTSManager</code> instances
 *
 */
public class JTSManagerFactory {

	private static final String BUFFER_SYNC_PREFIX = "RSQL?";
	
	// construction --------------------------------------------------------------------------------
	private JTSManagerFactory() { }
	
	//----------------------------------------------------------------------------------------------

	
	/**
	 * Returns a new <code>JTSManager</code>.
	 *
	 * @return JTSManager
	 */
	public static synchronized JTSManager createStatementManager(CommonPooledConnection commonPoolConn, Connection conn) {
		return new JTSManager(commonPoolConn);
	}
	
	/**
	 * Concatenates the prefix with the connection ID; for example, ID "42" gives "RSQL?42", and a
	 * null ID gives "RSQL?null".
	 */
	public static String getBufferSyncID(String connectionID) {
		return BUFFER_SYNC_PREFIX + connectionID;
	}
}
