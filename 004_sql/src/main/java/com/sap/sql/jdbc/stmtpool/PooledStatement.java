/*
 * Declares what a pooled statement offers: its PreparedStatement and SQL text, clear and close, a
 * match test, and registration of event listeners.
 */
package com.sap.sql.jdbc.stmtpool;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface PooledStatement
{
	public PreparedStatement getPreparedStatement();

	public String getSql();

	public void clear() throws SQLException;

	public void close() throws SQLException;

	public boolean match(String sql, int rstype, int rscon);

	public void addStatementEventListener(StatementEventListener listener);

	public void removeStatementEventListener(StatementEventListener listener);
}
