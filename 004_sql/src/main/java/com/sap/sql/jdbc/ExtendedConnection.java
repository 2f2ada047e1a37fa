/*
 * Adds to the JDBC Connection a prepareStatement variant that also takes a TraceContext.
 */
package com.sap.sql.jdbc;

import com.sap.sql.trace.TraceContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface ExtendedConnection extends Connection {

  PreparedStatement prepareStatement(String sql, TraceContext traceContext) throws SQLException;
  
}
