package com.sap.sql.jdbc.direct;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.PhysicalConnection;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.Id;
import com.sap.sql.trace.SQLTracable;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTracer;
import com.sap.sql.trace.TracerFactory;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/** A pooled connection for direct connections.
 */
public class DirectPooledConnection
  implements PooledConnection, ConnectionEventListener, 
             PhysicalConnection, SQLTracable
{
  /**
   * The class object is resolved once through classForName and kept in TRACE_CLASS for later use.
   */
  private static final Location TRACE = 
    Location.getLocation(DirectPooledConnection.TRACE_CLASS == null ? (DirectPooledConnection.TRACE_CLASS = classForName("com.sap.sql.jdbc.direct.DirectPooledConnection")) : DirectPooledConnection.TRACE_CLASS);
  private final ConnectionEvent closeEvent = new ConnectionEvent(this);
  private ContextFactory factory = null;
  private ConnectionContext connContext;
  private PooledConnection nativePooledConn = null;
  private Connection nativeConn = null;
  private DirectConnection logicalConn = null;
  private ArrayList listeners = new ArrayList(2);
  private StatementPool stmtPool = null;
  private SQLTracer trc = null;
  private int defaultTransactionIsolation = 0;
  private boolean isClosed = false;
  private boolean listenerNotifying = false;

  /** Used to create a pooled connection on top of a plain connection.
   * 
   * @param factory The context factory which created this connection.
   * @throws SQLException If the transaction isolation of the native
   *  connection can't be read.
   */
  DirectPooledConnection(ContextFactory factory)
    throws SQLException
  {
    // A null pooled connection means close() skips the physical close and only closes the wrapped
    // connection.
    this(null, factory);
  }
  
  /** Used to create a pooled connection.
   * 
   * @throws SQLException If the transaction isolation of the native
   *  connection can't be read.
   */
  DirectPooledConnection(PooledConnection pooledConnection, ContextFactory factory)
    throws SQLException
  {
    this.nativePooledConn = pooledConnection;
    this.factory = factory;
      
    connContext = factory.getConnectionContext();
      
    nativeConn = connContext.getWrappedConnection();
    stmtPool = connContext.getStatementPool();
    // The isolation level read here is applied to each new logical handle in getConnection, so a
    // level changed by one handle does not carry over to the next.
    defaultTransactionIsolation = nativeConn.getTransactionIsolation();
  }
  
  /** Close the connection.
   * 
   * The logical connection is closed and the statement pool is cleared. The
   * wrapped connection is closed. The physical connection is closed.
   * 
   * @throws SQLException When the connection is in a bad state and couldn't be 
   *  shut down correctly.
   */
  public void close()
    throws SQLException
  {
    String methodName = "close()";
    if ( TRACE.bePath() ) TRACE.entering(methodName);

    try {
      // A second close is a no-op; with isClosed already true, the finally block skips cleanup and
      // only traces the exit.
      if ( isClosed ) return;  // already closed
      
      // close the logical connection
      if ( logicalConn != null )
        try {
          ((Connection)logicalConn).close();
        }
        catch ( SQLException sqle ) 
        {
          // ignore
        }
      
      // clear the statement pool (ignore any further SQLEs)
      if ( stmtPool != null )
        stmtPool.clear();
      
      // Failures from the two native closes are collected here so that the physical close is still
      // tried after the wrapped close fails.
      SQLException exception = null;      
      // close wrapped native connection
      try {
        if ( SQLTrace.isOn() )
        {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          nativeConn.close();
          sqlTrace.stopTimer();
          sqlTrace.trace(methodName);
        }
        else
          nativeConn.close();
      } 
      catch ( SQLException sqle ) 
      {
        exception = Syslog.logSQLException(this, sqle, connContext.getConnectionID());
      }
      
      // close physical connection (may log Exception)
      if ( nativePooledConn != null )
        try {
        nativePooledConn.close();
      } catch (SQLException sqle) {
        exception =
            Syslog.logSQLException(this, sqle, connContext.getConnectionID());
      }
      
      // If both the wrapped and the physical close fail, only the last logged exception is thrown;
      // the first has already gone to the log.
      if (exception != null)
        throw exception;
      
    } finally {
      // The finally block runs on every path, including an early return or the rethrown exception,
      // so isClosed ends up true after the first call even if closing failed.
      if ( !isClosed )
      {
        // Cleanup runs only when the context is not marked dead (state 0); a context set to 1 by
        // connectionErrorOccurred keeps its fields, but the connection is still unregistered and
        // marked closed.
        if ( connContext.getState() == ConnectionContext.STATE_OK )
        {
          ContextFactory.closeConnectionContext(connContext);
          connContext = null;
          factory = null;
          listeners = null;
        
          logicalConn = null;
          nativeConn = null;
          nativePooledConn = null;
        
          stmtPool = null;
          trc = null;
        }
        DirectConnectionFactory.unregisterConnection(this);
        isClosed = true;
      }

      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }

  /** Create connection handle to be used by the application.
   * 
   * @return A logical connection (handle).
   * @throws SQLException If there is some trouble creating the logical 
   *    connection.
   */
  public Connection getConnection()
    throws SQLException
  {
    if ( TRACE.bePath() ) TRACE.entering("getConnection()");

    try {
      validate();
      
      // close maximum one(!) outstanding logical connection 
      if ( logicalConn != null )
        try {
          ((Connection)logicalConn).close();
        }
        catch ( SQLException sqle )
        {
          // ignore
        }
  
      if ( SQLTrace.isOn() )
      {
        SQLTracer sqlTrace = getSQLTracer();
        sqlTrace.startTimer();
        // Only one logical handle exists at a time; any previous handle was closed above before it
        // is replaced.
        logicalConn = (DirectConnection)DirectConnectionFactory.createDirectConnectionHandle(this, factory);
        sqlTrace.stopTimer();
        sqlTrace.trace("getConnection()", new Id(logicalConn, "logpooledconnid"));
      }
      else
        logicalConn = (DirectConnection)DirectConnectionFactory.createDirectConnectionHandle(this, factory);
        
      // A new handle always starts at the isolation level the native connection had when this
      // object was built.
      logicalConn.setTransactionIsolation(defaultTransactionIsolation);
    } finally {
      if ( TRACE.bePath() ) TRACE.exiting();
    }
    return logicalConn;
  }

  /** Add a listener.
   * 
   * @param listener The listener which should be notified on changes to this 
   *    pooled connection.
   */
  public void addConnectionEventListener(ConnectionEventListener listener)
  {
    if ( TRACE.bePath() ) TRACE.entering("addConnectionEventListener(ConnectionEventListener)", new Object[]{listener});

    try {
      validateRTE();
      listeners.add(listener);
    } finally {
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }

  /** Remove a previously registered listener.
   * 
   * @param listener The listener which should no longer be notified.
   */
  public void removeConnectionEventListener(ConnectionEventListener listener)
  {
    if ( TRACE.bePath() ) TRACE.entering("removeConnectionEventListener(ConnectionEventListener)", new Object[]{listener});

    try {
      validateRTE();
      listeners.remove(listener);
    } finally {
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }
  
  /** Logical connection is about to be closed.
   * 
   */
  public void connectionHandleClosed()
  {
    if ( TRACE.bePath() ) TRACE.entering("connectionHandleClosed()");
    
    try {
      validateRTE();

      if ( logicalConn != null )
      {
        logicalConn.closeStatements();
      }
      
      if ( stmtPool != null )
        stmtPool.connectionClosed();
    } finally {
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }
  
  /** Physical connection closed. Only checks that this connection is still
   * open.
   * 
   * @param event The re-transmitted event of the physical connection.
   */
  public void connectionClosed(ConnectionEvent event)
  {
    validateRTE();
  }
  
  /** Physical connection reported an error. Notify all listeners.
   * 
   * @param event The re-transmitted error event.
   */
  public void connectionErrorOccurred(ConnectionEvent event)
  {
    validateRTE();
    connectionErrorOccurred(event.getSQLException());
  }
  
  // SQLTracing
  
  /** Return database ID string for SQLTrace.
   * 
   * @return Opaque string with the database ID.
   */
  public String getDbIdForTrace()
  {
    // The name and user come from the factory's current context, joined as "name?user".
    ConnectionContext conCtxt = factory.getConnectionContext();

    return new StringBuffer().
      append(conCtxt.getConnectionName()).
      append("?").
      append(conCtxt.getUserName()).toString();
  }
  
  /** Return IDs for tracing. For this connection and the physical connection
   * underneath it.
   * 
   * @return IDs for tracing.
   */
  public Id[] getIds()
  {
    return new Id[] { new Id(this, "pooledconnid"), new Id(nativeConn, "physconnid") };
  }
  
  /** Return the context of this connection, as supplied by the context
   * factory.
   * 
   * @return This connection's context.
   */
  public ConnectionContext getConnectionContext()
  {
    return factory.getConnectionContext();
  }

  /** Get the currently open statements of this connection.
   */
  public Collection getOpenStatements()
  {
    return logicalConn != null ? logicalConn.getOpenStatements() : new ArrayList(0);
  }
  
  /** Find out if the connection is closed.
   * 
   */
  public boolean isClosed()
    throws SQLException
  {
    return isClosed;
  }
  
  // here come the "real" methods, these are used internally
  
  /** Logical connection is closed. Notify all listeners and drop the
   *  logical connection.
   * 
   */
  void connectionClosed()
  {
    try {
      validateRTE();

      // Listeners are called before the statement pool is told and before the handle is dropped,
      // so they still see the logical connection.
      for ( int i = 0; i < listeners.size(); i++ )
        ((ConnectionEventListener)listeners.get(i)).connectionClosed(closeEvent);
      
      if ( stmtPool != null )
        stmtPool.connectionClosed();

      if ( SQLTrace.isOn() )
      {
        SQLTracer sqlTrace = getSQLTracer();
        sqlTrace.startTimer();
        sqlTrace.stopTimer();
        sqlTrace.trace("connectionClosed()", new Id(logicalConn, "logpooledconnid"));
      }
    } finally {
      // The handle is dropped even if validation or a listener throws.
      logicalConn = null;
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }
  
  /** Physical connection reported an error. Notify all listeners.
   * 
   * @param sqle The re-transmitted exception.
   */
  void connectionErrorOccurred(SQLException sqle)
  {
    boolean wasNotifying = listenerNotifying;
    try {
      validateRTE();
      
      // Prevent recursion while the listeners are being notified
      if ( listenerNotifying )
        return;

      // mark the connection context as dead
      if ( logicalConn != null )
        logicalConn.getConnectionContext().setState(ConnectionContext.STATE_CONNECTION_LOST);
      else
        connContext.setState(ConnectionContext.STATE_CONNECTION_LOST);

      listenerNotifying = true;
      for ( int i = 0; i < listeners.size(); i++ )
        ((ConnectionEventListener)listeners.get(i)).connectionErrorOccurred(
          new ConnectionEvent(this, sqle));
      
    } finally {
      // Reset in finally so that a listener throwing does not leave later errors unreported.
      listenerNotifying = wasNotifying;
      if ( TRACE.bePath() ) TRACE.exiting();
    }
  }
  
  // internal "getters"
  
  Connection getNativeConnection()
  {
    return nativeConn;
  }
  
  DirectConnection getDirectConnection()
  {
    return logicalConn;
  }
  
  StatementPool getStatementPool()
  {
    return stmtPool;
  }
 
  // private methods
  
  private SQLTracer getSQLTracer()
  {
    if (trc==null)
      trc = TracerFactory.getSQLTracer(this);
    return trc;
  }
  
  private void validate()
    throws SQLException
    {
      if ( isClosed )
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[]{this});
    }
  
  /**
   * Same check as validate(), for methods whose signatures cannot throw SQLException; the logged
   * SQLException is wrapped in a runtime exception.
   */
  private void validateRTE()
    {
    if ( isClosed ) {
      SQLException sqle =
            Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004",
                new Object[] { this });
      throw new BaseRuntimeException( TRACE, sqle );
    }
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
