/*
 * Wraps one JDBC PreparedStatement kept by a pooled connection so it can be reset, closed or
 * handed out again. Both clear and close act on the wrapped statement and turn a failure into a
 * logged SQLException. If the pooled connection's context is no longer valid, the failure is
 * dropped and the method returns normally instead. getPreparedStatement marks the pooled entry as
 * prepared and returns a new DirectPreparedStatement that is bound to the caller's connection but
 * shares the same vendor statement.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.AbstractPooledStatement;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DirectPooledStatement extends AbstractPooledStatement {
  private final static Location TRACE = Location.getLocation(DirectPooledStatement.class);
  
  /**
   * The vendor statement that every DirectPreparedStatement returned by getPreparedStatement
   * wraps, so all of them share its parameters and state.
   */
  private final PreparedStatement prepStmt;
  
  DirectPooledStatement(DirectPooledConnection nativePoolConn, PreparedStatement prepStmt, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
    super(nativePoolConn, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    this.prepStmt = prepStmt;
  }
  
  @Override
  public void clear() throws SQLException {
    final String methodName = "clear()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    try {
      prepStmt.clearParameters();
      prepStmt.clearBatch();
      prepStmt.clearWarnings();
      // Resets the row limit to 0, which in JDBC means no limit, so a limit set by the previous
      // user does not carry over to the next one.
      prepStmt.setMaxRows(0);
    } catch (SQLException sqlException) {
      if (pooledConn.getConnectionContext().isValid() == false) {
        // The pooled connection is no longer valid, so the exception gets suppressed
        return;
      }
      // The logged exception carries the connection ID and the statement's SQL text.
      throw Syslog.logSQLException(this, sqlException, getConnId(), sql);
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  @Override
  public void close() throws SQLException {
    final String methodName = "close()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    try {
      prepStmt.close();
    } catch (SQLException sqlException) {
      if (pooledConn.getConnectionContext().isValid() == false) {
        // The pooled connection is no longer valid, so the exception gets suppressed
        return;
      }
      throw Syslog.logSQLException(this, sqlException, getConnId(), sql);
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }
  
  public String getDbIdForTrace() {
    return ((DirectPooledConnection)pooledConn).getDbIdForTrace();
  }

  DirectPreparedStatement getPreparedStatement(DirectConnection conn) {
    statementPrepared();
    return new DirectPreparedStatement(conn, prepStmt, sql, this);
  }
  
  private String getConnId() {
    return pooledConn.getConnectionContext().getConnectionID();
  }

}
