/*
 * Adds to the JDBC PreparedStatement, together with ExtendedStatement, overloads of execute,
 * executeQuery, executeUpdate and executeBatch that each take a TraceContext where the standard
 * calls take no arguments.
 */
package com.sap.sql.jdbc;

import com.sap.sql.trace.TraceContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface ExtendedPreparedStatement extends ExtendedStatement, PreparedStatement {

  boolean execute(TraceContext traceContext) throws SQLException;

  ResultSet executeQuery(TraceContext traceContext) throws SQLException;

  int executeUpdate(TraceContext traceContext) throws SQLException;

  int[] executeBatch(TraceContext traceContext) throws SQLException;
  
}
