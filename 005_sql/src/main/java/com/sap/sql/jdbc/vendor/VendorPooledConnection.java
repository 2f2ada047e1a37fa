/*
 * Wraps one physical JDBC connection, taken directly or from a driver-level PooledConnection, as a
 * pooled connection that hands out one logical handle at a time and relays close and error
 * notifications to registered listeners and the owning pool. getConnection replaces any earlier
 * handle over the same physical connection. Handle callbacks and driver events both end in the
 * private connectionClosed and connectionErrorOccurred methods. close and destroyConnection
 * release the physical resources and call invalidate, which nulls the shared fields. init and
 * cleanup reset autocommit, isolation and warnings between uses, and alive probes the connection
 * with a rollback.
 */
package com.sap.sql.jdbc.vendor;

import com.sap.sql.jdbc.AbstractExtendedPooledConnection;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Implements interface {@link PooledConnection} for the Vendor driver
 * 
 */
public class VendorPooledConnection
    extends AbstractExtendedPooledConnection
    implements
        ConnectionEventListener,
        ConnectionHandleEventListener
{
  /**
   * Set only by the PooledConnection constructor and null otherwise, which is why close and
   * destroyConnection check it before use.
   */
  PooledConnection poolConn;

  ConnectionContext connCtx;

  boolean isXA = false;

  private Connection conn;

  private VendorConnectionHandle handle;

  private ArrayList<ConnectionEventListener> listeners;

  private ConnectionEvent closeEvent;

  private List<MonitoredStatement> openStatements;

  /**
   * Captured once at construction so that init can restore it after a user changed the isolation
   * level on a handle.
   */
  private int defaultTransactionIsolation;

  /**
   * Once true, validate rejects getConnection and cleanup, and close and isAlive return early.
   */
  private boolean isClosed = false;

  /**
   * Constructs a VendorPooledConnection connection from the SQL production specific connection
   * object used by the VendorConnectionHandle.
   * 
   * @param vendorConnection production specific connection used by the VendorConnectionHandle
   * @param dataSourceName Name of the data source referred to by the connection specific jndi name
   * @param userName SQL user name used to establish this connection
   */
  public VendorPooledConnection(Connection vendorConnection, String dataSourceName, String userName)
      throws SQLException
  {
    conn = vendorConnection;
    DataSourceContext dsContext =
        new DataSourceContext(
            dataSourceName,
            null,
            null,
            userName,
            DatabaseVendor.VENDOR_UNKNOWN,
            null,
            DataSourceContext.SQL_TYPE_VENDOR_SQL);
    connCtx = new ConnectionContext(null, null, null, dsContext);
    listeners = new ArrayList<ConnectionEventListener>();
    closeEvent = new ConnectionEvent(this);
    openStatements = new ArrayList<MonitoredStatement>(0);
    // Reads from the live connection, so a driver failure here aborts construction with the
    // SQLException.
    defaultTransactionIsolation = conn.getTransactionIsolation();
  }

  /**
   * Construct a VendorPooledConnection connection from the SQL production specific connection
   * object used by the VendorConnectionHandle.
   * 
   * @param vendorPooledConnection production specific connection used by the
   *          VendorPooledConnection
   * @param dataSourceName Name of the data source referred to by the connection specific jndi name
   * @param userName SQL user name used to establish this connection
   */
  public VendorPooledConnection(PooledConnection vendorPooledConnection,
      String dataSourceName,
      String userName) throws SQLException
  {
    // The driver-level pooled connection supplies the physical connection for the main
    // constructor.
    this(vendorPooledConnection.getConnection(), dataSourceName, userName);
    poolConn = vendorPooledConnection;
    // Registering here routes driver-reported errors into connectionErrorOccurred, which marks the
    // context as lost and informs the pool.
    poolConn.addConnectionEventListener(this); // listen to events of the vendor pooled connection
  }

  public Connection getConnection() throws SQLException
  {
    validate();
    // Closing the previous handle (with false) leaves only the newest handle tied to this object.
    if (handle != null) {
      handle.close(false);
    }
    handle = new VendorConnectionHandle(this, connCtx, conn);
    return handle;
  }

  public void close() throws SQLException
  {
    // A second close returns at once, so repeated closes are harmless.
    if (isClosed == true) {
      return;
    }
    try {
      if (handle != null) {
        handle.close(false);
      }
      if (poolConn != null) {
        poolConn.removeConnectionEventListener(this);
      }
      // The inner finally closes the driver-level pooled connection even when closing the physical
      // connection throws.
      try {
        conn.close(); // always terminate vendor connection
      }
      finally {
        if (poolConn != null) {
          poolConn.close();
        }
      }
    }
    finally {
      if (isClosed == false) {
        if (connCtx.isValid() == true) {
          invalidate();
          super.close();
        }
      }
      isClosed = true;
    }
  }

  public void addConnectionEventListener(ConnectionEventListener listener)
  {
    listeners.add(listener);
  }

  public void removeConnectionEventListener(ConnectionEventListener listener)
  {
    listeners.remove(listener);
  }

  public void connectionClosed(ConnectionEvent event)
  {
    // nothing to do
  }

  public void connectionErrorOccurred(ConnectionEvent event)
  {
    // Driver events take the same path as handle errors, so listeners see one kind of
    // notification.
    connectionErrorOccurred(event.getSQLException());
  }

  public void connectionHandleClosed(Object source)
  {
    connectionClosed();
  }

  public void connectionHandleErrorOccurred(Object source, SQLException ex)
  {
    connectionErrorOccurred(ex);
  }

  public ConnectionContext getConnectionContext()
  {
    return connCtx;
  }

  public boolean isClosed()
  {
    return isClosed;
  }

  public boolean isAlive()
  {
    // Any SQLException from the rollback probe counts as a dead connection rather than
    // propagating.
    if (isClosed == true) {
      return false;
    }
    try {
      alive();
    }
    catch (SQLException ex) {
      return false;
    }
    return true;
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    // Skips the driver call when the value already matches; setTransactionIsolation below does the
    // same.
    if (conn.getAutoCommit() == autoCommit) {
      return;
    }
    conn.setAutoCommit(autoCommit);
  }

  public boolean getAutoCommit() throws SQLException
  {
    return conn.getAutoCommit();
  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    if (conn.getTransactionIsolation() == level) {
      return;
    }
    conn.setTransactionIsolation(level);
  }

  public int getTransactionIsolation() throws SQLException
  {
    return conn.getTransactionIsolation();
  }

  public void init() throws SQLException
  {
    // Returns the connection to autocommit and the isolation level read at construction before it
    // is handed out again.
    setAutoCommit(true);
    setTransactionIsolation(defaultTransactionIsolation);
  }

  public void cleanup() throws SQLException
  {
    validate();
    super.cleanup();
    conn.clearWarnings();
    alive();
  }

  public int getSQLType()
  {
    return DataSourceContext.SQL_TYPE_VENDOR_SQL;
  }

  public StatementPool getStatementPool()
  {
    return null;
  }

  public BasicDbPortingServices getDbPortingServices()
  {
    return null;
  }

  public SQLExceptionAnalyzer getSQLExceptionAnalyzer()
  {
    return null;
  }

  public Properties getProperties()
  {
    return null;
  }

  public Collection<? extends MonitoredStatement> getOpenStatements()
  {
    return openStatements;
  }

  public Connection getWrappedConnection()
  {
    return conn;
  }

  public void setHandleState(ResourceHandle.HandleState state)
  {
    if (handle != null) {
      // Only a handle that is still OPEN changes state; closed or otherwise marked handles keep
      // theirs.
      if (handle.getHandleState() == ResourceHandle.HandleState.OPEN) {
        handle.setHandleState(state);
      }
    }
  }

  public void cancelStatements()
  {
    if (handle != null) {
      handle.cancelStatements();
    }
  }

  public void destroyConnection()
  {
    // Local copies are taken because invalidate below nulls conn and poolConn.
    Connection vc = conn;
    PooledConnection vpc = poolConn;
    if (handle != null) {
      handle.destroyConnection();
    }
    super.destroyConnection();
    invalidate();
    if (vc != null) {
      try {
        // Uncommitted work is rolled back only outside autocommit; each step logs its own failure
        // and continues, so a failed rollback still lets both closes run.
        if (vc.getAutoCommit() == false) {
          vc.rollback();
        }
      }
      catch (SQLException e) {
        Syslog.logSQLException(this, e);
      }
      try {
        vc.close();
      }
      catch (SQLException e) {
        Syslog.logSQLException(this, e);
      }
    }
    if (vpc != null) {
      try {
        vpc.close();
      }
      catch (SQLException e) {
        Syslog.logSQLException(this, e);
      }
    }
  }

  //
  // local methods
  //

  void validate() throws SQLException
  {
    if (isClosed) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", this);
    }
  }

  private void invalidate()
  {
    // Clears and drops every shared reference; afterwards the object is unusable.
    openStatements.clear();
    openStatements = null;
    handle = null;
    conn = null;
    connCtx = null;
    poolConn = null;
    listeners.clear();
    listeners = null;
    closeEvent = null;
  }

  private void connectionClosed()
  {
    handle = null;
    // The loop rechecks listeners on each pass because a listener callback may close this object
    // and invalidate nulls the list.
    if (listeners != null) { // during close listeners could be null
      // Walks from the last listener to the first, so with three listeners they are called at
      // indexes 2, 1, 0.
      for (int i = listeners.size() - 1; i >= 0 && listeners != null; i--) {
        listeners.get(i).connectionClosed(closeEvent);
      }
    }
    // The owning pool, inherited from the superclass, is told after all registered listeners.
    if (connPool != null) {
      connPool.connectionClosed(closeEvent);
    }
  }

  private void connectionErrorOccurred(SQLException ex)
  {
    // Marks the context state as STATE_CONNECTION_LOST before notifying anyone, so listeners and
    // the pool already see this connection as unusable.
    connCtx.setState(ConnectionContext.STATE_CONNECTION_LOST); // invalidate connection
    // The event carries the original exception so listeners and the pool can inspect the cause.
    ConnectionEvent event = new ConnectionEvent(this, ex);
    if (listeners != null) {
      for (int i = listeners.size() - 1; i >= 0 && listeners != null; i--) {
        listeners.get(i).connectionErrorOccurred(event);
      }
    }
    if (connPool != null) {
      connPool.connectionErrorOccurred(event);
    }
  }

  private void alive() throws SQLException
  {
    // In autocommit mode autocommit is switched off around the rollback and then restored; either
    // branch makes a round trip that fails if the connection is gone.
    if (conn.getAutoCommit() == true) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(true);
    }
    else {
      conn.rollback();
    }
  }

  /**
   * Register an EventListener with the PooledConnection. PooledConnection support for the
   * StatementEvent/StatementEventListener interface is not implemented.
   */
  @Override
  public void addStatementEventListener(StatementEventListener listener)
  {
    // Statement events are not supported, so both registration methods throw instead of storing
    // the listener.
    throw Syslog.createUnsupportedMethodError(this, "addStatementEventListener(StatementEventListener)");
  }

  /**
   * Remove an EventListener from the PooledConnection. PooledConnection support for the
   * StatementEvent/StatementEventListener interface is not implemented.
   */
  @Override
  public void removeStatementEventListener(StatementEventListener listener)
  {
    throw Syslog.createUnsupportedMethodError(this, "removeStatementEventListener(StatementEventListener)");
  }

}
