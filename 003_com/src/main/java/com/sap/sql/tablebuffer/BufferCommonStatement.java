package com.sap.sql.tablebuffer;

import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ExtendedStatement;

import java.sql.SQLException;

/**
 * Supplies the database statements a buffered statement falls back to when the table buffer cannot
 * serve or must mirror a call.
 */
public interface BufferCommonStatement {
	
	/**
	 * @return A DB statement.
	 * @throws SQLException
	 */
	public ExtendedStatement getDbStmt(int index) throws SQLException;
	
	/**
	 * @return A DB Prepared statement.
	 * @throws SQLException
	 */
	public ExtendedPreparedStatement getDbPrepStmt() throws SQLException;
	

}
