package com.sap.sql.jdbc;

/**
 * Common interface for physical connection handles.
 * 
 */
public interface ConnectionHandle {

	/** Returns the extended {@code ExtendedPooledConnection} object, which this handle belongs to. */
	public ExtendedPooledConnection getExtendedPooledConnection();

}
