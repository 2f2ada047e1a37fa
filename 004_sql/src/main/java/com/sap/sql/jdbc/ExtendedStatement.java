/*
 * Extends the JDBC Statement contract with execute variants that also take a TraceContext, plus
 * prepareResultSet, which receives an array of bind values.
 */
package com.sap.sql.jdbc;

import com.sap.sql.trace.TraceContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public interface ExtendedStatement extends Statement{
  
  public boolean execute(String sql, TraceContext trc) throws SQLException;

  public ResultSet executeQuery(String sql, TraceContext trc) throws SQLException;

  public int executeUpdate(String sql, TraceContext trc) throws SQLException;
  
  public void prepareResultSet(Object[] bindings) throws SQLException;
}
