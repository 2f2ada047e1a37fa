package com.sap.sql.catalog;

/**
 * Interface to manage the buffers of the JDBC catalog reader.
 */
public interface CatalogBufferManagerSpi {

	/**
	 * Clears all information held by the buffer with the given ID.
	 */
	void resetBuffer(String bufferId);

	void invalidateTable(String bufferId, String schemaName, String tableName);

}
