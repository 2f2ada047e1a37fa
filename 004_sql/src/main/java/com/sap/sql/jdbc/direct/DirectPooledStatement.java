package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionWrapper;
import com.sap.sql.jdbc.PhysicalConnection;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;
import com.sap.sql.jdbc.stmtpool.PooledStatement;
import com.sap.sql.jdbc.stmtpool.StatementEventListener;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.Id;
import com.sap.sql.trace.SQLTracable;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTracer;
import com.sap.sql.trace.TracerFactory;
import com.sap.tc.logging.Location;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Statement object which can be pooled. It wraps a
 * preparedStatement.
 */
public class DirectPooledStatement
  implements PooledStatement, SQLTracable
{
  private static final Location TRACE = 
    Location.getLocation(DirectPooledStatement.TRACE_CLASS == null ? (DirectPooledStatement.TRACE_CLASS = classForName("com.sap.sql.jdbc.direct.DirectPooledStatement")) : DirectPooledStatement.TRACE_CLASS);
  private final PhysicalConnection pConn;
  private final PreparedStatement prepStmt;
  private final String sql;
  private final int resultSetType;
  private final int resultSetConcurrency;
  private final int transactionIsolation;
  private boolean isPooled = false;
  private ArrayList listeners = new ArrayList(1);
  private SQLTracer trc = null;
  
  /** Create a poolable statement with default attributes.
   * 
   * @param prepStmt The preparedStatement wrapped by this PooledStatement.
   */
  DirectPooledStatement(PhysicalConnection pConn, PreparedStatement prepStmt, String sql)
  {
    this(pConn, prepStmt, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }
  
  /** Create a poolable statement.
   * 
   * @param prepStmt The preparedStatement wrapped by this PooledStatement.
   * @param resultSetType The result set type. See JDBC spec.
   * @param resultSetConcurrency The result set concurrency. See JDBC spec. 
   */
  DirectPooledStatement(PhysicalConnection pConn, PreparedStatement prepStmt, String sql, int resultSetType, int resultSetConcurrency)
  {
    this.pConn = pConn;
    this.prepStmt = prepStmt;
    this.sql = sql;
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
    // The isolation level is fixed at creation; match() compares it with the level the context has
    // now, so a statement prepared under another level is never reused.
    this.transactionIsolation = pConn.getConnectionContext().getTransactionIsolation();
  }

  /** Create a new PreparedStatement handle which wraps the pooled
   * statement.
   *  
   * @return The PreparedStatement.
   */
  public PreparedStatement getPreparedStatement()
  {
    PreparedStatement ps = null;
    
    if ( TRACE.bePath() ) TRACE.entering("getPreparedStatement()");

    // pConn is either a pooled connection, whose current logical handle is used, or already a
    // DirectConnection; anything else fails the cast.
    DirectConnection conn = (pConn instanceof DirectPooledConnection) ? 
      ((DirectPooledConnection)pConn).getDirectConnection() :
      (DirectConnection)pConn;
      
    ps = new DirectPreparedStatement(conn, prepStmt, sql, this);

    if ( TRACE.bePath() ) TRACE.exiting(ps);
    return ps;
  }

  /** Returns the SQL for this Statement.
   * 
   * @return The SQL used to construct this statement.
   */
  public String getSql()
  {
    return sql;
  }
  
  /** Clears the parameters, the batch, the warnings and the maximum row
   *  count of the wrapped statement.
   */
  public void clear()
    throws SQLException
  {
    final String methodName = "clear()";
    if ( TRACE.bePath() ) TRACE.entering(methodName);

    try {
      if ( SQLTrace.isOn() )
      {
        SQLTracer sqlTrace = getSQLTracer();
        sqlTrace.startTimer();
        prepStmt.clearParameters();
        prepStmt.clearBatch();
        prepStmt.clearWarnings();
        // A maximum of 0 rows means no limit, so a reused statement does not inherit the previous
        // user's limit.
        prepStmt.setMaxRows(0);
        sqlTrace.stopTimer();
        sqlTrace.trace(methodName, sql);
      }
      else
      {
        prepStmt.clearParameters();
        prepStmt.clearBatch();
        prepStmt.clearWarnings();
        prepStmt.setMaxRows(0);
      }
      // let the basic statement clean up its own state
      if ( prepStmt instanceof com.sap.sql.jdbc.basic.BasicPreparedStatement )
      {
        BasicPreparedStatement bps =
          (BasicPreparedStatement)prepStmt;
        bps.cleanupPreparedStatement();
      }
    } catch ( SQLException e ) {
      if ( SQLTrace.isOn() )
        getSQLTracer().traceException(e, methodName, sql, null);
      // When the connection context is dead, failures are only traced, not thrown, because the
      // statement cannot be reused anyway.
      if ( pConn.getConnectionContext().getState() == ConnectionContext.STATE_CONNECTION_LOST )
        return;
      throw Syslog.logSQLException(this, e, getConnId(), sql);
    } finally {
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }

  /** Close the wrapped statement for real.
   */
  public void close()
    throws SQLException
  {
    final String methodName = "close()";
    if ( TRACE.bePath() ) TRACE.entering("close()");
    try {
      if ( SQLTrace.isOn() )
      {
        SQLTracer sqlTrace = getSQLTracer();
        sqlTrace.startTimer();
        prepStmt.close();
        sqlTrace.stopTimer();
        sqlTrace.trace(methodName, sql);
      }
      else
        // close preparedStatement to free possibly held resources
        prepStmt.close();
    } catch ( SQLException e ) {
      if ( SQLTrace.isOn() )
        getSQLTracer().traceException(e, methodName, sql, null);
      // As in clear(), a close failure on a dead connection is not thrown.
      if ( pConn.getConnectionContext().getState() == ConnectionContext.STATE_CONNECTION_LOST )
        return;
      throw Syslog.logSQLException(this, e, getConnId(), sql);
    } finally {
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }
  /** Match the PooledStatement against the supplied SQL string, result set
   * type and concurrency. Used by statement pools to find the right statement
   * 
   * 
   * @param sql - a SQL statement that may contain one or more '?' IN
   * parameter placeholders
   * @param resultSetType - a result set type; one of
   * <code>ResultSet.TYPE_FORWARD_ONLY</code>,
   * <code>ResultSet.TYPE_SCROLL_INSENSITIVE</code>, or
   * <code>ResultSet.TYPE_SCROLL_SENSITIVE</code>
   * @param resultSetConcurrency - a concurrency type; one of
   * <code>ResultSet.CONCUR_READ_ONLY</code> or
   * <code>ResultSet.CONCUR_UPDATABLE</code>
   * @return - <code>true</code> if all three parameters and the current
   *         transaction isolation match this statement,
   *         <code>false</code> otherwise.
   */
  public boolean match(String sql, int resultSetType, int resultSetConcurrency)
  {
    // All four must be equal; the string comparison comes last and is case-sensitive, so SQL that
    // differs only in whitespace or case does not match.
    return ( this.resultSetType == resultSetType &&
      this.resultSetConcurrency == resultSetConcurrency &&
      this.transactionIsolation == pConn.getConnectionContext().getTransactionIsolation() &&
      this.sql.equals(sql) );
  }
  
  /** Register a listener interested in StatementEvents.
   * 
   * @param listener The listener.
   */
  public void addStatementEventListener(StatementEventListener listener)
  {
    listeners.add(listener);
  }

  /** Deregister a listener.
   * 
   * @param listener A previously registered listener.
   */
  public void removeStatementEventListener(StatementEventListener listener)
  {
    listeners.remove(listener);
  }
  
  // SQLTracing
  
  /** Return database ID string for SQLTrace.
   * 
   * @return Opaque string with the database ID.
   */
  public String getDbIdForTrace()
  {
    return pConn instanceof SQLTracable ?
           ((SQLTracable)pConn).getDbIdForTrace() :
           null;
  }
  
  /** Return IDs for tracing. For this statement and the physical connection
   * underneath it.
   * 
   * @return IDs for tracing.
   */
  public Id[] getIds()
  {
    return new Id[] { new Id(this, "pooledstmtid"), new Id(pConn, "physconnid") };
  }
  
  // internal methods
  
  /** Statement was closed. If it is already pooled, notify the
   * listeners; otherwise try to add it to the statement pool of the
   * connection context, or close it for real if that fails.
   */
  void statementClosed()
    throws SQLException
  {
    TRACE.entering("statementClosed()");
    
    // The first close offers the statement to the pool; later closes of a pooled statement only
    // notify listeners, such as the pool, so it can take the statement back.
    if ( isPooled ) 
    {
      // The statement is already pooled and has been closed, so notify the 
      // listeners.
      for ( int i = 0; i < listeners.size(); i++ )
        ((StatementEventListener)listeners.get(i)).statementClosed(this);
    } 
    else 
    {
      // The statement is not pooled yet, so try to add it to the pool.
      if ( pConn.getConnectionContext().getStatementPool().add(this) )
        isPooled = true;
      else
        close();
    }
    TRACE.exiting();
  }
  
  private String getConnId()
  {
    // Only a ConnectionWrapper can supply a connection ID; otherwise the log gets an empty ID.
    return pConn instanceof ConnectionWrapper ?
           ((ConnectionWrapper)pConn).getConnectionContext().getConnectionID() :
           "";
  }
  
  private SQLTracer getSQLTracer()
  {
    if (trc==null)
      trc = TracerFactory.getSQLTracer(this);
    return trc;
  }
  
  // class of this file, resolved once for the trace location
  static Class TRACE_CLASS;

  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
