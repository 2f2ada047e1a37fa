/*
 * Extends the JDBC Statement with execute, executeQuery and executeUpdate variants that take a
 * TraceContext along with the SQL text.
 */
package com.sap.sql.jdbc;

import com.sap.sql.trace.TraceContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface ExtendedStatement extends Statement {
	public boolean execute(String varSql, TraceContext tc) throws SQLException;

	public ResultSet executeQuery(String varSql, TraceContext tc) throws SQLException;

	public int executeUpdate(String varSql, TraceContext tc) throws SQLException;
}
