package com.sap.sql.catalog.impl;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.catalog.TableFactory;

import java.sql.SQLException;

/**
 * Catalog reader that keeps copies of the table descriptions read by another
 * catalog reader in a catalog buffer.
 */
public class BufferedCatalogReader implements CatalogReader {

	private CatalogReader reader;
	private CatalogBuffer buffer;

	public BufferedCatalogReader(CatalogReader reader, CatalogBuffer buffer) {
		this.reader = reader;
		this.buffer = buffer;
	}

	/*****************************************************************************
	 * 
	 * Implementation of CatalogReader interface
	 * 
	 *****************************************************************************/

	public Table getTable(String tableName) throws SQLException {
		return getTable(null, tableName);
	}

	public Table getTable(String schemaName, String tableName)
	throws SQLException {
		Table table = null;

		table = buffer.getTable(schemaName, tableName);
		if (table == null) {
			// A buffer miss asks the wrapped reader; a null schema goes through the one-argument
			// lookup so that reader applies its own default schema.
			table = ((schemaName != null) ? 
					reader.getTable(schemaName, tableName) : 
						reader.getTable(tableName));
			// Lookups by two threads may both miss and read; setTable only stores when the key is
			// still absent, so the first copy stays in the buffer.
			synchronized (this) {
				if (table != null) {
					// The buffer holds a copy rather than the wrapped reader's object, and the
					// caller gets that same copy back.
					Table tableCopy = TableFactory.copy(table);
					table = tableCopy;
					buffer.setTable(schemaName, tableName, tableCopy);
				}
			}
		}

		return table;
	}

	public boolean existsTable(String tableName) throws SQLException {
		// Existence is decided by a full lookup, so a positive check also fills the buffer.
		return (getTable(tableName) != null);
	}

	public boolean existsTable(String schemaName, String tableName)
	throws SQLException {
		return (getTable(schemaName, tableName) != null);
	}

	public boolean isLogicalCatalogReader() {
		return reader.isLogicalCatalogReader();
	}

	/*****************************************************************************
	 * 
	 * Implementation of Object methods
	 * 
	 *****************************************************************************/

	/**
	 * Returns a string representation of the buffered catalog reader.
	 * 
	 * @return a string representation of the buffered catalog reader.
	 */
	@Override
	public String toString() {
		return (getClass().getName() + ":" + reader.getClass().getName());
	}
}
