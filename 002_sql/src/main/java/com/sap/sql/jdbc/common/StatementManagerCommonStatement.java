package com.sap.sql.jdbc.common;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Allows the StatementManager to access the methods of the CommonStatement.
 */
public interface StatementManagerCommonStatement {
	/**
	 * scrollType selects the scrolling behaviour of the returned database statement.
	 */
	Statement getDbStmt(int scrollType) throws SQLException;

	PreparedStatement getDbPrepStmt() throws SQLException;
}
