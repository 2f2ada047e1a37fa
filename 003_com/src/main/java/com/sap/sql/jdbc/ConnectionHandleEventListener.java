package com.sap.sql.jdbc;

import java.sql.SQLException;

/**
 * Listener notified about events on connection handles.
 */
public interface ConnectionHandleEventListener {

	/** Notifies listeners about an error that occurred on a connection handle. */
	public void connectionHandleErrorOccurred(Object connectionHandle, SQLException sqlException);
	
	/** Notifies listeners about a closed connection. */
	public void connectionHandleClosed(Object connectionHandle);

}
