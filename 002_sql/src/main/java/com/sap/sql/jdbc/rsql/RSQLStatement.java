package com.sap.sql.jdbc.rsql;

import java.sql.SQLException;

/**
 * Base class of the RSQL statements.
 */
public abstract class RSQLStatement {

	/**
	 * @param tableName the new table name
	 */
	public abstract void setTableName(String tableName);
	
	/**
	 * Close the statement and release the internal data structures.
	 *  
	 * @throws SQLException error 
	 */
	public abstract void close() throws SQLException;

}
