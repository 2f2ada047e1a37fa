/*
 * Provides a base statement with no underlying JDBC statement. Query options are kept in its own
 * fields, execution-management calls do nothing, and requests for a JDBC prepared or callable
 * statement go to ProfileRefErrors. Subclasses add the actual execution methods.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;

import sqlj.runtime.profile.ref.RTStatementWrapper;

/**
 * Dummy implementation of the RTStatement interface to save programmers time in
 * implementing all the basic management methods of RTStatement.
 */
public class LocalStatement extends RTStatementWrapper {

  public LocalStatement() {
    super(null); /* disable parent */
  }

  /**
   * The null return is reached only if the error call returns.
   */
  public PreparedStatement getJDBCPreparedStatement() throws SQLException {
    ProfileRefErrors.raise_NO_PREPARED_STATEMENT();
    return null;
  }

  public CallableStatement getJDBCCallableStatement() throws SQLException {
    ProfileRefErrors.raise_NO_CALLABLE_STATEMENT();
    return null;
  }

  public int getMaxFieldSize() {
    return m_maxFieldSize;
  }

  public void setMaxFieldSize(int max) {
    m_maxFieldSize = max;
  }

  public int getMaxRows() {
    return m_maxRows;
  }

  public void setMaxRows(int max) {
    m_maxRows = max;
  }

  public int getQueryTimeout() {
    return m_queryTimeout;
  }

  public void setQueryTimeout(int seconds) {
    m_queryTimeout = seconds;
  }

  public void executeComplete() {
  }

  public void cancel() {
  }

  /**
   * No statement runs here, so there are never warnings to report.
   */
  public SQLWarning getWarnings() {
    return null;
  }

  public void clearWarnings() {
  }

  public void setFetchSize(int sz) {
    m_fetchSize = sz;
  }

  public void setFetchDirection(int dir) {
    m_fetchDirection = dir;
  }

  /**
   * Zero for field size, rows and timeout follows the JDBC meaning of no limit; these values are
   * only stored and read back, and are never applied to a query here.
   */
  private int m_maxFieldSize = 0;

  private int m_maxRows = 0;

  private int m_queryTimeout = 0;

  private int m_fetchDirection = 4;

  private int m_fetchSize = 0;

}
