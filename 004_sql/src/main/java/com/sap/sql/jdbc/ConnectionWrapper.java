package com.sap.sql.jdbc;

/**
 * The wrapper support is used to translated wrapped connections into their basic variant to create again
 * a specific connection wrapper. This is necessary to join the connection context from the connection pool
 * with a new wrapped connection to feed the processing parts with this data.
 */
public interface ConnectionWrapper {
	/**
	 * Lets a wrapped connection be mapped back to its context, e.g. so DatabaseVendor can read the
	 * vendor ID without querying metadata.
	 */
	ConnectionContext getConnectionContext();
}
